/*
 * Binds a list of ActivityVoBean draw records to the rows of a list view, one row per bean.
 * getView reuses rows through a ViewHolder kept as the view's tag and fills in the shared title
 * and image. It then shows one of two containers based on the bean's open status: winner details
 * for status 1, or a countdown for status 0. Taps on the winner text go through ClickEvent to the
 * single OnLatestWinnerListener set on the adapter, along with the row position. The list must be
 * set through setList before the list view asks for a count.
 */
package com.ralvetec.kaixin.duobao.fragment.main.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.ActivityVoBean;
import com.ralvetec.kaixin.duobao.view.TimerTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LatestWinnerAdapter extends BaseAdapter {

    /**
     * Backing data, held by reference, so the caller's changes to this same list show up on the
     * next redraw.
     */
    private List<ActivityVoBean> list;
    private Context context;
    /**
     * Receives taps on the winner text; it may stay null, in which case ClickEvent ignores taps.
     */
    private OnLatestWinnerListener onLatestWinnerListener;

    public LatestWinnerAdapter(Context context) {
        this.context = context;
    }

    public List<ActivityVoBean> getList() {
        return list;
    }

    /**
     * Only swaps the reference; nothing here notifies the list view, so a redraw needs
     * notifyDataSetChanged from the caller.
     */
    public void setList(List<ActivityVoBean> list) {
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_latest_winner, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_main_latest_winner_icon);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_main_latest_winner_title);
            viewHolder.llyContainer1 = (LinearLayout) convertView.findViewById(R.id.lly_item_main_latest_winner_state_1_container);
            viewHolder.llyContainer2 = (LinearLayout) convertView.findViewById(R.id.lly_item_main_latest_winner_state_2_container);
            viewHolder.tvIdentifier1 = (TextView) convertView.findViewById(R.id.tv_item_main_latest_winner_state_1_identifier);
            viewHolder.tvWinner = (TextView) convertView.findViewById(R.id.tv_item_main_latest_winner_state_1_winner);
            viewHolder.tvBuyNumber = (TextView) convertView.findViewById(R.id.tv_item_main_latest_winner_state_1_num);
            viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tv_item_main_latest_winner_state_1_code);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_main_latest_winner_state_1_time);
            viewHolder.tvIdentifier2 = (TextView) convertView.findViewById(R.id.tv_item_main_latest_winner_state_2_identifier);
            viewHolder.tvCounting = (TimerTextView) convertView.findViewById(R.id.tv_item_main_latest_winner_state_2_counting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ActivityVoBean bean = list.get(position);
        String icon = bean.getProductVo().getImg();
        String name = bean.getProductVo().getName();
        // Numeric fields are turned into text by string concatenation so they can be passed to
        // String.format.
        String identifier = bean.getQishu() + "";
        int state = bean.getOpenStatus();
        String winner = bean.getLuckyUserInfo().getName();
        String buyNumber = bean.getLuckyOrderNum() + "";
        String code = bean.getLuckyNumber();
        String time = bean.getOpenDate();
        viewHolder.tvTitle.setText(name);
        ImageLoader.getInstance().displayImage(icon, viewHolder.ivIcon);
        // Status 1 shows the drawn result and hides the countdown container; status 0 does the
        // reverse.
        if (state == 1) {
            viewHolder.llyContainer1.setVisibility(View.VISIBLE);
            viewHolder.llyContainer2.setVisibility(View.GONE);
            String text = null;
            text = context.getResources().getString(R.string.main_latest_winner_item_identifier);
            text = String.format(text, identifier);
            viewHolder.tvIdentifier1.setText(text);
            int color = context.getResources().getColor(R.color.main_latest_winner_state_1_item_winner_name_text_color);
            // The winner name is wrapped in a font tag carrying the resource color value, and the
            // formatted string goes through Html.fromHtml so the markup is interpreted rather than
            // shown as literal text.
            String strWinner = "<font color=\"" + color + "\">" + winner + "</font>";
            text = context.getResources().getString(R.string.main_latest_winner_state_1_item_winner);
            text = String.format(text, strWinner);
            viewHolder.tvWinner.setText(Html.fromHtml(text));
            // A new listener is created on every bind to capture the current position, so a
            // recycled row reports the row it now shows; for example, binding row 3 makes a tap
            // call onWinner(v, 3).
            viewHolder.tvWinner.setOnClickListener(new ClickEvent(position));
            text = context.getResources().getString(R.string.main_latest_winner_state_1_item_num);
            text = String.format(text, buyNumber);
            viewHolder.tvBuyNumber.setText(text);
            color = context.getResources().getColor(R.color.main_latest_winner_state_1_item_code_number_text_color);
            // The lucky number gets the same font-tag treatment as the winner name, using its own
            // color resource.
            String strCode = "<font color=\"" + color + "\">" + code + "</font>";
            text = context.getResources().getString(R.string.main_latest_winner_state_1_item_code);
            text = String.format(text, strCode);
            viewHolder.tvCode.setText(Html.fromHtml(text));
            text = context.getResources().getString(R.string.main_latest_winner_state_1_item_time);
            text = String.format(text, time);
            viewHolder.tvTime.setText(text);
        } else if (state == 0) {
            viewHolder.llyContainer1.setVisibility(View.GONE);
            viewHolder.llyContainer2.setVisibility(View.VISIBLE);
            long remainSecond = bean.getRemainSecond();
            String text = null;
            text = context.getResources().getString(R.string.main_latest_winner_item_identifier);
            text = String.format(text, identifier);
            viewHolder.tvIdentifier2.setText(text);
            // The countdown view is given the bean's remaining seconds; the open-state texts are
            // hidden along with their container.
            viewHolder.tvCounting.setTime(remainSecond);
        }
        return convertView;
    }

    public void setOnLatestWinnerListener(OnLatestWinnerListener onLatestWinnerListener) {
        this.onLatestWinnerListener = onLatestWinnerListener;
    }

    private static class ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private LinearLayout llyContainer1;
        private LinearLayout llyContainer2;
        private TextView tvIdentifier1;
        private TextView tvWinner;
        private TextView tvBuyNumber;
        private TextView tvCode;
        private TextView tvTime;
        private TextView tvIdentifier2;
        private TimerTextView tvCounting;
    }

    /**
     * Forwards a tap to the adapter's listener with the position captured at bind time; the field
     * is read at tap time, so a listener set after binding still receives taps.
     */
    private class ClickEvent implements View.OnClickListener {

        private int position;

        public ClickEvent(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(null != onLatestWinnerListener){
                onLatestWinnerListener.onWinner(v, position);
            }
        }
    }

    /**
     * Implemented by the host to react to a tap on a row's winner text; the position indexes into
     * getList().
     */
    public interface OnLatestWinnerListener {
        void onWinner(View v, int position);
    }

}
