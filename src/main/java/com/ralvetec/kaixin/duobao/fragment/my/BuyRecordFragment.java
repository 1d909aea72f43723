/*
 * Shows the buy record screen by swapping one child fragment inside fly_my_buy_record_container
 * according to the result codes a MyService posts to the registered callback. onViewCreated
 * creates the service, registers the callback, adds a loading page and starts the download. The
 * callback then replaces the loading page with a no-data, error or list fragment, or opens
 * LoginActivity. The error page's retry listener puts the loading page back and downloads again,
 * and onDestroy unregisters the callback.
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
 * 夺宝记录
 */
public class BuyRecordFragment extends BaseFragment {

    /**
     * 重新加载事件
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        // Retry path from the error page: the container goes back to loading before the request,
        // so the user sees loading while the new download runs.
        @Override
        public void onClick(View v) {
            LoadingFragment loadingFragment = new LoadingFragment();
            repleaceFragment(R.id.fly_my_buy_record_container, loadingFragment);
            myService.downloadBuyRecord();
        }
    };
    /**
     * 用户服务类
     */
    private MyService myService;
    /**
     * 回调函数
     */
    private Handler.Callback callback = new Handler.Callback() {
        // Returns false for every code, which under the Handler.Callback contract marks the
        // message as not consumed.
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 没有夺宝记录
                 */
                case MyService.BuyRecord_Download_Null:
                    NoDataFragment noDataFragment = new NoDataFragment();
                    repleaceFragment(R.id.fly_my_buy_record_container, noDataFragment);
                    break;
                /**
                 * 下载夺宝记录失败
                 */
                case MyService.BuyRecord_Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_my_buy_record_container, errorFragment);
                    break;
                /**
                 * 下载夺宝记录成功
                 */
                case MyService.BuyRecord_Download_OK:
                    // The list fragment gets this same service, so it reads its rows through
                    // getBuyRecordList instead of starting its own first download.
                    BuyRecordListFragment buyRecordListFragment = new BuyRecordListFragment(myService);
                    repleaceFragment(R.id.fly_my_buy_record_container, buyRecordListFragment);
                    break;
                /**
                 * 跳转到登录页
                 */
                case MyService.BuyRecord_NotLogin:
                    // The container is left unchanged, so the loading page stays behind the login
                    // screen.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * 视图填充
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充布局文件
        return inflater.inflate(R.layout.fragment_my_buy_record, container, false);
    }

    /**
     * 视图创建时
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //实例化用户服务类
        if (myService != null) {
            // A view made again gets a new service; the old one stops calling this fragment.
            myService.removeCallback(callback);
        }
        myService = new MyService();
        //向用户服务类加载回调函数
        myService.addCallback(callback);

        //添加一个加载等待页面
        LoadingFragment loadingFragment = new LoadingFragment();
        // addFragment is used only for this first status page; every later change goes through
        // repleaceFragment on the same container, so one status child is shown at a time.
        addFragment(R.id.fly_my_buy_record_container, loadingFragment);

        //请求下载夺宝记录
        myService.downloadBuyRecord();
    }

    /**
     * 视图销毁时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //移除用户服务类的回调
        myService.removeCallback(callback);
    }

}
