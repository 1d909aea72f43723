/*
 * Shows the in-progress reveal state of one product by reading the current activity from the
 * DetailService passed to the constructor. It fills in the issue number and the HTML-rendered name
 * plus title, then starts the countdown with the remaining seconds. The service must already hold
 * activity info when the view is created, because every value is read once in onViewCreated.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.DetailService;
import com.ralvetec.kaixin.duobao.view.TimerTextView;

/**
 * 商品详情
 */
public class ProgressState3Fragment extends BaseFragment {

	/**
	 * Source of the activity info; it is read only in onViewCreated, so later changes to it appear
	 * only when the view is created again.
	 */
	private DetailService detailService;

	public ProgressState3Fragment(DetailService detailService) {
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_progress_state_3,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		/* 商品标题 */
		String title = detailService.getActInfo().getProductVo().getName()
				+ detailService.getActInfo().getProductVo().getTitle();

		/* 商品标识符 */
		long identifier = detailService.getActInfo().getQishu();

		/* 剩余秒数 */
		long time = detailService.getActInfo().getRemainSecond();

		/* 标识符 */
		TextView tvIdentifier = (TextView) view
				.findViewById(R.id.tv_detail_progress_state_3_identifier);
		String identifierStr = getResources().getString(
				R.string.detail_progress_identifier);
		// The long issue number fills the resource pattern's placeholder, so the pattern needs a
		// specifier that accepts a long (such as %d or %s), or String.format throws.
		String identifierText = String.format(identifierStr, identifier);
		tvIdentifier.setText(identifierText);

		/* 标题 */
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tv_detail_progress_state_3_title);
		tvTitle.setText(Html.fromHtml(title));

		/* 定时器 */
		TimerTextView tvTimer = (TimerTextView) view
				.findViewById(R.id.tv_detail_progress_state_3_timer);
		// The remaining seconds are handed to the timer view, which does the counting down from
		// here on.
		tvTimer.setTime(time);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
