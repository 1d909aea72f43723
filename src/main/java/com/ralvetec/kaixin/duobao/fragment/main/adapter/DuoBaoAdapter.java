/*
 * Backs the goods list: each row shows one GoodsVoBean with its image, its name, the percentage
 * sold as both a progress bar and colored text, and the total count in colored text. Rows are
 * recycled through a ViewHolder. The cart icon in each row forwards a tap to
 * OnDuoBaoAdapterListener with the row's image view and the goods, and its listener is rebound on
 * every getView.
 */
package com.ralvetec.kaixin.duobao.fragment.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.GoodsVoBean;
import com.ralvetec.kaixin.duobao.view.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DuoBaoAdapter extends BaseAdapter {

    /**
     * Must be set with setList before the list view asks for rows, because getCount reads it
     * directly. The caller's list is kept, not copied.
     */
    private List<GoodsVoBean> list;

    private Context context;

    private OnDuoBaoAdapterListener onDuoBaoAdapterListener;

    public DuoBaoAdapter(Context context) {
        this.context = context;
    }

    public List<GoodsVoBean> getList() {
        return list;
    }

    public void setList(List<GoodsVoBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_main_duobao,null);
            holder=new ViewHolder();
            holder.ivIcon=(MyImageView)convertView.findViewById(R.id.iv_item_main_duobao_icon);
            holder.tvName=(TextView)convertView.findViewById(R.id.tv_item_main_duobao_name);
            holder.tvBuyProgress=(TextView)convertView.findViewById(R.id.tv_item_main_duobao_buyprogress);
            holder.pbBuyProgress=(ProgressBar)convertView.findViewById(R.id.pb_item_main_duobao_buyprogress);
            holder.tvTotal=(TextView)convertView.findViewById(R.id.tv_item_main_duobao_total);
            holder.ivCart=(ImageView)convertView.findViewById(R.id.iv_item_main_duobao_cart);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        GoodsVoBean bean=list.get(position);
        String icon=bean.getGoodsImagePath();
        long identifier=bean.getGoodsQiShu();
        String name=bean.getGoodsName();
        long totalCode=bean.getGoodsLimitNumber();
        long saledCode=bean.getGoodsBuyNumber();
        // Integer percentage sold, computed in long before the cast and truncated, e.g. 37 sold of
        // 200 gives 3700 / 200 = 18.
        int precent=(int)(saledCode*100/totalCode);

        ImageLoader.getInstance().displayImage(icon,holder.ivIcon);
        holder.tvName.setText(name);
        holder.pbBuyProgress.setProgress(precent);

        int buyProgressNumberColor=context.getResources().getColor(R.color.main_duobao_item_buyprogress_percent_text_color);

        // The percentage and the total are each wrapped in a font tag carrying their color
        // resource's int, placed into their format strings, and rendered with Html.fromHtml.
        String buyProgressNumberStr="<font color=\""+buyProgressNumberColor+"\">"+precent+"%</font>";

        String text=context.getResources().getString(R.string.main_duobao_item_buyprogress);

        text=String.format(text, buyProgressNumberStr);

        holder.tvBuyProgress.setText(Html.fromHtml(text));


        int totalColor=context.getResources().getColor(R.color.main_duobao_item_total_number_text_color);

        String totalStr="<font color=\""+totalColor+"\">"+totalCode+"</font>";

        text=context.getResources().getString(R.string.main_duobao_item_total);

        text=String.format(text, totalStr);

        holder.tvTotal.setText(Html.fromHtml(text));


        // A new listener on each bind, so the cart icon of a recycled row reports the goods that
        // row now shows.
        holder.ivCart.setOnClickListener(new ClickEvent(bean,holder));
        return convertView;
    }

    public void setOnDuoBaoAdapterListener(OnDuoBaoAdapterListener listener){
        this.onDuoBaoAdapterListener=listener;
    }

    private static class ViewHolder{
        private MyImageView ivIcon;
        private TextView tvName;
        private TextView tvBuyProgress;
        private ProgressBar pbBuyProgress;
        private TextView tvTotal;
        private ImageView ivCart;
    }

    private class ClickEvent implements View.OnClickListener{
        private GoodsVoBean bean;
        private ViewHolder holder;

        public ClickEvent(GoodsVoBean bean, ViewHolder holder) {
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            if(onDuoBaoAdapterListener !=null){
                // Passes the row's image view, not the tapped cart icon, along with the goods.
                onDuoBaoAdapterListener.onCart(holder.ivIcon ,bean);
            }
        }
    }


    public interface OnDuoBaoAdapterListener{
        void onCart(View v,GoodsVoBean bean);
    }
}
