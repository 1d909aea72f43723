/*
 * Shows the user's purchase records as list rows: product image, issue number, total count, the
 * user's quantity, sold and remaining counts, a progress bar and two action buttons. The owner
 * supplies the data with setList and click handling with setOnBuyRecordClickListener. getView
 * binds one bean per row and wires both buttons to a ClickEvent, which forwards the click and the
 * row position to that listener. Row views are cached in a ViewHolder stored in the row's tag.
 */
package com.ralvetec.kaixin.duobao.fragment.my.adapter;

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
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BuyRecordAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Stays null until setList is called; getCount has no null check, so the list must be set
	 * before the adapter is attached.
	 */
	private List<UserBuyActivityVoBean> list;
	
	/**
	 * Optional; while it is null, ClickEvent drops button clicks.
	 */
	private OnBuyRecordClickListener onBuyRecordClickListener;
	
	public BuyRecordAdapter(Context context){
		this.context = context;
	}
	
	public void setList(List<UserBuyActivityVoBean> list){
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
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_buy_record, null);
			holder = new ViewHolder();
			
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_my_buy_record_icon);
			holder.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_identifier);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_name);
			holder.tvTotalCode = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_totalcode);
			holder.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_buycode);
			holder.tvSaledCode = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_saledcode);
			holder.tvSurplusCode = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_surpluscode);
			holder.pbProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_item_my_buy_record_buyprogress);
			holder.tvGotoBuy = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_gotobuy);
			holder.tvLookBuyCode = (TextView) convertView.findViewById(R.id.tv_item_my_buy_record_lookbuycode);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserBuyActivityVoBean bean = list.get(position);
		String icon = bean.getActivityVo().getProductVo().getImg();
		String name = bean.getActivityVo().getProductVo().getName();
		long identifier = bean.getActivityVo().getQishu();
		long totalCode = bean.getActivityVo().getLimitCount();
		long buyCode = bean.getReallyQuantity();
		long saledCode = bean.getActivityVo().getSellCount();
		// The remaining count is derived rather than read from the bean. For example, a limit of
		// 100 with 40 sold gives 60.
		long surplusCode = totalCode - saledCode;
		
		// The URL goes to the shared ImageLoader singleton, which loads the image into this row's
		// icon view asynchronously.
		ImageLoader.getInstance().displayImage(icon, holder.ivIcon);
		
		String identifierStr = context.getResources().getString(R.string.my_buy_record_item_identifier);
		// The template receives a long, so its placeholder must accept an integer.
		identifierStr = String.format(identifierStr, identifier);
		holder.tvIdentifier.setText(identifierStr);
		
		holder.tvName.setText(name);
		
		String totalCodeStr = context.getResources().getString(R.string.my_buy_record_item_totalcode);
		totalCodeStr = String.format(totalCodeStr, totalCode);
		holder.tvTotalCode.setText(totalCodeStr);
		
		int buyCodeNumberColor = context.getResources().getColor(R.color.my_buy_record_item_buycode_number_text_color);
		// Only the quantity is wrapped in a font tag carrying the resource color. The whole
		// formatted string then goes through Html.fromHtml, so only the number is colored, and the
		// template's placeholder receives markup rather than a number.
		String buyCodeNumberStr = "<font color=\"" + buyCodeNumberColor + "\">" + buyCode + "</font>";
		String buyCodeStr = context.getResources().getString(R.string.my_buy_record_item_buycode);
		buyCodeStr = String.format(buyCodeStr, buyCodeNumberStr);
		holder.tvBuyCode.setText(Html.fromHtml(buyCodeStr));
		
		String saledCodeStr = context.getResources().getString(R.string.my_buy_record_item_saledcode);
		saledCodeStr = String.format(saledCodeStr, saledCode);
		holder.tvSaledCode.setText(saledCodeStr);
		
		String surplusCodeStr = context.getResources().getString(R.string.my_buy_record_item_surpluscode);
		surplusCodeStr = String.format(surplusCodeStr, surplusCode);
		holder.tvSurplusCode.setText(surplusCodeStr);
		
		// ProgressBar takes int values, so both counts are cast. With a limit of 100 and 40 sold,
		// the bar shows 40 of 100, matching the 60 remaining shown above.
		holder.pbProgressBar.setMax((int)totalCode);
		holder.pbProgressBar.setProgress((int)saledCode);
		
		// New listeners are set on every bind because the row view is reused for other positions.
		// Each ClickEvent captures the position being bound now and replaces the one left from the
		// row's earlier use.
		holder.tvGotoBuy.setOnClickListener(new ClickEvent(position, 1));
		holder.tvLookBuyCode.setOnClickListener(new ClickEvent(position, 2));
		
		return convertView;
	}
	
	public void setOnBuyRecordClickListener(OnBuyRecordClickListener onBuyRecordClickListener){
		this.onBuyRecordClickListener = onBuyRecordClickListener;
	}
	
	private static class ViewHolder{
		
		ImageView ivIcon;
		TextView tvIdentifier;
		TextView tvName;
		TextView tvTotalCode;
		TextView tvBuyCode;
		TextView tvSaledCode;
		TextView tvSurplusCode;
		ProgressBar pbProgressBar;
		TextView tvGotoBuy;
		TextView tvLookBuyCode;
	}
	
	/**
	 * Carries the row position and an action flag. Flag 1 maps to onGotoBuy and flag 2 to
	 * onLookBuyCode, and any other flag is ignored.
	 */
	private class ClickEvent implements View.OnClickListener{
		private int position;
		private int flag;
		
		private ClickEvent(int position, int flag){
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			switch(flag){
			case 1:// 前往参与
				if(null != onBuyRecordClickListener){
					onBuyRecordClickListener.onGotoBuy(v, position);
				}
				break;
			case 2:// 查看我的夺宝号
				if(null != onBuyRecordClickListener){
					onBuyRecordClickListener.onLookBuyCode(v, position);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Implemented by the owner; position is the adapter index, so getItem(position) returns the
	 * clicked record.
	 */
	public interface OnBuyRecordClickListener{
		public void onGotoBuy(View v, int position);
		public void onLookBuyCode(View v, int position);
	}

}
