/*
 * Binds a list of cart items to rows of the item_pay_order layout. The caller must supply the list
 * through setList before the adapter is shown, because getCount, getItem and getView all read it
 * directly and a null list fails on the first layout pass. Each row shows the goods' qiShu number
 * and the item's number inside coloured font tags, which Html.fromHtml parses, along with the
 * plain goods name. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.ralvetec.kaixin.duobao.fragment.pay.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.service.CartService;

import java.util.List;

public class PayAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so later changes to that list appear once the adapter
     * is asked to redraw.
     */
    private List<CartService.CartItem> list;
    private Context context;

    public PayAdapter(Context context) {
        this.context = context;
    }

    public List<CartService.CartItem> getList() {
        return list;
    }

    public void setList(List<CartService.CartItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and the three findViewById lookups; a recycled row
        // reuses the holder kept in its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_order, null);
            holder = new ViewHolder();
            holder.tvIdentifier = (TextView)convertView.findViewById(R.id.tv_item_pay_order_identifier);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_item_pay_order_name);
            holder.tvBuyCode = (TextView)convertView.findViewById(R.id.tv_item_pay_order_buycode);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        CartService.CartItem item = list.get(position);
        GoodsVoBean bean = item.getBean();
        long identifier = bean.getGoodsQiShu();
        String name = bean.getGoodsName();
        // The count becomes text by concatenation; for example, 3 becomes "3".
        String buycode = item.getNumber() + "";

        int identifierColor = context.getResources().getColor(R.color.pay_order_item_identifier_number_text_color);
        String identifierStr = "<font color=\"" + identifierColor + "\">" + identifier + "</font>";
        // Both format arguments get the same coloured number, so the string resource can place it
        // once or twice.
        String text = context.getResources().getString(R.string.pay_order_item_identifier, identifierStr, identifierStr);
        holder.tvIdentifier.setText(Html.fromHtml(text));
        holder.tvName.setText(name);
        int buycodeColor = context.getResources().getColor(R.color.pay_order_item_buycode_number_text_color);
        String buycodeStr = "<font color=\"" + buycodeColor + "\">" + buycode + "</font>";
        text = context.getResources().getString(R.string.pay_order_item_buycode, buycodeStr);
        holder.tvBuyCode.setText(Html.fromHtml(text));
        return convertView;
    }

    private static class ViewHolder{
        private TextView tvIdentifier, tvName, tvBuyCode;
    }
}
