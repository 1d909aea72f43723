/*
 * Hosts a navigation bar and a content container that switches between loading, list and error
 * fragments according to messages from a DuoBaoService. onViewCreated creates the service,
 * registers callback, shows the loading fragment and starts the download. A successful download
 * hands the same service to a DuoBaoListFragment. An empty or failed download shows an
 * ErrorFragment whose retry action restarts the cycle. The callback is removed in onDestroy.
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
import com.ralvetec.kaixin.duobao.service.DuoBaoService;

/**
 * 夺宝界面
 */
public class DuoBaoFragment extends BaseFragment {

    /**
     * Created in onViewCreated and passed to the list fragment, so both read the same downloaded
     * data.
     */
    private DuoBaoService duoBaoService;

    private View.OnClickListener moreEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), OtherActivity.class);
            // The "frg" extra tells OtherActivity which screen to open; here it is More.
            intent.putExtra("frg", OtherActivity.More);
            startActivity(intent);
        }
    };

    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //设置加载中
            LoadingFragment loadingFragment = new LoadingFragment();
            // Puts the loading screen in place of the error screen; the next result message
            // replaces it again.
            repleaceFragment(R.id.fly_main_duobao_container, loadingFragment);

            //下载夺宝数据
            duoBaoService.downloadDuoBao();
        }
    };

    /**
     * 匿名内部类回掉
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DuoBaoService.DuoBao_Download_OK: //显示首页商品
                    // The list fragment receives this fragment's service through its constructor
                    // and reads the downloaded list from it.
                    DuoBaoListFragment duoBaoListFragment = new DuoBaoListFragment(duoBaoService);
                    repleaceFragment(R.id.fly_main_duobao_container, duoBaoListFragment);
                    break;
                // Null and Fail lead to the same error screen with the same retry action.
                case DuoBaoService.DuoBao_Download_Null://显示错误界面
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_main_duobao_container, errorFragment);
                    break;
                case DuoBaoService.DuoBao_Download_Fail: //显示错误界面
                    ErrorFragment failFragment = new ErrorFragment();
                    failFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_main_duobao_container, failFragment);
                    break;
            }

            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_duobao, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.duoBaoService = new DuoBaoService();
        // Registered before the download starts so that its result message reaches callback.
        this.duoBaoService.addCallback(this.callback);

        //设置导航栏
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setBack(false);
        navigationFragment.setIcon(R.drawable.logo);
        navigationFragment.setRightIcon(R.drawable.more);
        navigationFragment.setRightClickListener(moreEvent);
        // The navigation bar has its own container and is never replaced; only
        // fly_main_duobao_container changes with the download state.
        this.addFragment(R.id.fly_main_duobao_nav, navigationFragment);


        //设置加载中
        LoadingFragment loadingFragment = new LoadingFragment();
        this.addFragment(R.id.fly_main_duobao_container, loadingFragment);

        //下载夺宝数据
        this.duoBaoService.downloadDuoBao();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the service stops posting into a destroyed fragment.
        this.duoBaoService.removeCallback(this.callback);
    }
}
