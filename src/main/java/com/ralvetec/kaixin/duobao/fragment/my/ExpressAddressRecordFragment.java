/*
 * Shows the delivery address screen: a navigation bar whose right button opens address management,
 * and a container that moves from a loading page to a no-data, error or list page as the shared
 * AddressService reports the outcome of downloadAddressRecord. The callback is registered on the
 * singleton before the download starts and removed in onDestroy. On success the list fragment is
 * built with the same service instance, so it reads the downloaded addresses and receives that
 * service's later results.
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
import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.common.ErrorFragment;
import com.ralvetec.kaixin.duobao.fragment.common.LoadingFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NavigationFragment;
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.service.AddressService;

/**
 * 快递地址
 */
public class ExpressAddressRecordFragment extends BaseFragment {

    /**
     * 收货地址管理事件
     */
    private View.OnClickListener addEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens MyActivity on its AddressRecord page; the list fragment listens on the same
            // AddressService for add, edit and delete results.
            Intent intent = new Intent(getContext(), MyActivity.class);
            intent.putExtra("frg", MyActivity.AddressRecord);
            startActivity(intent);
        }
    };
    /**
     * 重试事件
     */
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //数据加载中
            LoadingFragment loadingFragment = new LoadingFragment();
            // Retry swaps the error page back to loading, then repeats the same download as
            // onViewCreated.
            repleaceFragment(R.id.fly_my_express_address_record_container, loadingFragment);
            addressService.downloadAddressRecord();
        }
    };
    /**
     * 地址服务类
     */
    private AddressService addressService;
    /**
     * 回调函数
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 没有收货地址
                 */
                case AddressService.AddressRecord_Download_Null:
                    NoDataFragment noDataFragment = new NoDataFragment();
                    repleaceFragment(R.id.fly_my_express_address_record_container, noDataFragment);
                    break;

                /**
                 * 获取收货地址成功
                 */
                case AddressService.AddressRecord_Download_OK:
                    // The list fragment is given this same singleton, so it shows the addresses
                    // just downloaded without another request.
                    ExpressAddressRecordListFragment expressAddressRecordListFragment = new ExpressAddressRecordListFragment(addressService);
                    repleaceFragment(R.id.fly_my_express_address_record_container, expressAddressRecordListFragment);
                    break;
                /**
                 * 获取收货地址失败
                 */
                case AddressService.AddressRecord_Download_Fail:
                    ErrorFragment errorFragment = new ErrorFragment();
                    errorFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_my_express_address_record_container, errorFragment);
                    break;

                /**
                 * 跳转到登录页
                 */
                case AddressService.AddressRecord_NotLogin:
                    // Only the login screen opens; the loading page stays in the container.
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
        return inflater.inflate(R.layout.fragment_my_express_address_record, container, false);
    }

    /**
     * 视图创建完成时
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //加载导航栏
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setTitle(getResources().getString(R.string.my_express_address_record_title));
        navigationFragment.setRightText(getResources().getString(R.string.my_express_address_record_manage));
        navigationFragment.setRightClickListener(addEvent);
        // The navigation bar goes into its own container, separate from the one whose content the
        // callback swaps.
        addFragment(R.id.fly_my_express_address_record_nav, navigationFragment);

        //获取地址服务类
        addressService = AddressService.getInstance();
        //加载回调函数
        addressService.addCallback(callback);

        //数据加载中
        LoadingFragment loadingFragment = new LoadingFragment();
        // The callback is registered on the shared service before this loading page goes in and
        // the download starts, so the download's result reaches it.
        addFragment(R.id.fly_my_express_address_record_container, loadingFragment);

        //加载地址信息
        addressService.downloadAddressRecord();
    }

    /**
     * 视图销毁时
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //移除回调函数
        addressService.removeCallback(callback);
    }

}
