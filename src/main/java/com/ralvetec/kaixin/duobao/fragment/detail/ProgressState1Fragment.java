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

/**
 * Progress area while an activity is selling: shows the sold, total and remaining counts and a
 * percentage bar.
 */
public class ProgressState1Fragment extends BaseFragment
{
	private DetailService detailService; // 01.服务接口
	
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
		
		// String.valueOf turns a null name into the text "null" rather than throwing.
		String name = String.valueOf(detailService.getActInfo().getProductVo().getName()); // 01-01
	
		// The title is passed through Html.fromHtml below, so markup in the name or title is
		// rendered, not shown literally.
		String title = new StringBuilder(name).append(detailService.getActInfo().getProductVo().getTitle()).toString(); // 01-02
		
		long identifier = detailService.getActInfo().getQishu(); // 02-01
		
		long saledCode = detailService.getActInfo().getSellCount(); // 03-01
		long totalCode = detailService.getActInfo().getLimitCount(); // 03-02
		// Example: limit 120 and 37 sold leaves 83.
		long surplusCode = totalCode - saledCode; // 03-03
		
		// The division is done on longs, with multiplication first, then truncated. For example,
		// 37 * 100 / 120 = 30. The limit count must be nonzero here.
		int precent = (int)(saledCode * 100 / totalCode); // 04-01
		
		TextView tvIdentifier = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_identifier); // 05-01
		String identifierString = getResources().getString(R.string.detail_progress_identifier);
		String identifierText = String.format(identifierString, identifier);
		tvIdentifier.setText(identifierText);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_title); // 06-01
		tvTitle.setText(Html.fromHtml(title));
		
		ProgressBar pbBuyProgress = (ProgressBar)view.findViewById(R.id.pb_detail_progress_state_1_buyprogress); // 07-01
		pbBuyProgress.setProgress(precent);

		TextView tvSaledCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_saledcode); // 08-01
		TextView tvTotalCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_totalcode); // 08-02
		TextView tvSurplusCode = (TextView)view.findViewById(R.id.tv_detail_progress_state_1_surpluscode); // 08-03
		
		String saledCodeText = String.valueOf(saledCode); // 09-01
		tvSaledCode.setText(new StringBuilder(saledCodeText).toString());
		
		String totalCodeText = String.valueOf(totalCode); // 09-02
		tvTotalCode.setText(new StringBuilder(totalCodeText).toString());
		
		String surplusCodeText = String.valueOf(surplusCode); // 09-03
		tvSurplusCode.setText(new StringBuilder(surplusCodeText).toString());
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
