/*
 * Loads the calculation record for the activity id found in the hosting activity's intent and
 * shows it. The navigation bar's right-hand text opens a dialog that explains the formula. The
 * fragment creates its own ComputeService, registers the callback and sets the id before it shows
 * a loading fragment and starts the download. The callback then swaps the container to
 * ComputeRecordListFragment on success, or to an ErrorFragment whose reset runs the download
 * again. Missing extras or a missing actId finish the activity.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.app.AlertDialog;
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
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.service.ComputeService;

/**
 * 计算记录
 */
public class ComputeRecordFragment extends BaseFragment {

	/**
	 * Created in onViewCreated and left null when the activity finishes early, which is why
	 * onDestroy checks it.
	 */
	private ComputeService computeService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_compute_record, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
			getActivity().finish();
			return;
		}
		// -1 is the default for an absent extra, so an intent without actId ends the screen.
		long actId = getActivity().getIntent().getExtras().getLong("actId", -1);
		if (actId == -1) {
			getActivity().finish();
			return;
		}

		// 添加导航
		NavigationFragment navigation = new NavigationFragment();
		navigation.setTitle(getResources().getString(R.string.detail_compute_record_title));
		navigation.setRightText(getResources().getString(R.string.detail_compute_record_formula));
		addFragment(R.id.fly_detail_compute_record_nav, navigation);
		navigation.setRightClickListener(formulaEvent);

		// 初始化计算记录数据
		computeService = new ComputeService();
		// The callback is registered before the download starts so the result message has a
		// receiver.
		computeService.addCallback(callback);
		computeService.setActId(actId);

		LoadingFragment loadingFragment = new LoadingFragment();
		// The loading fragment fills the container until the callback replaces it.
		addFragment(R.id.fly_detail_compute_record_container, loadingFragment);
		computeService.download();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 注销回调
		if (computeService != null) {
			computeService.removeCallback(callback);
		}
	}

	/**
	 * 显示公式对话框
	 */
	private void dialog() {
		// Only a negative button with a null listener is set, so pressing it just closes the
		// dialog.
		new AlertDialog.Builder(getContext()).setTitle(R.string.detail_compute_record_formula_dialog_title).setIcon(R.drawable.ic_launcher).setMessage(R.string.detail_compute_record_formula_dialog_message).setNegativeButton(R.string.com_dialog_ok, null).show();
	}

	/**
	 * 公式点击事件
	 */
	private View.OnClickListener formulaEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog();
		}
	};

	/**
	 * 重置点击事件
	 */
	private View.OnClickListener resetEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Retry puts the loading fragment back and reruns the download with the same service
			// and actId.
			LoadingFragment loadingFragment = new LoadingFragment();
			repleaceFragment(R.id.fly_detail_compute_record_container, loadingFragment);
			computeService.download();
		}
	};

	/**
	 * 回调
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			// 计算记录下载成功
			case ComputeService.ComputeRecord_Download_OK:
				// The list fragment gets this same service and renders the data it just
				// downloaded.
				ComputeRecordListFragment computeRecordFragment = new ComputeRecordListFragment(computeService);
				repleaceFragment(R.id.fly_detail_compute_record_container, computeRecordFragment);
				break;
			// Null and Fail are handled the same way: an error page with retry.
			case ComputeService.ComputeRecord_Download_Null:
				ErrorFragment errorFragment = new ErrorFragment();
				errorFragment.setResetEvent(resetEvent);
				repleaceFragment(R.id.fly_detail_compute_record_container, errorFragment);
				break;
			case ComputeService.ComputeRecord_Download_Fail:
				ErrorFragment errorFragment2 = new ErrorFragment();
				errorFragment2.setResetEvent(resetEvent);
				repleaceFragment(R.id.fly_detail_compute_record_container, errorFragment2);
				break;

			default:
				break;
			}

			return false;
		}
	};
}
