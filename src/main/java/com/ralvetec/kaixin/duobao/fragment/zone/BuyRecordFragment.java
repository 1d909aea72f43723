/*
 * Hosts the purchase-record screen in one container. It shows a loading view first, then swaps in
 * the list, a no-data view or an error view according to the download result that ZoneService
 * reports. The service passed to the constructor is shared by the callback, the retry and the
 * child list fragment. The callback is added before the first download starts and removed in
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

public class BuyRecordFragment extends BaseFragment {
    private ZoneService zoneService;
    
    public BuyRecordFragment(ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zone_buy_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback is added before downloadBuyRecord is called, so a listener is already in
        // place when the result is reported.
        zoneService.addCallback(callback);
        LoadingFragment loadingFragment = new LoadingFragment();
        // The container is empty on first creation, so the loading view is added; every later
        // change uses replace.
        addFragment(R.id.fly_zone_buy_record_container, loadingFragment);
        zoneService.downloadBuyRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        zoneService.removeCallback(callback);
    }

    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment();
            // Retry from the error view puts the loading view back and downloads again, so the
            // same callback picks the next view.
            repleaceFragment(R.id.fly_zone_buy_record_container, loadingFragment);
            zoneService.downloadBuyRecord();
        }
    };
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ZoneService.BuyRecord_Download_OK:
                    BuyRecordListFragment buyRecordListFragment = new BuyRecordListFragment(zoneService);
                    repleaceFragment(R.id.fly_zone_buy_record_container, buyRecordListFragment);
                    break;
                case ZoneService.BuyRecord_Download_Null:
                    NoDataFragment noDataFragment = new NoDataFragment();
                    repleaceFragment(R.id.fly_zone_buy_record_container, noDataFragment);
                    break;
                case ZoneService.BuyRecord_Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_zone_buy_record_container, errorFragment);
                    break;
            }
            // Returning false leaves the message to any further handling. Codes not listed here,
            // such as the list fragment's refresh and more codes, are ignored.
            return false;
        }
    };
}
