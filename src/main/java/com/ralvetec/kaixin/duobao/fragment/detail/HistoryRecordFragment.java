/*
 * Loads history records through a DetailService supplied by its creator and shows the result in
 * its own container. A loading fragment comes first, followed by a list, a no-data page or an
 * error page with retry. The callback is registered when the view is created and removed in
 * onDestroy, and it reacts only to the history codes.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.ErrorFragment;
import com.ralvetec.kaixin.duobao.fragment.common.LoadingFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.service.DetailService;

/**
 * 历史记录
 */
public class HistoryRecordFragment extends BaseFragment {
	/**
	 * Not created here, so onDestroy only unregisters the callback and leaves the service alone.
	 */
	private DetailService detailService;

	public HistoryRecordFragment(DetailService detailService) {
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_history_record, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Registered before the download starts so the result message has a receiver.
		detailService.addCallback(callback);

		// 添加加载页面
		LoadingFragment loadingFragment = new LoadingFragment();
		addFragment(R.id.fly_detail_history_record_container, loadingFragment);

		// 获取历史记录
		detailService.downloadHistoryRecord();
	}

	// 重置的点击事件
	private View.OnClickListener resetEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoadingFragment loadingFragment = new LoadingFragment();
			repleaceFragment(R.id.fly_detail_history_record_container, loadingFragment);

			// Retry reuses the same service, so the result arrives through the callback that is
			// already registered.
			detailService.downloadHistoryRecord();
		}
	};

	// 回调
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			// 历史记录下载成功
			case DetailService.HistoryRecord_Download_OK:
				// The list fragment gets the same service and shows the records it just
				// downloaded.
				HistoryRecordListFragment historyRecordListFragment = new HistoryRecordListFragment(detailService);
				repleaceFragment(R.id.fly_detail_history_record_container, historyRecordListFragment);
				break;
			// 没有历史记录
			case DetailService.HistoryRecord_Download_Null:
				// No records shows a plain no-data page without a retry, unlike the failure case.
				NoDataFragment noDataFragment = new NoDataFragment();
				repleaceFragment(R.id.fly_detail_history_record_container, noDataFragment);
				break;
			// 历史记录下载失败
			case DetailService.HistoryRecord_Download_Fail:
				ErrorFragment errorFragment = new ErrorFragment();
				errorFragment.setResetEvent(resetEvent);
				repleaceFragment(R.id.fly_detail_history_record_container, errorFragment);
				break;
			}

			return false;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 注销回调
		detailService.removeCallback(callback);
	}
}
