/*
 * Bottom bar shown on the detail screen while waiting, offering a jump to the item's last
 * activity. It reads the last activity from DetailService's act info and fills the selling text
 * with that activity's qishu. Both the whole bar and the go-to-buy button open DetailActivity for
 * that activity's id.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.DetailActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.DetailService;

/**
 * 等待中展示
 */
public class BottomState2Fragment extends BaseFragment {
	private DetailService detailService;

	public BottomState2Fragment(DetailService detailService) {
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_bottom_state_2,
				container, false);
	}
 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TextView tvSelling = (TextView) view
				.findViewById(R.id.tv_detail_bottom_state_2_selling);

		// Without a last activity, the selling text stays as it is in the layout.
		if (detailService.getActInfo().getLastActivity() != null) {
			String id = "" + detailService.getActInfo().getLastActivity().getQishu();
			String sellingText = getResources()
					.getString(R.string.detail_bottom_state_2_selling);
			// The qishu is turned into a string first, then substituted into the string resource's
			// format placeholder.
			sellingText = String.format(sellingText, id);
			tvSelling.setText(sellingText);
		}

		view.setOnClickListener(gotoEvent);
		view.findViewById(R.id.iv_detail_bottom_state_2_gotobuy)
				.setOnClickListener(gotoEvent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 跳转前往相应页面
	 */
	private View.OnClickListener gotoEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no last activity (checked in onViewCreated too) there is no round to go to.
			if (detailService.getActInfo().getLastActivity() == null)
				return;
			long actId = detailService.getActInfo().getLastActivity().getActivityId();
			// The frg extra selects DetailActivity.Detail and actId carries the long id, so the
			// detail screen opens for the last activity.
			Intent intent = new Intent(getContext(), DetailActivity.class);
			intent.putExtra("frg", DetailActivity.Detail);
			intent.putExtra("actId", actId);
			startActivity(intent);
		}
	};
}
