/*
 * Entry screen of the detail page. It reads actId and goodsId from the hosting activity's intent
 * and finishes the activity when there are no extras or both ids are missing. Otherwise it adds a
 * navigation bar whose right icon returns to the main screen, creates a DetailService with the
 * callback and both ids, shows a loading fragment and downloads the activity info. The callback
 * swaps in an IndexFragment that receives this service, or an ErrorFragment whose reset retries
 * the download.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.MainActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.ErrorFragment;
import com.ralvetec.kaixin.duobao.fragment.common.LoadingFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.fragment.main.MainPresenter;
import com.ralvetec.kaixin.duobao.service.DetailService;

/**
 * 详情
 */
public class DetailFragment extends BaseFragment {
	/**
	 * Owned by this fragment and left null when the activity finishes early, hence the null check
	 * in onDestroy.
	 */
	private DetailService detailService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 尝试获得Bundle
		if (getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
			getActivity().finish();
			return;
		}
		long actId = getActivity().getIntent().getExtras().getLong("actId", -1);
		long goodsId = getActivity().getIntent().getExtras().getLong("goodsId", -1);
		// Only both ids missing ends the screen; with actId -1 and goodsId 42 the page still
		// loads, and the service is given the -1.
		if (actId == -1 && goodsId == -1) {
			getActivity().finish();
		} else {
			// 添加Navigation
			NavigationFragment fragment = new NavigationFragment();
			fragment.setTitle(getResources().getString(R.string.detail_title));
			fragment.setRightIcon(R.drawable.btn_index);
			addFragment(R.id.fly_detail_nav, fragment);
			fragment.setRightClickListener(indexEvent);

			// 实例化detailService
			detailService = new DetailService();
			// The callback is registered before the download starts so the result message has a
			// receiver.
			detailService.addCallback(callback);
			detailService.setActId(actId);
			detailService.setGoodsId(goodsId);

			// 添加加载进度页
			LoadingFragment loadingFragment = new LoadingFragment();
			addFragment(R.id.fly_detail_index_container, loadingFragment);

			// 通信
			detailService.downloadActInfo();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 销毁服务中的回调
		if (detailService != null) {
			detailService.removeCallback(callback);
		}
	}

	/**
	 * 重置的点击事件
	 */
	private View.OnClickListener resetEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry shows the loading fragment again and repeats the same download on the same
			// service.
			LoadingFragment loadingFragment = new LoadingFragment();
			repleaceFragment(R.id.fly_detail_index_container, loadingFragment);
			detailService.downloadActInfo();
		}
	};

	private View.OnClickListener indexEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The position is stored in the MainPresenter singleton before MainActivity is
			// started; this detail activity is not finished here.
			MainPresenter.getInstance().setPosition(0);
			Intent intent = new Intent(getContext(), MainActivity.class);
			startActivity(intent);

		}
	};

	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			// 活动信息下载成功
			case DetailService.ActInfo_Download_OK:
				// The index fragment receives this same service instance rather than a new one.
				IndexFragment indexFragment = new IndexFragment(detailService);
				repleaceFragment(R.id.fly_detail_index_container, indexFragment);
				break;
			// 活动信息下载失败
			case DetailService.ActInfo_Download_Fail:
				ErrorFragment errorFragment = new ErrorFragment();
				errorFragment.setResetEvent(resetEvent);
				repleaceFragment(R.id.fly_detail_index_container, errorFragment);
				break;
			}

			return false;
		}
	};
}
