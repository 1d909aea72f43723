/*
 * Hosts the winner-record screen. It puts a loading fragment into the container, asks its own
 * MyService for the records, and then swaps the container's content by the reply: a list fragment
 * that shares this service on success, a no-data fragment when there are no records, or an error
 * fragment. The error fragment's retry puts the loading fragment back and asks again.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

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
import com.ralvetec.kaixin.duobao.service.MyService;

public class WinnerRecordFragment extends BaseFragment {


    /**
     * A fresh MyService is made for each created view rather than taken from a shared instance;
     * the list fragment is handed this object so both work on the same records.
     */
    private MyService myService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_winner_record, container, false);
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

        LoadingFragment loadingFragment = new LoadingFragment();
        addFragment(R.id.fly_my_winner_record_container, loadingFragment);
        // The request goes out after the loading fragment is added, so the reply replaces it in
        // the container.
        myService.downloadWinnerRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the callback of the current service is removed; services left over from earlier
        // views were already unhooked in onViewCreated.
        myService.removeCallback(callback);
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyService.WinnerRecord_Download_OK:

                    // The service is passed on so the list fragment shows the records already
                    // downloaded instead of loading them again.
                    WinnerRecordListFragment winnerRecordListFragment = new WinnerRecordListFragment(myService);
                    repleaceFragment(R.id.fly_my_winner_record_container, winnerRecordListFragment);

                    break;
                case MyService.WinnerRecord_Download_Null:

                    NoDataFragment noDataFragment = new NoDataFragment();
                    repleaceFragment(R.id.fly_my_winner_record_container, noDataFragment);

                    break;
                case MyService.WinnerRecord_Download_Fail:

                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_my_winner_record_container, errorFragment);

                    break;
            }
            return false;
        }
    };

    /**
     * Retry replaces the error fragment that is now in the container, which is why
     * repleaceFragment is used here instead of addFragment.
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment();
            repleaceFragment(R.id.fly_my_winner_record_container, loadingFragment);
            myService.downloadWinnerRecord();
        }
    };
}
