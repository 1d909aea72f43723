/*
 * Shows the user's participation history as list rows, each inflating two alternative layouts in
 * one view. One layout is for activities already drawn (winner, winner's order number, winning
 * number, draw time), and the other is for activities still pending (a waiting notice). getView
 * reads openStatus from the bean, shows one container and hides the other, then fills only the
 * visible side's views, which are cached in nested holders. Clickable text views get a ClickEvent
 * carrying the row position and a flag, which forwards the click to the
 * OnHistoryRecordClickListener set by the owner.
 */
package com.ralvetec.kaixin.duobao.fragment.my.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Starts as an empty list, so getCount returns 0 if the adapter is attached before setList.
	 */
	private List<UserBuyActivityVoBean> list = new ArrayList<UserBuyActivityVoBean>();
	
	/**
	 * Optional; clicks are ignored while it is null.
	 */
	private OnHistoryRecordClickListener onHistoryRecordClickListener;
	
	public HistoryRecordAdapter(Context context){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_history_record, null);
			holder = new ViewHolder();
			
			holder.flyContainer1 = (FrameLayout) convertView.findViewById(R.id.fly_item_my_history_record_container1);
			holder.flyContainer2 = (FrameLayout) convertView.findViewById(R.id.fly_item_my_history_record_container2);
			
			// Views for both states are looked up once at inflate time, so a recycled row can
			// switch state on a later bind without new lookups.
			holder.state1.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_my_history_record_state_1_icon);
			holder.state1.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_identifier);
			holder.state1.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_name);
			holder.state1.tvTotalCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_totalcode);
			holder.state1.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_buycode);
			holder.state1.tvWinner = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_winner);
			holder.state1.tvWinnerBuyCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_winnerbuycode);
			holder.state1.tvLookWinnerBuyCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_lookwinnerbuycode);
			holder.state1.tvWinnerCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_winnercode);
			holder.state1.tvWinnerTime = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_1_winnertime);
			
			holder.state2.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_my_history_record_state_2_icon);
			holder.state2.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_2_identifier);
			holder.state2.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_2_name);
			holder.state2.tvTotalCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_2_totalcode);
			holder.state2.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_2_buycode);
			holder.state2.tvWinnerTime = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_2_winnertime);
			holder.state2.tvLookBuyCode = (TextView) convertView.findViewById(R.id.tv_item_my_history_record_state_2_lookbuycode);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserBuyActivityVoBean bean = list.get(position);
		
		int state = bean.getActivityVo().getOpenStatus();// 开奖状态（0 未开奖,1 已开奖）
		// Only openStatus 0 and 1 are handled. For any other value neither branch runs, so a
		// recycled row keeps the visibility and text from its previous use.
		if(0 == state){// 未开奖
			// Container 2 holds the pending layout. Container 1 is hidden so that drawn-state text
			// left in a reused row does not show.
			holder.flyContainer1.setVisibility(View.GONE);
			holder.flyContainer2.setVisibility(View.VISIBLE);
			
			String icon = bean.getActivityVo().getProductVo().getImg();
			String name = bean.getActivityVo().getProductVo().getName();
			long identifier = bean.getActivityVo().getQishu();
			long totalCode = bean.getActivityVo().getLimitCount();
			long buyCode = bean.getReallyQuantity();
			
			// The icon URL goes to the shared ImageLoader, which loads it asynchronously into the
			// pending layout's image view.
			ImageLoader.getInstance().displayImage(icon, holder.state2.ivIcon);
			
			String identifierStr = context.getResources().getString(R.string.my_history_record_item_state_2_identifier);
			// The issue number is a long, so the template's placeholder must accept an integer.
			identifierStr = String.format(identifierStr, identifier);
			holder.state2.tvIdentifier.setText(identifierStr);
			
			holder.state2.tvName.setText(name);
			
			String totalCodeStr = context.getResources().getString(R.string.my_history_record_item_state_2_totalcode);
			totalCodeStr = String.format(totalCodeStr, totalCode);
			holder.state2.tvTotalCode.setText(totalCodeStr);
			
			int buyCodeNumberColor = context.getResources().getColor(R.color.my_history_record_item_state_2_buycode_number_text_color);
			// The count is wrapped in a colored font tag and the formatted result is parsed by
			// Html.fromHtml, so the template's placeholder receives markup.
			String buyCodeNumberStr = "<font color=\"" + buyCodeNumberColor + "\">" + buyCode + "</font>";
			String buyCodeStr = context.getResources().getString(R.string.my_history_record_item_state_2_buycode);
			buyCodeStr = String.format(buyCodeStr, buyCodeNumberStr);
			holder.state2.tvBuyCode.setText(Html.fromHtml(buyCodeStr));
			
			String winnerTimeNotice = context.getResources().getString(R.string.my_history_record_item_state_2_winnertime_notice);
			int winnerTimeNoticeColor = context.getResources().getColor(R.color.my_history_record_item_state_2_winnertime_notice_text_color);
			// The waiting notice comes from a string resource, not from the bean, and is colored
			// the same way before being placed into the time template.
			String winnerTimeNoticeStr = "<font color=\"" + winnerTimeNoticeColor + "\">" + winnerTimeNotice + "</font>";
			String winnerTimeStr = context.getResources().getString(R.string.my_history_record_item_state_2_winnertime);
			winnerTimeStr = String.format(winnerTimeStr, winnerTimeNoticeStr);
			holder.state2.tvWinnerTime.setText(Html.fromHtml(winnerTimeStr));
			
			// Pending rows expose only the "my numbers" action. It uses flag 3, the same flag as
			// the drawn state's buy-count view, so both routes end in onLookBuyCode.
			holder.state2.tvLookBuyCode.setOnClickListener(new ClickEvent(position, 3));// 查看我的夺宝号
		}else if(1 == state){// 已开奖
			holder.flyContainer1.setVisibility(View.VISIBLE);
			holder.flyContainer2.setVisibility(View.GONE);
			
			String icon = bean.getActivityVo().getProductVo().getImg();
			String name = bean.getActivityVo().getProductVo().getName();
			long identifier = bean.getActivityVo().getQishu();
			long totalCode = bean.getActivityVo().getLimitCount();
			long buyCode = bean.getReallyQuantity();
			// Winner data is read only in this branch, so pending records are never asked for it.
			String winnerNickname = bean.getActivityVo().getLuckyUserInfo().getName();
			// Appending an empty string turns the order number into text for the markup built
			// below.
			String winnerBuyCode = bean.getActivityVo().getLuckyOrderNum() + "";
			String winnerCode = bean.getLuckyNumber();
			String winnerTime = bean.getActivityVo().getOpenDate();
			
			ImageLoader.getInstance().displayImage(icon, holder.state1.ivIcon);
			
			String identifierStr = context.getResources().getString(R.string.my_history_record_item_state_1_identifier);
			identifierStr = String.format(identifierStr, identifier);
			holder.state1.tvIdentifier.setText(identifierStr);
			
			holder.state1.tvName.setText(name);
			
			// Unlike the pending state, the total count is colored here too, so this template
			// receives markup instead of a long.
			int totalCodeNumberColor = context.getResources().getColor(R.color.my_history_record_item_state_1_totalcode_number_text_color);
			String totalCodeNumberStr = "<font color=\"" + totalCodeNumberColor + "\">" + totalCode + "</font>";
			String totalCodeStr = context.getResources().getString(R.string.my_history_record_item_state_1_totalcode);
			totalCodeStr = String.format(totalCodeStr, totalCodeNumberStr);
			holder.state1.tvTotalCode.setText(Html.fromHtml(totalCodeStr));
			
			int buyCodeNumberColor = context.getResources().getColor(R.color.my_history_record_item_state_1_buycode_number_text_color);
			String buyCodeNumberStr = "<font color=\"" + buyCodeNumberColor + "\">" + buyCode + "</font>";
			String buyCodeStr = context.getResources().getString(R.string.my_history_record_item_state_1_buycode);
			buyCodeStr = String.format(buyCodeStr, buyCodeNumberStr);
			holder.state1.tvBuyCode.setText(Html.fromHtml(buyCodeStr));
			
			// 昵称由用户填写，放入 HTML 前先转义
			String winnerNicknameSafe = winnerNickname == null ? null : TextUtils.htmlEncode(winnerNickname);
			int winnerNicknameColor = context.getResources().getColor(R.color.my_history_record_item_state_1_winner_nickname_text_color);
			// The escaped nickname is inserted inside the font tag, so characters such as < and &
			// display literally instead of being parsed by Html.fromHtml.
			String winnerNicknameStr = "<font color=\"" + winnerNicknameColor + "\">" + winnerNicknameSafe + "</font>";
			String winnerStr = context.getResources().getString(R.string.my_history_record_item_state_1_winner);
			winnerStr = String.format(winnerStr, winnerNicknameStr);
			holder.state1.tvWinner.setText(Html.fromHtml(winnerStr));
			
			int winnerBuyCodeNumberColor = context.getResources().getColor(R.color.my_history_record_item_state_1_winnerbuycode_number_text_color);
			String winnerBuyCodeNumberStr = "<font color=\"" + winnerBuyCodeNumberColor + "\">" + winnerBuyCode + "</font>";
			String winnerBuyCodeStr = context.getResources().getString(R.string.my_history_record_item_state_1_winnerbuycode);
			winnerBuyCodeStr = String.format(winnerBuyCodeStr, winnerBuyCodeNumberStr);
			holder.state1.tvWinnerBuyCode.setText(Html.fromHtml(winnerBuyCodeStr));
			
			int winnerCodeNumberColor = context.getResources().getColor(R.color.my_history_record_item_state_1_winnercode_number_text_color);
			String winnerCodeNumberStr = "<font color=\"" + winnerCodeNumberColor + "\">" + winnerCode + "</font>";
			String winnerCodeStr = context.getResources().getString(R.string.my_history_record_item_state_1_winnercode);
			winnerCodeStr = String.format(winnerCodeStr, winnerCodeNumberStr);
			holder.state1.tvWinnerCode.setText(Html.fromHtml(winnerCodeStr));
			
			// The draw time is passed as plain text with no markup, so this view gets a plain
			// string rather than fromHtml output.
			String winnerTimeStr = context.getResources().getString(R.string.my_history_record_item_state_1_winnertime);
			winnerTimeStr = String.format(winnerTimeStr, winnerTime);
			holder.state1.tvWinnerTime.setText(winnerTimeStr);
			
			// Listeners are reattached on each bind so that the captured position follows the
			// row's current data. Flags 1, 2 and 3 select onLookWinner, onLookWinnerBuyCode and
			// onLookBuyCode.
			holder.state1.tvWinner.setOnClickListener(new ClickEvent(position, 1));// 查看中奖者
			holder.state1.tvLookWinnerBuyCode.setOnClickListener(new ClickEvent(position, 2));// 查看中奖者夺宝号
			// In the drawn layout the user's own buy-count line doubles as the button for their
			// numbers, while the pending layout has a separate view for it.
			holder.state1.tvBuyCode.setOnClickListener(new ClickEvent(position, 3));// 查看我的夺宝号
		}
		
		return convertView;
	}
	
	public void setOnHistoryRecordClickListener(OnHistoryRecordClickListener l){
		this.onHistoryRecordClickListener = l;
	}
	
	/**
	 * One per row, holding both state holders. These are created together with the holder, so
	 * their fields can be assigned right after inflation.
	 */
	private static class ViewHolder{
		
		FrameLayout flyContainer1;
		FrameLayout flyContainer2;
		ViewHolderState1 state1 = new ViewHolderState1();
		ViewHolderState2 state2 = new ViewHolderState2();
		
	}
	
	/**
	 * Views of the drawn layout, which sits in container 1.
	 */
	private static class ViewHolderState1{
		
		ImageView ivIcon;
		TextView tvIdentifier;
		TextView tvName;
		TextView tvTotalCode;
		TextView tvBuyCode;
		TextView tvWinner;
		TextView tvWinnerBuyCode;
		TextView tvLookWinnerBuyCode;
		TextView tvWinnerCode;
		TextView tvWinnerTime;
		
	}
	
	/**
	 * Views of the pending layout, which sits in container 2.
	 */
	private static class ViewHolderState2{
		
		ImageView ivIcon;
		TextView tvIdentifier;
		TextView tvName;
		TextView tvTotalCode;
		TextView tvBuyCode;
		TextView tvWinnerTime;
		TextView tvLookBuyCode;
		
	}
	
	/**
	 * Implemented by the owner, which can pass position to getItem to get the clicked record.
	 */
	public interface OnHistoryRecordClickListener{
		public void onLookWinner(View v, int position);
		public void onLookWinnerBuyCode(View v, int position);
		public void onLookBuyCode(View v, int position);
	}
	
	private class ClickEvent implements View.OnClickListener{
		private int position;
		private int flag;
		
		private ClickEvent(int position, int flag){
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// Flags outside 1 to 3 fall through to default and do nothing.
			switch(flag){
			case 1:// 查看中奖者
				if(null != onHistoryRecordClickListener){
					onHistoryRecordClickListener.onLookWinner(v, position);
				}
				break;
			case 2:// 查看中奖者夺宝号
				if(null != onHistoryRecordClickListener){
					onHistoryRecordClickListener.onLookWinnerBuyCode(v, position);
				}
				break;
			case 3:// 查看我的夺宝号
				if(null != onHistoryRecordClickListener){
					onHistoryRecordClickListener.onLookBuyCode(v, position);
				}
				break;
			default:
				break;
			}
		}
		
	}

}
