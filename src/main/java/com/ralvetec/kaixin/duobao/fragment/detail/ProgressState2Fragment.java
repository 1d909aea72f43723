/*
 * Shows a drawn activity: the winner's avatar, name and id, the winning number, the winner's buy
 * count and the time. Name and title are built as in the other progress state. Several values are
 * wrapped in font tags and shown through Html.fromHtml. Every value is read from DetailService
 * once, when the view is created. Tapping the winner opens the winner's zone in ZoneActivity. The
 * compute button opens DetailActivity in ComputeRecord mode for this activity.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.DetailActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.ZoneActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.DetailService;
import com.ralvetec.kaixin.duobao.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProgressState2Fragment extends BaseFragment
{
	private DetailService detailService; // 服务接口
	
	public ProgressState2Fragment(DetailService detailService)
	{
		this.detailService = detailService;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_detail_progress_state_2, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		String icon = detailService.getActInfo().getLuckyUserInfo().getHeadImg();

		String title = new StringBuilder(String.valueOf(detailService.getActInfo().getProductVo().getName())).append(detailService.getActInfo().getProductVo().getTitle()).toString();
		
		long identifier = detailService.getActInfo().getQishu();
		
		String winnerName = detailService.getActInfo().getLuckyUserInfo().getName();
		// Adding the id to an empty string makes it text for the %s-style format below.
		String winnerId = "" + detailService.getActInfo().getLuckyUserInfo().getId();
		String winnerCode = detailService.getActInfo().getLuckyNumber();
		
		// The winner's buy count is turned into text the same way as the other numbers.
		String buyCode = new StringBuilder(String.valueOf(detailService.getActInfo().getLuckyOrderNum())).toString();
		
		String time = detailService.getActInfo().getLuckyOrderDate();
		
		TextView tvIdentifier = (TextView)view.findViewById(R.id.tv_detail_progress_state_2_identifier);
		String identifierStr = getResources().getString(R.string.detail_progress_identifier);
		String identifierText = String.format(identifierStr, identifier);
		tvIdentifier.setText(identifierText);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_detail_progress_state_2_title);
		tvTitle.setText(Html.fromHtml(title));
		
		RoundImageView ivIcon = (RoundImageView)view.findViewById(R.id.iv_detail_progress_state_2_icon);

		// The same default user icon is shown while the image loads, when it fails, and when the
		// image address is empty.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.main_my_user_icon)
		.showImageOnFail(R.drawable.main_my_user_icon)
		.showImageOnLoading(R.drawable.main_my_user_icon)
		.build();
		
		// The image loader draws the image into ivIcon asynchronously.
		ImageLoader.getInstance().displayImage(icon, ivIcon, options);
		
		TextView tvWinner = (TextView)view.findViewById(R.id.tv_detail_progress_state_2_winner);
		tvWinner.setOnClickListener(winnerEvent);
		// getColor returns a packed ARGB int, which is appended in decimal as the font tag's color
		// attribute.
		int winnerNameColor = getResources().getColor(R.color.detail_progress_state_2_winner_name_text_color);
		String winnerNameStr = new StringBuilder("<font color=\"").append(winnerNameColor).append("\">").append(winnerName).append("</font>").toString();
		String winnerStr = getResources().getString(R.string.detail_progress_state_2_winner);
		// The name, already wrapped in its font tag, goes into the resource format string, and the
		// whole result is parsed as HTML.
		tvWinner.setText(Html.fromHtml(String.format(winnerStr, winnerNameStr)));
		
		TextView tvWinnerId = (TextView)view.findViewById(R.id.tv_detail_progress_state_2_winnerid);
		String winnerIdStr = getResources().getString(R.string.detail_progress_state_2_winnerid);
		// The winner's id goes into its format string with no colour markup, unlike the name, the
		// winning number and the buy count.
		tvWinnerId.setText(Html.fromHtml(String.format(winnerIdStr, winnerId)));

		TextView tvWinnerCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_2_winnercode);
		int winnerCodeNumberColor = getResources().getColor(R.color.detail_progress_state_2_winnercode_number_text_color);
		String winnerCodeNumberStr = new StringBuilder("<font color=\"").append(winnerCodeNumberColor).append("\">").append(winnerCode).append("</font>").toString();
		String winnerCodeStr = getResources().getString(R.string.detail_progress_state_2_winnercode);
		tvWinnerCode.setText(Html.fromHtml(String.format(winnerCodeStr, winnerCodeNumberStr)));

		TextView tvBuyCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_2_buycode);
		int buyCodeNumberColor = getResources().getColor(R.color.detail_progress_state_2_buycode_number_text_color);
		String buyCodeNumberStr = new StringBuilder("<font color=\"").append(buyCodeNumberColor).append("\">").append(buyCode).append("</font>").toString();
		String buyCodeStr = getResources().getString(R.string.detail_progress_state_2_buycode);
		// The buy count is coloured with its own colour resource, in the same way as the winning
		// number above.
		tvBuyCode.setText(Html.fromHtml(String.format(buyCodeStr, buyCodeNumberStr)));

		TextView tvTime = (TextView)view.findViewById(R.id.tv_detail_progress_state_2_time);
		String timeStr = getResources().getString(R.string.detail_progress_state_2_time);
		tvTime.setText(Html.fromHtml(String.format(timeStr, time)));

		// This button has no field, so it is looked up and wired in a single call.
		view.findViewById(R.id.btn_detail_progress_state_2_compute).setOnClickListener(computeEvent);
	}

	private View.OnClickListener computeEvent = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(getContext(), DetailActivity.class);
			
			intent.putExtra("frg", DetailActivity.ComputeRecord);
			// This passes the activity's own id, whereas the history list passes each record's
			// activity id.
			intent.putExtra("actId", detailService.getActInfo().getId());
			
			startActivity(intent);
		}
	};
	
	private View.OnClickListener winnerEvent = new View.OnClickListener(){ // 中奖者点击事件
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(getContext(), ZoneActivity.class);
			
			intent.putExtra("frg", ZoneActivity.Zone);
			
			// The id is read again at tap time, from the same lucky user info shown in the winner
			// line.
			intent.putExtra("userId", detailService.getActInfo().getLuckyUserInfo().getId());
			
			startActivity(intent);
		}
	};
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
