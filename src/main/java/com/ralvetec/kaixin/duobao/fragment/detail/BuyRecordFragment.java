/*
 * Container that shows the purchase-record list for the DetailService's item and swaps its child
 * according to the download result. onViewCreated registers a callback, shows a LoadingFragment
 * and starts downloadBuyRecord. The callback then replaces the loading view with a NoDataFragment,
 * an ErrorFragment with a retry action, or a BuyRecordListFragment that shares the same service.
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
 * 参与记录容器界面
 */
public class BuyRecordFragment extends BaseFragment {
	private DetailService detailService;

	public BuyRecordFragment(DetailService detailService) {
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_buy_record, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 添加资料回调监听
		detailService.addCallback(callback);

		LoadingFragment lf = new LoadingFragment();
		addFragment(R.id.fly_detail_buy_record_container, lf);

		// 取得参与记录数据
		detailService.downloadBuyRecord();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		detailService.removeCallback(callback);
	};

	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Any other message code from the shared service falls through and leaves the
			// container unchanged.
			switch (msg.what) {
			case DetailService.BuyRecord_Download_Null:
				NoDataFragment nd = new NoDataFragment();
				repleaceFragment(R.id.fly_detail_buy_record_container, nd);
				break;

			case DetailService.BuyRecord_Download_Fail:
				ErrorFragment ef = new ErrorFragment();
				ef.setResetEvent(resetEvent);
				repleaceFragment(R.id.fly_detail_buy_record_container, ef);
				break;

			case DetailService.BuyRecord_Download_OK:
				BuyRecordListFragment brlf = new BuyRecordListFragment(
						detailService);
				repleaceFragment(R.id.fly_detail_buy_record_container, brlf);
				break;
			}
			return false;
		}
	};

	/**
	 * 重试按钮
	 */
	private View.OnClickListener resetEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry repeats the initial sequence: loading view first, then a new download whose
			// result comes back through the same callback.
			LoadingFragment lf = new LoadingFragment();
			repleaceFragment(R.id.fly_detail_buy_record_container, lf);

			detailService.downloadBuyRecord();

		}
	};

}
