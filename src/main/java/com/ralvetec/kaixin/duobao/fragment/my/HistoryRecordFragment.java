/*
 * Hosts the past-records screen as a container whose child fragment follows the download state:
 * loading first, then the record list, an empty placeholder or an error view. onViewCreated makes
 * a new MyService, registers callback, shows LoadingFragment and starts downloadHistoryRecord. The
 * callback swaps the child according to the service's result code. The error view's retry puts
 * loading back and downloads again through the same service. The list fragment is handed this
 * fragment's MyService, so both work on the same downloaded records.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.ErrorFragment;
import com.ralvetec.kaixin.duobao.fragment.common.LoadingFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.service.MyService;

/**
 * 往期记录界面
 */
public class HistoryRecordFragment extends BaseFragment {

    /**
     * Created anew in each onViewCreated and passed to the list fragment; its callback is removed
     * on replacement and in onDestroy.
     */
    private MyService myService;

    /**
     * Retry handler given to ErrorFragment; it reuses the current service instead of building a
     * new one.
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment(); // 加载fragment
            repleaceFragment(R.id.fly_my_history_record_container, loadingFragment); // 设置fragment
            myService.downloadHistoryRecord();
        }
    };

    /**
     * Each result code maps to exactly one child fragment, except NotLogin, which leaves the
     * container as it is and opens the login screen.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MyService.HistoryRecord_Download_OK:
                    HistoryRecordListFragment historyRecordListFragment = // 往期记录列表fragment
                            new HistoryRecordListFragment(myService); // 往期记录列表fragment
                    repleaceFragment(R.id.fly_my_history_record_container, historyRecordListFragment); // 设置fragment
                    break;
                case MyService.HistoryRecord_Download_Null:
                    NoDataFragment noDataFragment = new NoDataFragment(); // 往期记录列表为空的fragment
                    repleaceFragment(R.id.fly_my_history_record_container, noDataFragment); // 设置fragment
                    break;
                case MyService.HistoryRecord_Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment(); // 加载失败的fragment
                    // Without this, the error view would have no way to start the download again.
                    errorFragment.setResetEvent(resetEvent); // 设置重置事件
                    repleaceFragment(R.id.fly_my_history_record_container, errorFragment); // 设置fragment
                    break;
                case MyService.HistoryRecord_NotLogin: // 未登录
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_history_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (myService != null) {
            // A view made again gets a new service; the old one stops calling this fragment.
            myService.removeCallback(callback);
        }
        myService = new MyService();
        myService.addCallback(callback);

        LoadingFragment loadingFragment = new LoadingFragment(); // 加载fragment
        // Loading is shown before the download starts, so whichever result arrives replaces it.
        addFragment(R.id.fly_my_history_record_container, loadingFragment); // 显示加载界面

        // Called after addCallback, so the outcome is delivered to callback.
        myService.downloadHistoryRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        myService.removeCallback(callback);
    }
}
