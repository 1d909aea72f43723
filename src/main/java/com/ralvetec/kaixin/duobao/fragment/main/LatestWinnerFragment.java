/*
 * Hosts the latest-draw tab: a navigation bar in one container and, in a second container, a child
 * fragment that follows the download state of a LatestWinnerService. onViewCreated creates the
 * service, registers the Handler callback, shows a loading fragment and starts a download. The
 * callback then swaps in a no-data, error or list fragment according to the message code. The
 * error fragment's retry shows loading again and downloads again, and the list fragment receives
 * this same service instance so it can read the data already fetched.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.OtherActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.ErrorFragment;
import com.ralvetec.kaixin.duobao.fragment.common.LoadingFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.service.LatestWinnerService;

/**
 * 最新揭晓界面控制类
 */
public class LatestWinnerFragment extends BaseFragment {

    /**
     * Created in onViewCreated, so every listener below assumes the view has already been created.
     */
    private LatestWinnerService latestWinnerService;

    /**
     * Handler for the navigation bar's right icon; it passes OtherActivity.More under the "frg"
     * extra.
     */
    private View.OnClickListener moreEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LatestWinnerFragment.this.getContext(),OtherActivity.class);
            intent.putExtra("frg",OtherActivity.More);
            startActivity(intent);
        }
    };

    /**
     * Retry handler given to the error fragment: it puts loading back in the container and
     * downloads again, so the callback below runs once more with the new result.
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment();
            repleaceFragment(R.id.fly_main_latest_winner_container,loadingFragment);
            latestWinnerService.download();
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only the three download results are handled; any other message code leaves the
            // container unchanged.
            switch (msg.what) {
                case LatestWinnerService.Download_Null: {
                    NoDataFragment noDataFragment = new NoDataFragment();
                    repleaceFragment(R.id.fly_main_latest_winner_container,noDataFragment);
                    break;
                }
                case LatestWinnerService.Download_Fail: {
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_main_latest_winner_container,errorFragment);
                    break;
                }
                case LatestWinnerService.Download_OK: {
                    // The list fragment shares this service, so it shows the list already
                    // downloaded and goes on receiving the service's refresh and paging messages.
                    LatestWinnerListFragment latestWinnerListFragment = new LatestWinnerListFragment(latestWinnerService);
                    repleaceFragment(R.id.fly_main_latest_winner_container,latestWinnerListFragment);
                    break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_latest_winner,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        latestWinnerService = new LatestWinnerService();
        // The callback is registered before download() is called, so the result message has a
        // receiver.
        latestWinnerService.addCallback(callback);
        NavigationFragment navigationFragment = new NavigationFragment();
        // No back button on this top-level tab; the right icon opens the More screen through
        // moreEvent.
        navigationFragment.setBack(false);
        navigationFragment.setTitle(getResources().getString(R.string.main_latest_winner_title));
        navigationFragment.setRightIcon(R.drawable.more);
        navigationFragment.setRightClickListener(moreEvent);
        addFragment(R.id.fly_main_latest_winner_nav,navigationFragment);

        // The first loading fragment is added; each later result replaces whatever the container
        // holds.
        LoadingFragment loadingFragment = new LoadingFragment();
        addFragment(R.id.fly_main_latest_winner_container,loadingFragment);
        latestWinnerService.download();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback stops later service messages from swapping fragments in this
        // destroyed fragment.
        latestWinnerService.removeCallback(callback);
    }
}
