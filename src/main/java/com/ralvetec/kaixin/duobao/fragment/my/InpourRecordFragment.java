/*
 * Hosts the top-up record screen as a container whose child fragment is swapped according to
 * MyService's download result. onViewCreated shows a LoadingFragment, registers the callback and
 * starts downloadInpourRecord. The callback then replaces the loading view with the record list,
 * an empty view, or an error view. The error view's retry puts loading back and downloads again.
 * The list fragment receives this same MyService instance, so it reads the records downloaded
 * here.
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
import com.ralvetec.kaixin.duobao.fragment.common.NoDataFragment;
import com.ralvetec.kaixin.duobao.service.MyService;

/**
 * 充值明细
 * 总入口
 */
public class InpourRecordFragment extends BaseFragment {
    /**
     * Recreated on every onViewCreated and shared with the list child fragment.
     */
    private MyService myService;

    //跳转去充值页面
    private View.OnClickListener gotoInpourEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), MyActivity.class);
            // The "frg" extra carries MyActivity.Inpour for MyActivity to read.
            intent.putExtra("frg", MyActivity.Inpour);
            startActivity(intent);
        }
    };

    //当访问服务器失败，点击重置按钮，重置访问
    private View.OnClickListener resetEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry first swaps the error view for loading, so the next download result replaces a
            // loading view again.
            LoadingFragment loadingFragment = new LoadingFragment();
            repleaceFragment(R.id.fly_my_inpour_record_container, loadingFragment);

            myService.downloadInpourRecord();
        }
    };

    //服务事件驱动
    private Handler.Callback callback = new Handler.Callback() {
        // Acts only on the download results and the not-logged-in code; other codes fall through
        // untouched. Returning false leaves the message unconsumed for other handling.
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MyService.InpourRecord_Download_OK://加载充值列表
                    InpourRecordListFragment inpourRecordListFragment = new InpourRecordListFragment(myService);
                    repleaceFragment(R.id.fly_my_inpour_record_container, inpourRecordListFragment);
                    break;
                case MyService.InpourRecord_Download_Null://暂时没有充值信息
                    NoDataFragment noDataFragment = new NoDataFragment();
                    repleaceFragment(R.id.fly_my_inpour_record_container, noDataFragment);
                    break;
                case MyService.InpourRecord_Download_Fail://下载充值信息失败
                    ErrorFragment resetFragment = new ErrorFragment();
                    resetFragment.setResetEvent(resetEvent);
                    repleaceFragment(R.id.fly_my_inpour_record_container, resetFragment);
                    break;
                case MyService.InpourRecord_NotLogin://需要验证Token
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_inpour_record, container, false);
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
        // The loading view goes in before the download starts, so any result has a view to
        // replace.
        addFragment(R.id.fly_my_inpour_record_container, loadingFragment);

        View btnGotoInpour = view.findViewById(R.id.btn_my_inpour_record_gotoinpour);
        btnGotoInpour.setOnClickListener(gotoInpourEvent);

        myService.downloadInpourRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the service would keep a reference to this callback after the fragment is
        // gone.
        myService.removeCallback(callback);
    }
}
