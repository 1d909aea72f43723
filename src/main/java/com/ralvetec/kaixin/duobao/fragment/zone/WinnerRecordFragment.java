/*
 * Fills one container with the state of the winner-record download. A loading placeholder shows
 * while it runs, then the record list, a no-data view or an error view, depending on the result
 * message from ZoneService. The error view's retry puts the placeholder back and starts the
 * download again. The callback is registered on the service in onViewCreated and removed in
 * onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.zone;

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
import com.ralvetec.kaixin.duobao.service.ZoneService;

public class WinnerRecordFragment extends BaseFragment {

    private ZoneService zoneService;

    /**
     * 重新加载
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment();
            // Follows the same sequence as onViewCreated, but it replaces the error view instead
            // of adding to an empty container.
            repleaceFragment(R.id.fly_zone_winner_record_container, loadingFragment);
            zoneService.downloadWinnerRecord();
        }
    };

    /**
     * 构造函数
     *
     * @param zoneService
     */
    public WinnerRecordFragment(ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    /**
     * 创建视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_zone_winner_record,
                container,
                false
        );
    }

    /**
     * 视图创建
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registering before the download starts means the result is not missed. The callback
        // field is set by its initializer when the object is built, so it is not null here even
        // though it is declared further down.
        zoneService.addCallback(callback);

        LoadingFragment loadingFragment = new LoadingFragment();
        // addFragment puts the first content into the empty container; every later state change
        // uses repleaceFragment.
        addFragment(R.id.fly_zone_winner_record_container, loadingFragment);
        zoneService.downloadWinnerRecord();
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        zoneService.removeCallback(callback);
    }

    /**
     * 回调处理
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the three winner-record download results are handled; any other message code
            // passes through the switch with no effect.
            switch (msg.what) {
                case ZoneService.WinnerRecord_Download_OK:
                    WinnerRecordListFragment winnerRecordListFragment = new WinnerRecordListFragment(zoneService);
                    repleaceFragment(R.id.fly_zone_winner_record_container, winnerRecordListFragment);
                    break;
                case ZoneService.WinnerRecord_Download_Null:
                    NoDataFragment noDataFragment = new NoDataFragment();
                    repleaceFragment(R.id.fly_zone_winner_record_container, noDataFragment);
                    break;
                case ZoneService.WinnerRecord_Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_zone_winner_record_container, errorFragment);
                    break;
            }
            return false;
        }
    };

}
