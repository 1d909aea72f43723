/*
 * Binds recharge records to list rows, showing channel name, time, amount and a result icon for
 * each record. The caller creates the adapter with a context and hands it data through setList.
 * getView inflates a row the first time and reuses the cached views on later calls. Status 1 and
 * status 0 each pick their own icon and background.
 */
package com.ralvetec.kaixin.duobao.fragment.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.RechargeVoBean;

import java.util.List;

/**
 * 充值记录适配器
 */
public class InpourRecordAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to read string resources.
     */
    private Context context;
    private List<RechargeVoBean> list;

    public InpourRecordAdapter(Context context){
        this.context = context;
    }

    /**
     * The list is kept by reference, and no change notice is sent to the attached view.
     */
    public void setList(List<RechargeVoBean> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        // setList must run before the adapter is attached, because the size is read straight from
        // the list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index also serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // The row is inflated with no parent, so the root layout parameters come from the list
            // view and not from the layout file.
            convertView = inflater.inflate(R.layout.item_my_inpour_record,null);
            holder = new ViewHolder();
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_item_my_inpour_record_name);
            holder.tvTime = (TextView)convertView.findViewById(R.id.tv_item_my_inpour_record_time);
            holder.tvMoney = (TextView)convertView.findViewById(R.id.tv_item_my_inpour_record_money);
            holder.ivResult = (ImageView)convertView.findViewById(R.id.iv_item_my_inpour_record_result);
            // The holder is stored on the tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        RechargeVoBean item = list.get(position);
        int state = item.getStatus();
        String name = item.getChannelName();
        String time = item.getRechargeTime();
        long price = item.getAmount();
        holder.tvName.setText(name);
        holder.tvTime.setText(time);
        // The amount is passed as the single argument of the money pattern in the string resource.
        holder.tvMoney.setText(context.getResources().getString(R.string.my_inpour_record_item_money,price));
        // A status other than 0 or 1 matches neither branch, so the icon and background left by
        // the row's previous use stay in place.
        if(state == 1){
            holder.ivResult.setImageResource(R.drawable.right);
            holder.ivResult.setBackgroundResource(R.drawable.btn7);
        }else if(state == 0){
            holder.ivResult.setImageResource(R.drawable.wrong);
            holder.ivResult.setBackgroundResource(R.drawable.circle_red1);
        }
        return convertView;
    }

    /**
     * Caches one row's child views.
     */
    private static class ViewHolder{
        TextView tvName;
        TextView tvTime;
        TextView tvMoney;
        ImageView ivResult;
    }
}
