/*
 * Binds a product's past issues to list rows, each holding two alternate layouts chosen by the
 * issue's open status. The pending layout shows only the issue number. The won layout shows the
 * winner's avatar, nickname, user id, lucky number, purchase count and open time. Child views of
 * both layouts are looked up once per inflated row and kept in nested holders in the view's tag.
 * Tapping the winner's name forwards the winner's user id to the listener from setWinnerEvent.
 * setList must be called before use, since getCount and getView read the list directly.
 */
package com.ralvetec.kaixin.duobao.fragment.detail.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.ProductHistoryActivityVoBean;
import com.ralvetec.kaixin.duobao.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter {

	private Context context;

	private List<ProductHistoryActivityVoBean> list;

	/**
	 * Optional callback for taps on the winner's name; when it is null, taps do nothing.
	 */
	private AdapterView.OnItemClickListener winnerEvent;

	public HistoryRecordAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<ProductHistoryActivityVoBean> list) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_detail_history_record, null);
			// The holder's nested holders are created by its field initializers, so they can be
			// filled right away.
			holder = new ViewHolder();
			holder.flyContainer1 = (FrameLayout) convertView
					.findViewById(R.id.fly_item_detail_history_record_state_1_container);
			holder.flyContainer2 = (FrameLayout) convertView
					.findViewById(R.id.fly_item_detail_history_record_state_2_container);
			/* 夺宝成功 */
			holder.holder1.ivIcon = (RoundImageView) convertView
					.findViewById(R.id.iv_item_detail_history_record_state_1_icon);
			holder.holder1.tvIdentifier = (TextView) convertView
					.findViewById(R.id.tv_item_detail_history_record_state_1_identifier);
			holder.holder1.tvId = (TextView) convertView
					.findViewById(R.id.tv_item_detail_history_record_state_1_id);
			holder.holder1.tvWinner = (TextView) convertView
					.findViewById(R.id.tv_item_detail_history_record_state_1_winner);
			holder.holder1.tvWinnerCode = (TextView) convertView
					.findViewById(R.id.tv_item_detail_history_record_state_1_winnercode);
			holder.holder1.tvBuyCode = (TextView) convertView
					.findViewById(R.id.tv_item_detail_history_record_state_1_buycode);
			holder.holder1.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_detail_history_record_state_1_time);
			/* 即将揭晓 */
			holder.holder2.tvIdentifier = (TextView) convertView
					.findViewById(R.id.tv_item_detail_history_record_state_2_identifier);
			// The holder covers both layouts, so a recycled row can switch between states without
			// another lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductHistoryActivityVoBean bean = list.get(position);
		/* 判断开抢状态，0即将揭晓、1夺宝成功 */
		int state = bean.getActOpenStatus();
		/* 期号 */
		String identifier = bean.getQishu() + "";

		Log.d("mybanner", "state=" + state);
		/* 即将揭晓 */
		if (state == 0) {
			// Status 0 hides the won layout and shows the pending one; any status other than 0 or
			// 1 leaves a recycled row's visibility and texts as they were last set.
			holder.flyContainer1.setVisibility(View.GONE);
			holder.flyContainer2.setVisibility(View.VISIBLE);
			String identifierStr2 = context.getResources().getString(
					R.string.detail_history_record_item_identifier);
			// The issue number was already turned into a string, so the pattern needs a specifier
			// that accepts a String, such as %s, or String.format throws.
			identifierStr2 = String.format(identifierStr2, identifier);
			holder.holder2.tvIdentifier
					.setText(Html.fromHtml(identifierStr2));
		} else if (state == 1) {
			// Status 1 shows the won layout and fills every field in it from the record.
			holder.flyContainer1.setVisibility(View.VISIBLE);
			holder.flyContainer2.setVisibility(View.GONE);
			/* 夺宝成功 */

			/* 中奖者头像 */
			String icon = bean.getUserHeadIconPath();
			/* 中奖时间 */
			String time = bean.getOpenDate() + "";
			/* 中奖者 */
			String winner = bean.getUserNickname();
			/* 用户ID */
			String id = bean.getUserId() + "";
			/* 中奖码 */
			String winnerCode = bean.getLuckyNumber();
			/* 参与数 */
			int buyCode = bean.getBuyNumber();

			/* 配置显示图片的参数 */
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.main_my_user_icon)
					.showImageOnFail(R.drawable.main_my_user_icon)
					.showImageOnLoading(R.drawable.main_my_user_icon).build();
			// The default user icon is shown while loading, on failure and for an empty path.
			ImageLoader.getInstance().displayImage(icon, holder.holder1.ivIcon,
					options);

			String identifierStr = context.getResources().getString(
					R.string.detail_history_record_item_identifier);
			// Both states format the issue number with the same pattern, so one change to that
			// string affects both layouts.
			identifierStr = String.format(identifierStr, identifier);
			holder.holder1.tvIdentifier
					.setText(Html.fromHtml(identifierStr));

			String timeStr = context.getResources().getString(
					R.string.detail_history_record_item_state_1_time);
			// The open date is appended to an empty string before formatting, so it appears in its
			// String.valueOf form.
			timeStr = String.format(timeStr, time);
			holder.holder1.tvTime.setText(Html.fromHtml(timeStr));

			String winnerStr = context.getResources().getString(
					R.string.detail_history_record_item_state_1_winner);
			winnerStr = String.format(winnerStr, winner);
			holder.holder1.tvWinner.setText(Html.fromHtml(winnerStr));

			// The listener is replaced on each bind, so a recycled row reports the winner it
			// currently shows.
			holder.holder1.tvWinner.setOnClickListener(new ClickEvent(bean));
			
			String idStr = context.getResources().getString(
					R.string.detail_history_record_item_state_1_id);
			idStr = String.format(idStr, id);
			holder.holder1.tvId.setText(Html.fromHtml(idStr));

			String winnerCodeStr = context.getResources().getString(
					R.string.detail_history_record_item_state_1_winnercode);
			winnerCodeStr = String.format(winnerCodeStr, winnerCode);
			holder.holder1.tvWinnerCode.setText(Html.fromHtml(winnerCodeStr));

			int buyCodeNumberColor = context.getResources().getColor(
					R.color.detail_history_record_item_state_1_buycode_number_text_color);
			// The count is wrapped in a font tag holding the color resource's int value and then
			// placed into the pattern, so after HTML parsing only the number takes that color.
			String buyCodeNumberStr = "<font color=\"" + buyCodeNumberColor
					+ "\">" + buyCode + "</font>";
			String buyCodeStr = context.getResources().getString(
					R.string.detail_history_record_item_state_1_buycode);
			buyCodeStr = String.format(buyCodeStr, buyCodeNumberStr);
			holder.holder1.tvBuyCode.setText(Html.fromHtml(buyCodeStr));
		}

		return convertView;
	}

	/**
	 * Holds both layouts' containers and their views; one instance is stored in each row's tag.
	 */
	private static class ViewHolder {
		FrameLayout flyContainer1;
		FrameLayout flyContainer2;
		ViewHolder1 holder1 = new ViewHolder1();
		ViewHolder2 holder2 = new ViewHolder2();
	}

	private static class ViewHolder1 {
		RoundImageView ivIcon;
		TextView tvIdentifier;
		TextView tvWinner;
		TextView tvId;
		TextView tvTime;
		TextView tvBuyCode;
		TextView tvWinnerCode;
	}

	private static class ViewHolder2 {
		TextView tvIdentifier;
	}

	private class ClickEvent implements View.OnClickListener {

		private ProductHistoryActivityVoBean bean;

		private ClickEvent(ProductHistoryActivityVoBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {

			if (winnerEvent != null) {
				// The winner's user id travels in the id argument, while the parent is null and
				// the position is always 0.
				winnerEvent.onItemClick(null, v, 0, bean.getUserId());
			}
		}
	}
	
	public void setWinnerEvent(AdapterView.OnItemClickListener listener) {
		this.winnerEvent = listener;
	}
}
