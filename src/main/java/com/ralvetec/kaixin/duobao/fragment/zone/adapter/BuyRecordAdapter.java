/*
 * Binds a user's purchase records to list rows. Each row is inflated once from a layout holding
 * three alternative panels, and the panel shown depends on the record's activity status and open
 * status. getView either inflates a row and caches every widget lookup in a ViewHolder stored as
 * the view's tag, or takes that holder back from a recycled view; it then fills only the chosen
 * panel. Clickable widgets get a fresh ClickEvent carrying the row position and an action flag,
 * and ClickEvent forwards the click to whatever OnBuyRecordClickListener is set when the click
 * happens. setList must be called before the list view asks for a count or rows, since getCount
 * and getView read the list field directly.
 */
package com.ralvetec.kaixin.duobao.fragment.zone.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.UserBuyActivityVoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to resolve every format string and color during binding.
	 */
	private Context context;
	/**
	 * Stored as given rather than copied, so changes the caller later makes to this list appear on
	 * the next getCount or getView.
	 */
	private List<UserBuyActivityVoBean> list;
	/**
	 * May stay null; every ClickEvent branch checks it first, so clicks arriving before a listener
	 * is set do nothing.
	 */
	private OnBuyRecordClickListener onBuyRecordClickListener;

	public BuyRecordAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(List<UserBuyActivityVoBean> list) {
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
		// The row position doubles as its id, so an id follows the position, not the record, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row runs the findViewById lookups, and it looks up the widgets
		// of all three panels even though a row shows one panel at a time. A recycled row may be
		// rebound into any of the three states, so it needs all of them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zone_buy_record, null);
			holder = new ViewHolder();
			holder.flyContainer1 = (FrameLayout) convertView.findViewById(R.id.fly_item_zone_buy_record_container1);
			holder.state1.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_zone_buy_record_state_1_icon);
			holder.state1.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_identifier);
			holder.state1.tvName = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_name);
			holder.state1.tvTotalCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_totalcode);
			holder.state1.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_buycode);
			holder.state1.tvSaledCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_saledcode);
			holder.state1.tvSurplusCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_surpluscode);
			holder.state1.pbProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_item_zone_buy_record_state_1_buyprogress);
			holder.state1.tvGotoBuy = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_gotobuy);
			holder.state1.tvLookBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_1_lookbuycode);
			holder.flyContainer2 = (FrameLayout) convertView.findViewById(R.id.fly_item_zone_buy_record_container2);
			holder.state2.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_zone_buy_record_state_2_icon);
			holder.state2.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_2_identifier);
			holder.state2.tvName = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_2_name);
			holder.state2.tvTotalCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_2_totalcode);
			holder.state2.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_2_buycode);
			holder.state2.tvWinnerTime = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_2_winnertime);
			holder.state2.tvLookBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_2_lookbuycode);
			holder.flyContainer3 = (FrameLayout) convertView.findViewById(R.id.fly_item_zone_buy_record_container3);
			holder.state3.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_zone_buy_record_state_3_icon);
			holder.state3.tvIdentifier = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_identifier);
			holder.state3.tvName = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_name);
			holder.state3.tvTotalCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_totalcode);
			holder.state3.tvBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_buycode);
			holder.state3.tvWinner = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_winner);
			holder.state3.tvWinnerBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_winnerbuycode);
			holder.state3.tvLookWinnerBuyCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_lookwinnerbuycode);
			holder.state3.tvWinnerCode = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_winnercode);
			holder.state3.tvWinnerTime = (TextView) convertView.findViewById(R.id.tv_item_zone_buy_record_state_3_winnertime);
			// The else branch recovers the holder from this tag, so a row must never be returned
			// without its tag being set here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserBuyActivityVoBean bean = list.get(position);
		// Status 1 selects the first panel. Status 4 branches again on open status: 0 selects the
		// second panel and 1 the third.
		int state = bean.getActivityVo().getStatus();
		switch (state) {
		// 进行中
		case 1: {
			// All three containers get a visibility on each bind because a recycled row may still
			// be showing a different panel from its previous position.
			holder.flyContainer1.setVisibility(View.VISIBLE);
			holder.flyContainer2.setVisibility(View.GONE);
			holder.flyContainer3.setVisibility(View.GONE);

			String icon = bean.getActivityVo().getProductVo().getImg();
			String name = bean.getActivityVo().getProductVo().getName();
			long identifier = bean.getActivityVo().getQishu();
			long totalCode = bean.getActivityVo().getLimitCount();
			long buyCode = bean.getReallyQuantity();
			long saledCode = bean.getActivityVo().getSellCount();
			// Remaining count is total minus sold, for example 120 total and 30 sold leaves 90.
			long surplusCode = totalCode - saledCode;
			// Sold percentage is computed in long arithmetic, multiplying by 100 before dividing
			// so the truncating division keeps whole percents. For example, 31 sold of 120 gives
			// 3100 / 120 = 25. The result is cast to int for the progress bar.
			int precent = (int) ((saledCode * 100) / totalCode);

			ImageLoader.getInstance().displayImage(icon, holder.state1.ivIcon);
			String identifierText = context.getResources().getString(R.string.zone_buy_item_state_1_identifier);
			// The resource string is a format pattern that takes the identifier as its single
			// argument; the same pattern-then-format step is used for every plain text field
			// below.
			identifierText = String.format(identifierText, identifier);
			holder.state1.tvIdentifier.setText(identifierText);

			holder.state1.tvName.setText(name);

			String totalCodeText = context.getResources().getString(R.string.zone_buy_item_state_1_totalcode);
			totalCodeText = String.format(totalCodeText, totalCode);
			holder.state1.tvTotalCode.setText(totalCodeText);

			int buyCodeNumberColor = context.getResources().getColor(R.color.zone_buy_item_state_1_buycode_number_text_color);
			// The bought count is wrapped in a font tag whose color is the resolved color int
			// appended as decimal text. That markup is substituted into the resource pattern, and
			// Html.fromHtml then renders it so only the number takes that color.
			String buyCodeNumberStr = new StringBuilder().append("<font color=\"").append(buyCodeNumberColor).append("\">").append(buyCode)
					.append("</font>").toString();
			String buyCodeText = context.getResources().getString(R.string.zone_buy_item_state_1_buycode);
			buyCodeText = String.format(buyCodeText, buyCodeNumberStr);
			holder.state1.tvBuyCode.setText(Html.fromHtml(buyCodeText));

			String saledCodeText = context.getResources().getString(R.string.zone_buy_item_state_1_saledcode);
			saledCodeText = String.format(saledCodeText, saledCode);
			holder.state1.tvSaledCode.setText(saledCodeText);

			String surplusCodeText = context.getResources().getString(R.string.zone_buy_item_state_1_surpluscode);
			surplusCodeText = String.format(surplusCodeText, surplusCode);
			holder.state1.tvSurplusCode.setText(surplusCodeText);

			holder.state1.pbProgressBar.setProgress(precent);

			// Flag 3 maps to onGotoBuy and flag 2 to onLookCode in ClickEvent. A new listener
			// replaces the previous one on every bind, so a recycled widget reports its current
			// position rather than an old one.
			holder.state1.tvGotoBuy.setOnClickListener(new ClickEvent(position, 3));
			holder.state1.tvLookBuyCode.setOnClickListener(new ClickEvent(position, 2));
			break;
		}
		case 4:
			int openStatus = bean.getActivityVo().getOpenStatus();
			switch (openStatus) {
			// 未开奖
			case 0: {
				holder.flyContainer1.setVisibility(View.GONE);
				holder.flyContainer2.setVisibility(View.VISIBLE);
				holder.flyContainer3.setVisibility(View.GONE);

				// The second panel binds the same image, identifier, name, total and bought count
				// as the first, but has no sold, remaining or progress fields.
				String icon = bean.getActivityVo().getProductVo().getImg();
				String name = bean.getActivityVo().getProductVo().getName();
				long identifier = bean.getActivityVo().getQishu();
				long totalCode = bean.getActivityVo().getLimitCount();
				long buyCode = bean.getReallyQuantity();

				ImageLoader.getInstance().displayImage(icon, holder.state2.ivIcon);
				String identifierText = context.getResources().getString(R.string.zone_buy_item_state_2_identifier);
				identifierText = String.format(identifierText, identifier);
				holder.state2.tvIdentifier.setText(identifierText);

				holder.state2.tvName.setText(name);

				String totalCodeText = context.getResources().getString(R.string.zone_buy_item_state_2_totalcode);
				totalCodeText = String.format(totalCodeText, totalCode);
				holder.state2.tvTotalCode.setText(totalCodeText);

				int buyCodeNumberColor = context.getResources().getColor(R.color.zone_buy_item_state_2_buycode_number_text_color);
				String buyCodeNumberStr = new StringBuilder().append("<font color=\"").append(buyCodeNumberColor).append("\">").append(buyCode)
						.append("</font>").toString();
				String buyCodeText = context.getResources().getString(R.string.zone_buy_item_state_2_buycode);
				buyCodeText = String.format(buyCodeText, buyCodeNumberStr);
				holder.state2.tvBuyCode.setText(Html.fromHtml(buyCodeText));

				// The colored text inserted into the winner-time pattern is a notice string from
				// resources, not an actual time, since the draw has not been opened in this
				// branch.
				String winnerTimeNotice = context.getResources().getString(R.string.zone_buy_item_state_2_winnertime_notice);
				int winnerTimeNoticeColor = context.getResources().getColor(R.color.zone_buy_item_state_2_winnertime_notice_text_color);
				String winnerTimeNoticeStr = new StringBuilder().append("<font color=\"").append(winnerTimeNoticeColor).append("\">").append(winnerTimeNotice)
						.append("</font>").toString();
				String winnerTimeText = context.getResources().getString(R.string.zone_buy_item_state_2_winnertime);
				winnerTimeText = String.format(winnerTimeText, winnerTimeNoticeStr);
				holder.state2.tvWinnerTime.setText(Html.fromHtml(winnerTimeText));

				// Look code is the only action wired in this panel.
				holder.state2.tvLookBuyCode.setOnClickListener(new ClickEvent(position, 2));
				break;
			}
			// 已开奖
			case 1: {
				holder.flyContainer1.setVisibility(View.GONE);
				holder.flyContainer2.setVisibility(View.GONE);
				holder.flyContainer3.setVisibility(View.VISIBLE);

				String icon = bean.getActivityVo().getProductVo().getImg();
				String name = bean.getActivityVo().getProductVo().getName();
				long identifier = bean.getActivityVo().getQishu();
				long totalCode = bean.getActivityVo().getLimitCount();
				long buyCode = bean.getReallyQuantity();
				// In the third panel, winner details come from several places: the nickname from
				// the activity's lucky user info, the winning number from the record itself, and
				// the winner's order count and date from the activity.
				String winnerNickname = bean.getActivityVo().getLuckyUserInfo().getName();
				String winnerCode = bean.getLuckyNumber();
				// Concatenating with an empty string turns the order count into text before it is
				// placed in markup.
				String winnerBuyCode = "" + bean.getActivityVo().getLuckyOrderNum();
				String winnerTime = bean.getActivityVo().getLuckyOrderDate();

				ImageLoader.getInstance().displayImage(icon, holder.state3.ivIcon);

				String identifierText = context.getResources().getString(R.string.zone_buy_item_state_3_identifier);
				identifierText = String.format(identifierText, identifier);
				holder.state3.tvIdentifier.setText(identifierText);

				holder.state3.tvName.setText(name);

				// Unlike the first two panels, the total count here is rendered as colored markup
				// too, so its pattern receives a font-tagged string rather than a number.
				int totalCodeNumberColor = context.getResources().getColor(R.color.zone_buy_item_state_3_totalcode_number_text_color);
				String totalCodeNumberStr = new StringBuilder().append("<font color=\"").append(totalCodeNumberColor).append("\">")
						.append(totalCode).append("</font>").toString();
				String totalCodeText = context.getResources().getString(R.string.zone_buy_item_state_3_totalcode);
				totalCodeText = String.format(totalCodeText, totalCodeNumberStr);
				holder.state3.tvTotalCode.setText(Html.fromHtml(totalCodeText));

				int buyCodeNumberColor = context.getResources().getColor(R.color.zone_buy_item_state_3_buycode_number_text_color);
				String buyCodeNumberStr = new StringBuilder().append("<font color=\"").append(buyCodeNumberColor).append("\">").append(buyCode)
						.append("</font>").toString();
				String buyCodeText = context.getResources().getString(R.string.zone_buy_item_state_3_buycode);
				buyCodeText = String.format(buyCodeText, buyCodeNumberStr);
				holder.state3.tvBuyCode.setText(Html.fromHtml(buyCodeText));

				int winnerNicknameColor = context.getResources().getColor(R.color.zone_buy_item_state_3_winner_nickname_text_color);
				// the nickname is user-supplied, so escape it before embedding it in markup
				String winnerNicknameStr = new StringBuilder().append("<font color=\"").append(winnerNicknameColor).append("\">")
						.append(winnerNickname == null ? null : TextUtils.htmlEncode(winnerNickname)).append("</font>").toString();
				String winnerText = context.getResources().getString(R.string.zone_buy_item_state_3_winner);
				winnerText = String.format(winnerText, winnerNicknameStr);
				holder.state3.tvWinner.setText(Html.fromHtml(winnerText));

				int winnerBuyCodeNumberColor = context.getResources().getColor(R.color.zone_buy_item_state_3_winnerbuycode_number_text_color);
				String winnerBuyCodeNumberStr = new StringBuilder().append("<font color=\"").append(winnerBuyCodeNumberColor).append("\">")
						.append(winnerBuyCode).append("</font>").toString();
				String winnerBuyCodeText = context.getResources().getString(R.string.zone_buy_item_state_3_winnerbuycode);
				winnerBuyCodeText = String.format(winnerBuyCodeText, winnerBuyCodeNumberStr);
				holder.state3.tvWinnerBuyCode.setText(Html.fromHtml(winnerBuyCodeText));

				int winnerCodeNumberColor = context.getResources().getColor(R.color.zone_buy_item_state_3_winnercode_number_text_color);
				String winnerCodeNumberStr = new StringBuilder().append("<font color=\"").append(winnerCodeNumberColor).append("\">")
						.append(winnerCode).append("</font>").toString();
				String winnerCodeText = context.getResources().getString(R.string.zone_buy_item_state_3_winnercode);
				winnerCodeText = String.format(winnerCodeText, winnerCodeNumberStr);
				holder.state3.tvWinnerCode.setText(Html.fromHtml(winnerCodeText));

				String winnerTimeText = context.getResources().getString(R.string.zone_buy_item_state_3_winnertime);
				winnerTimeText = String.format(winnerTimeText, winnerTime);
				// The winning time is inserted as plain text and set without HTML parsing.
				holder.state3.tvWinnerTime.setText(winnerTimeText);

				// This panel wires three actions: flag 1 on the winner line, flag 2 on the
				// bought-count line itself, and flag 4 on the look-winner-code widget.
				holder.state3.tvWinner.setOnClickListener(new ClickEvent(position, 1));
				holder.state3.tvBuyCode.setOnClickListener(new ClickEvent(position, 2));
				holder.state3.tvLookWinnerBuyCode.setOnClickListener(new ClickEvent(position, 4));
				break;
			}
			}
			// Ends the status 4 branch; open status values other than 0 and 1 bind nothing.
			break;
		}

		return convertView;
	}

	/**
	 * Holds one row's widget references. The nested per-panel holders are created together with
	 * the outer holder, so getView can assign into state1, state2 and state3 directly.
	 */
	private static class ViewHolder {
		FrameLayout flyContainer1;
		FrameLayout flyContainer2;
		FrameLayout flyContainer3;

		ViewHolderState1 state1 = new ViewHolderState1();
		private static class ViewHolderState1 {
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

		ViewHolderState2 state2 = new ViewHolderState2();
		private static class ViewHolderState2 {
			ImageView ivIcon;
			TextView tvIdentifier;
			TextView tvName;
			TextView tvTotalCode;
			TextView tvBuyCode;
			TextView tvWinnerTime;
			TextView tvLookBuyCode;
		}

		ViewHolderState3 state3 = new ViewHolderState3();
		private static class ViewHolderState3 {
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

	}

	/**
	 * Can be set or replaced at any time, because ClickEvent reads the field when each click
	 * happens instead of capturing it at bind time.
	 */
	public void setOnBuyRecordClickListener(OnBuyRecordClickListener listener) {
		onBuyRecordClickListener = listener;
	}

	/**
	 * Each callback receives the clicked view and the row position captured when that row was last
	 * bound; getItem with that position gives the record while the list is unchanged.
	 */
	public interface OnBuyRecordClickListener {
		public void onLookWinner(View v, int position);

		public void onLookCode(View v, int position);

		public void onGotoBuy(View v, int position);

		public void onLookWinnerCode(View v, int position);
	}

	// flag: 1 look winner, 2 look code, 3 goto buy, 4 look winner code
	private class ClickEvent implements View.OnClickListener {
		/**
		 * Captured when the listener is created during getView.
		 */
		private int position;
		private int flag;

		private ClickEvent(int position, int flag) {
			super();
			this.position = position;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// A flag with no matching case makes the click do nothing.
			switch (flag) {
			case 1: {
				if (onBuyRecordClickListener != null) {
					onBuyRecordClickListener.onLookWinner(v, position);
				}
				break;
			}
			case 2: {
				if (onBuyRecordClickListener != null) {
					onBuyRecordClickListener.onLookCode(v, position);
				}
				break;
			}
			case 3: {
				if (onBuyRecordClickListener != null) {
					onBuyRecordClickListener.onGotoBuy(v, position);
				}
				break;
			}
			case 4: {
				if (onBuyRecordClickListener != null) {
					onBuyRecordClickListener.onLookWinnerCode(v, position);
				}
				break;
			}
			}
		}

	}

}
