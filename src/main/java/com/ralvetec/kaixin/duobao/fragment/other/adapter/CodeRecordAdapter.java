/*
 * Binds a list of UserBuyActivityVoBean records to rows that show each record's order time and its
 * really-quantity count, with the count drawn as colored HTML inside a formatted string resource.
 * The list comes in through setList and is read directly by getCount, getItem and getView, and row
 * views are recycled through a ViewHolder stored as the view tag.
 */
package com.ralvetec.kaixin.duobao.fragment.other.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;

import java.util.List;

public class CodeRecordAdapter extends BaseAdapter {
    private Context context;
    private List<UserBuyActivityVoBean> list;

    public CodeRecordAdapter(Context context) {
        this.context = context;
    }

    public List<UserBuyActivityVoBean> getList() {
        return list;
    }

    public void setList(List<UserBuyActivityVoBean> list) {
        this.list = list;
    }

    /**
     * setList must run before the adapter is attached to a list view, because the count is read
     * straight from the list with no empty fallback.
     */
    @Override public int getCount() {
        return list.size();
    }

    @Override public Object getItem(int position) {
        return list.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and its two TextViews are cached in a ViewHolder set as the tag,
        // so recycled rows take the holder from the tag and skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_other_code_record, null);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_other_code_record_time);
            holder.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_other_code_record_buycode);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserBuyActivityVoBean bean = this.list.get(position);
        String time = bean.getOrderTime();
        // Concatenating with an empty string turns the quantity into text, so a quantity of 3
        // gives "3".
        String buyCode = bean.getReallyQuantity() + "";

        holder.tvTime.setText(time);

        int buyCodeNumberColor = this.context.getResources().getColor(R.color.other_code_record_item_buycode_number_text_color);
        // The count is wrapped in a font tag carrying the resource color, placed into the string
        // resource's format placeholder and parsed by Html.fromHtml, so only the number is
        // colored.
        String buyCodeNumberStr = "<font color=\"" + buyCodeNumberColor + "\">" + buyCode + "</font>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        String text = this.context.getResources().getString(R.string.other_code_record_item_buycode);
        text = String.format(text, buyCodeNumberStr);
        holder.tvBuyCode.setText(Html.fromHtml(text));

        return convertView;
    }

    private static class ViewHolder {
        private TextView tvTime;
        private TextView tvBuyCode;
    }
}
