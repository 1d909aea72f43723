/*
 * Hosts a user's zone page. It has a navigation bar whose right button goes to the main screen,
 * and a content area that shows a loading placeholder while ZoneService downloads the user. On
 * success the content area becomes the profile page, and on failure an error view with retry. The
 * user id comes from the hosting activity's intent, and the activity is closed when the id is
 * absent. The ZoneService created here goes to the profile page, which passes it on to its child
 * pages.
 */
package com.ralvetec.kaixin.duobao.fragment.zone;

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
import com.ralvetec.kaixin.duobao.service.ZoneService;
import com.ralvetec.kaixin.duobao.util.KaiXinLog;

public class ZoneFragment extends BaseFragment {

    private ZoneService zoneService;

    /**
     * 重新加载
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment();
            repleaceFragment(R.id.fly_zone_index_container, loadingFragment);
            zoneService.downloadUser();
        }
    };

    /**
     * 首页点击事件
     */
    private View.OnClickListener indexEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The presenter's position is set before MainActivity starts so it can be read there;
            // the intent itself carries no extras.
            MainPresenter.getInstance().setPosition(0);
            Intent intent = new Intent(getContext(), MainActivity.class);
            startActivity(intent);
        }
    };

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
                R.layout.fragment_zone,
                container,
                false
        );
    }

    /**
     * 创建视图
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        KaiXinLog.i(getClass(), "onViewCreated");

        // A missing intent, missing extras, or extras without userId (getLong then returns the -1
        // default) each finish the activity. The early return leaves zoneService null.
        if (getActivity().getIntent() == null || getActivity().getIntent().getExtras() == null) {
            getActivity().finish();
            return;
        }
        long userId = getActivity().getIntent().getExtras().getLong("userId", -1l);

        if (userId == -1l) {
            getActivity().finish();
            return;
        }

        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setTitle(getResources().getString(R.string.zone_title));
        navigationFragment.setRightIcon(R.drawable.btn_index);
        addFragment(R.id.fly_zone_index_nav, navigationFragment);
        navigationFragment.setRightClickListener(indexEvent);

        zoneService = new ZoneService();
        // The callback is attached before any download starts, and setUserId is called before
        // downloadUser, which takes no arguments.
        zoneService.addCallback(callback);
        zoneService.setUserId(userId);

        LoadingFragment loadingFragment = new LoadingFragment();
        addFragment(R.id.fly_zone_index_container, loadingFragment);

        zoneService.downloadUser();
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // zoneService stays null when onViewCreated returned early, which is why it is checked
        // here.
        if (zoneService != null) {
            zoneService.removeCallback(callback);
        }

        KaiXinLog.i(getClass(), "onDestroy");
    }

    /**
     * 回调处理
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // On success, the profile page gets this same service, which now holds the user. On
            // failure, the error view's retry runs the download again.
            switch (msg.what) {
                case ZoneService.User_Download_OK:
                    IndexFragment indexFragment = new IndexFragment(zoneService);
                    repleaceFragment(R.id.fly_zone_index_container, indexFragment);
                    break;
                case ZoneService.User_Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_zone_index_container, errorFragment);
                    break;
            }
            return false;
        }
    };
}
