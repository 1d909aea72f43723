/*
 * Binds winning records to rows showing the product image, identifier, counts, lucky number, open
 * time and delivery state, and forwards taps on two action texts to a listener. Data enters
 * through setList and is read in getView from each record's activity and product objects. Each
 * action view gets a ClickEvent holding the row position and an action code. At tap time the
 * ClickEvent calls the single listener set by setOnWinnerRecordClickListener, so the listener can
 * be set or replaced after rows are bound.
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
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WinnerRecordAdapter extends BaseAdapter {

    /**
     * Receives row taps; position is the index into the list given to setList.
     */
    public static interface OnWinnerRecordClickListener{
        public void onAddress(View v,int position);
        public void onLookExpress(View v,int position);
        public void onLookBuyCode(View v,int position);
    }

    /**
     * Maps the action code to a callback: 0 calls onAddress, 1 calls onLookExpress, 2 calls
     * onLookBuyCode, and any other value does nothing. It reads the adapter's listener field when
     * clicked, so a missing listener makes the tap a no-op.
     */
    private class ClickEvent implements View.OnClickListener{

        private int position;
        private int flag;

        public ClickEvent(int position,int flag){
            this.position = position;
            this.flag = flag;
        }

        @Override
        public void onClick(View v) {
            switch (flag){
                case 0:
                    if(onWinnerRecordClickListener != null) {
                        onWinnerRecordClickListener.onAddress(v, position);
                    }
                    break;
                case 1:
                    if(onWinnerRecordClickListener != null) {
                        onWinnerRecordClickListener.onLookExpress(v, position);
                    }
                    break;
                case 2:
                    if(onWinnerRecordClickListener != null) {
                        onWinnerRecordClickListener.onLookBuyCode(v, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Context context;
    private List<LuckyNumberWinVoBean> list;
    /**
     * Stays null until set, and while it is null taps are ignored.
     */
    private OnWinnerRecordClickListener onWinnerRecordClickListener;

    public WinnerRecordAdapter(Context context){
        this.context = context;
    }

    /**
     * The list is stored by reference with no change notice, and it must be set before getCount is
     * called.
     */
    public void setList(List<LuckyNumberWinVoBean> list){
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
        // The row index also serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // The row is inflated with no parent, like the other adapters here.
            convertView = inflater.inflate(R.layout.item_my_winner_record,null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_item_my_winner_record_icon);
            holder.tvIdentifier = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_identifier);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_name);
            holder.tvTotalCode = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_totalcode);
            holder.tvBuyCode = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_buycode);
            holder.tvWinnerCode = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_winnercode);
            holder.tvWinnerTime = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_winnertime);
            holder.tvExpressState = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_expressstate);
            holder.tvLookExpress = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_lookexpress);
            holder.tvLookBuyCode = (TextView)convertView.findViewById(R.id.tv_item_my_winner_record_lookbuycode);
            // The holder on the tag lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        LuckyNumberWinVoBean item = list.get(position);
        // Each record must carry an activity with a product, because these chained getters run for
        // every row.
        String icon = item.getActivityVo().getProductVo().getImg();
        String name = item.getActivityVo().getProductVo().getName();
        long identifier = item.getActivityVo().getQishu();
        long totalCode = item.getActivityVo().getLimitCount();
        long buyCode = item.getActivityVo().getLuckyOrderNum();
        String winnerCode = item.getLuckyNumber();
        String winnerTime = item.getActivityVo().getOpenDate();
        int state = item.getStatus();
        String stateDesc = item.getStatusDesc();

        ImageLoader loader = ImageLoader.getInstance();
        // The image is requested for the reused ImageView on every bind, so the row shows the
        // current record's image.
        loader.displayImage(icon, holder.ivIcon);

        // Each label is a resource pattern filled by String.format with one value. The pattern's
        // placeholder must accept that value's type: long for the identifier and counts, String
        // for the lucky number and time.
        String identifierStr = context.getResources().getString(R.string.my_winner_item_identifier);
        identifierStr = String.format(identifierStr, identifier);
        holder.tvIdentifier.setText(identifierStr);

        holder.tvName.setText(name);

        String totalCodeStr = context.getResources().getString(R.string.my_winner_item_totalcode);
        totalCodeStr = String.format(totalCodeStr, totalCode);
        holder.tvTotalCode.setText(totalCodeStr);

        String buyCodeStr = context.getResources().getString(R.string.my_winner_item_buycode);
        buyCodeStr = String.format(buyCodeStr, buyCode);
        holder.tvBuyCode.setText(buyCodeStr);

        String winnerCodeStr = context.getResources().getString(R.string.my_winner_item_winnercode);
        winnerCodeStr = String.format(winnerCodeStr, winnerCode);
        holder.tvWinnerCode.setText(winnerCodeStr);

        String winnerTimeStr = context.getResources().getString(R.string.my_winner_item_winnertime);
        winnerTimeStr = String.format(winnerTimeStr, winnerTime);
        holder.tvWinnerTime.setText(winnerTimeStr);

        // The status text from the record is shown unchanged.
        holder.tvExpressState.setText(stateDesc);
        // Status 1 turns the action into "look address", and 2 or above into "look express"; below
        // 1 it has no text and no tap, as on a new row. Listeners are set on every bind because a
        // recycled row now shows a different position.
        if(state == 1) {
            holder.tvLookExpress.setOnClickListener(new ClickEvent(position, 0));
            holder.tvLookExpress.setText(context.getResources().getString(R.string.my_winner_item_lookaddress));
        }else if(state >= 2){
            holder.tvLookExpress.setOnClickListener(new ClickEvent(position, 1));
            holder.tvLookExpress.setText(context.getResources().getString(R.string.my_winner_item_lookexpress));
        }else{
            holder.tvLookExpress.setOnClickListener(null);
            holder.tvLookExpress.setText("");
        }
        // The buy-code action is wired on every row, whatever the status, with action code 2.
        holder.tvLookBuyCode.setOnClickListener(new ClickEvent(position,2));


        return convertView;
    }

    /**
     * Replaces any earlier listener. Passing null turns all taps into no-ops.
     */
    public void setOnWinnerRecordClickListener(OnWinnerRecordClickListener l){
        this.onWinnerRecordClickListener = l;
    }

    /**
     * Caches one row's child views.
     */
    private static class ViewHolder{
        ImageView ivIcon;
        TextView tvIdentifier;
        TextView tvName;
        TextView tvTotalCode;
        TextView tvBuyCode;
        TextView tvWinnerCode;
        TextView tvWinnerTime;
        TextView tvExpressState;
        TextView tvLookExpress;
        TextView tvLookBuyCode;
    }
}
