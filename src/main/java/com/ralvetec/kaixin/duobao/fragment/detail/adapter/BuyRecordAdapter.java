/*
 * Binds a list of purchase records to list rows, each showing the buyer's avatar, nickname,
 * location with an optional IP, purchase count and time. Rows reuse inflated views through a
 * ViewHolder kept in the view's tag. A tap on a nickname is forwarded to the listener from
 * setWinnerEvent with the buyer's user id. setList must be called before the adapter is used,
 * because getCount and getView read the list directly.
 */
package com.ralvetec.kaixin.duobao.fragment.detail.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.BuyRecordVoBean;
import com.ralvetec.kaixin.duobao.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {

	private Context context;

	private List<BuyRecordVoBean> list;

	/**
	 * Optional callback for nickname taps; when it is null, taps do nothing.
	 */
	private AdapterView.OnItemClickListener winnerEvent;
	
	public BuyRecordAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<BuyRecordVoBean> list) {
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
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated and its child views are looked up once; a recycled row takes the
		// stored holder instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_detail_buy_record, null);
			holder = new ViewHolder();
			holder.ivIcon = (RoundImageView) convertView
					.findViewById(R.id.iv_item_detail_buy_record_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_item_detail_buy_record_name);
			holder.tvPosition = (TextView) convertView
					.findViewById(R.id.tv_item_detail_buy_record_position);
			holder.tvBuyCode = (TextView) convertView
					.findViewById(R.id.tv_item_detail_buy_record_buycode);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_detail_buy_record_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BuyRecordVoBean bean = list.get(position);
		String icon = bean.getUserHeadIconPath();
		String name = bean.getUserNickname();
		
		String area = bean.getWebAddress();
		/* 是否加上IP */
		String ip = bean.getIp();
		
		int buyCode = bean.getBuyNumber();
		String time = bean.getBuyTime();

		/* 配置显示图片的参数 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.main_my_user_icon)
				.showImageOnFail(R.drawable.main_my_user_icon)
				.showImageOnLoading(R.drawable.main_my_user_icon).build();
		// The default user icon is shown while loading, on failure and for an empty path.
		ImageLoader.getInstance().displayImage(icon, holder.ivIcon, options);
		holder.tvName.setText(name);
		
		// A new listener is set on every bind, so a recycled row reports the record it now shows,
		// not the one it showed before.
		holder.tvName.setOnClickListener(new ClickEvent(bean));
		
		// The IP is added in brackets only when it is non-empty, e.g. area "A" with IP "B" becomes
		// "A(B)".
		if (!TextUtils.isEmpty(ip)) {
			area = area + "(" + ip + ")";
		}
		holder.tvPosition.setText(area);
		int buyCodeNumberColor = context.getResources().getColor(
				R.color.detail_buy_record_item_buycode_number_text_color);
		// The color resource's int value goes into a font tag around the count, and that fragment
		// fills the resource pattern before HTML parsing, so only the number takes the color.
		String buyCodeNumberStr = "<font color=\"" + buyCodeNumberColor + "\">"
				+ buyCode + "</font>";
		String buyCodeStr = context.getResources().getString(
				R.string.detail_buy_record_item_buycode);
		buyCodeStr = String.format(buyCodeStr, buyCodeNumberStr);
		holder.tvBuyCode.setText(Html.fromHtml(buyCodeStr));
		holder.tvTime.setText(time);

		return convertView;
	}

	private static class ViewHolder {
		RoundImageView ivIcon;
		TextView tvName;
		TextView tvPosition;
		TextView tvBuyCode;
		TextView tvTime;
	}

	private class ClickEvent implements View.OnClickListener {

		private BuyRecordVoBean bean;

		private ClickEvent(BuyRecordVoBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {

			if (winnerEvent != null) {
				// The user id travels in the id argument, the parent is null and the position is
				// always 0, so the listener should read only the view and the id.
				winnerEvent.onItemClick(null, v, 0, bean.getUserId());
			}
		}
	}
	
	public void setWinnerEvent(AdapterView.OnItemClickListener listener) {
		this.winnerEvent = listener;
	}
}
