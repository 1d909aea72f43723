/*
 * Shows delivery information by calling ExpressService.downloadExpressInfo behind a loading page,
 * then replacing that page with ExpressInfoFragment on success or with an ErrorFragment carrying a
 * retry button on failure. The callback is added to the shared ExpressService before the request
 * and removed in onDestroy; a NotLogin result only opens LoginActivity.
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
import com.ralvetec.kaixin.duobao.service.ExpressService;

/**
 * 快递信息
 */
public class ExpressFragment extends BaseFragment {

    /**
     * 重试事件
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //数据加载中
            LoadingFragment loadingFragment = new LoadingFragment();
            // Retry puts the loading page back, then repeats the first request with the same
            // argument as onViewCreated.
            repleaceFragment(R.id.fly_my_express_container, loadingFragment);
            expressService.downloadExpressInfo(0l);
        }
    };
    /**
     * 快递信息服务类
     */
    private ExpressService expressService;
    /**
     * 回调函数
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Codes not listed here, including results of the service's other requests, fall
            // through to default and change nothing.
            switch (msg.what) {
                /**
                 * 下载快递信息成功
                 */
                case ExpressService.ExpressInfo_Download_OK:
                    // ExpressInfoFragment is given no data here; it is only placed in the
                    // container.
                    ExpressInfoFragment expressInfoFragment = new ExpressInfoFragment();
                    repleaceFragment(R.id.fly_my_express_container, expressInfoFragment);
                    break;
                /**
                 * 下载快递信息失败
                 */
                case ExpressService.ExpressInfo_Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_my_express_container, errorFragment);
                    break;
                /**
                 * 跳转到登录页
                 */
                case ExpressService.ExpressInfo_NotLogin:
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // Returns false for every code, which under the Handler.Callback contract marks the
            // message as not consumed.
            return false;
        }
    };

    /**
     * 视图填充
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充布局文件
        return inflater.inflate(R.layout.fragment_my_express, container, false);
    }

    /**
     * 视图创建时
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //获得快递信息服务类
        expressService = ExpressService.getInstance();
        //添加回调函数
        expressService.addCallback(callback);

        //数据加载中
        LoadingFragment loadingFragment = new LoadingFragment();
        // The first status page is added; the callback later replaces it in the same container.
        addFragment(R.id.fly_my_express_container, loadingFragment);

        //加载快递信息
        expressService.downloadExpressInfo(0l);
    }

    @Override
    public void onDestroy() {
        // The callback is removed from the shared service so it stops being called for this
        // fragment.
        super.onDestroy();

        //移除回调函数
        expressService.removeCallback(callback);
    }

}
