/*
 * Shows the sales progress of an activity that has not yet been drawn: period number, product name
 * and title, a percent-sold bar and the sold, total and remaining counts. Every value is read from
 * DetailService once, when the view is created. With no callback, the view changes only when
 * InfoFragment replaces this fragment with a new one.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.DetailService;

public class ProgressState1Fragment extends BaseFragment
{
	private DetailService detailService; // 服务接口
	
	public ProgressState1Fragment(DetailService detailService)
	{
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_detail_progress_state_1, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		String name = String.valueOf(detailService.getActInfo().getProductVo().getName());
	
		// The name and title are joined with no separator, and tvTitle parses the joined text as
		// HTML.
		String title = new StringBuilder(name).append(detailService.getActInfo().getProductVo().getTitle()).toString();
		
		long identifier = detailService.getActInfo().getQishu();
		
		long saledCode = detailService.getActInfo().getSellCount();
		long totalCode = detailService.getActInfo().getLimitCount();
		// The remaining count is the total minus the sold count. For example, 120 total and 37
		// sold leaves 83.
		long surplusCode = totalCode - saledCode;
		
		// Multiplying before dividing keeps the integer division from always giving 0. For
		// example, 37 * 100 / 120 = 30, a whole percent with the fraction dropped.
		int precent = (int)(saledCode * 100 / totalCode);
		
		TextView tvIdentifier = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_identifier);
		String identifierString = getResources().getString(R.string.detail_progress_identifier);
		// The resource format string receives the period number as a long.
		String identifierText = String.format(identifierString, identifier);
		tvIdentifier.setText(identifierText);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_title);
		tvTitle.setText(Html.fromHtml(title));
		
		ProgressBar pbBuyProgress = (ProgressBar)view.findViewById(R.id.pb_detail_progress_state_1_buyprogress);
		pbBuyProgress.setProgress(precent);

		TextView tvSaledCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_saledcode);
		TextView tvTotalCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_totalcode);
		TextView tvSurplusCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_surpluscode);
		
		String saledCodeText = String.valueOf(saledCode);
		// Wrapping the string in a StringBuilder and calling toString gives back the same text, so
		// each count is shown as a plain decimal.
		tvSaledCode.setText(new StringBuilder(saledCodeText).toString());
		
		String totalCodeText = String.valueOf(totalCode);
		tvTotalCode.setText(new StringBuilder(totalCodeText).toString());
		
		String surplusCodeText = String.valueOf(surplusCode);
		tvSurplusCode.setText(new StringBuilder(surplusCodeText).toString());
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
