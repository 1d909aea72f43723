/*
 * Lists the user's addresses from an AddressService and, when one is tapped, asks ExpressService
 * to confirm it as the delivery address by its id. Two callbacks are registered in onViewCreated:
 * one on the address service that redraws the list after an add, edit or delete result, and one on
 * the ExpressService singleton that shows the outcome, finishes the hosting activity on success or
 * opens the login screen. onDestroy removes both callbacks.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.ExpressAddressRecordAdapter;
import com.ralvetec.kaixin.duobao.service.AddressService;
import com.ralvetec.kaixin.duobao.service.ExpressService;

/**
 * 快递地址信息列表
 */
public class ExpressAddressRecordListFragment extends BaseFragment {

    /**
     * 地址服务类
     */
    private AddressService addressService;
    /**
     * 快递信息服务类
     */
    private ExpressService expressService;
    /**
     * 收货地址适配器
     */
    private ExpressAddressRecordAdapter expressAddressRecordAdapter;
    /**
     * 列表容器
     */
    private ListView lvContainer;


    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        // Reads the tapped address's id by position, which equals its list index since no header
        // or footer views are added (the third row reads index 2), and sends it to ExpressService;
        // the result arrives later in expressCallback.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取当前地址的ID
            long addressId = addressService.getAddressRecordList().get(position).getId();
            //确认该地址为快递地址
            expressService.downloadExpressAddress(addressId);
        }
    };

    /**
     * 地址服务回调函数，刷新列表
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Add, edit and delete results all lead to the same redraw; the adapter is not handed
            // a new list here, only told to refresh.
            switch (msg.what) {
                case AddressService.AddressAdd_Download_OK:
                    expressAddressRecordAdapter.notifyDataSetChanged();
                    break;

                case AddressService.AddressEdit_Download_OK:
                    expressAddressRecordAdapter.notifyDataSetChanged();
                    break;

                case AddressService.AddressDel_Download_OK:
                    expressAddressRecordAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * 快递服务回调函数
     */
    private Handler.Callback expressCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 地址确认成功
                 */
                case ExpressService.ExpressAddress_Download_OK:
                    //关闭当前页面
                    Toast.makeText(getContext(), "地址确认成功", Toast.LENGTH_SHORT).show();
                    // Finishes the whole hosting activity, not just this fragment, so the user
                    // goes back to the screen that opened it.
                    getActivity().finish();
                    break;
                /**
                 * 地址确认失败
                 */
                case ExpressService.ExpressAddress_Download_Fail:
                    // On failure the list stays open, so another address can be tapped.
                    Toast.makeText(getContext(), "地址确认失败", Toast.LENGTH_SHORT).show();
                    break;
                /**
                 * 跳转到登录页
                 */
                case ExpressService.ExpressAddress_NotLogin:
                    // The NotLogin codes of both requests only open LoginActivity; nothing is
                    // retried afterwards.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                /**
                 * 提示确认收货失败
                 */
                case ExpressService.ExpressFinished_Download_OK:
                    Toast.makeText(getContext(), "确认收货失败", Toast.LENGTH_SHORT).show();
                    break;
                /**
                 * 提示确认收货失败
                 */
                case ExpressService.ExpressFinished_Download_Fail:
                    Toast.makeText(getContext(), "确认收货失败", Toast.LENGTH_SHORT).show();
                    break;
                /**
                 * 跳转到登录页
                 */
                case ExpressService.ExpressFinished_NotLogin:
                    Intent intent2 = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
            // Returns false for every code, as the address callback does.
            return false;
        }
    };

    /**
     * 构造函数
     *
     * @param service 地址服务
     */
    public ExpressAddressRecordListFragment(AddressService service) {
        // The service passed in is the one ExpressAddressRecordFragment already downloaded with,
        // so the list has rows as soon as the view is built.
        this.addressService = service;
    }

    /**
     * 视图填充
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充布局文件
        return inflater.inflate(R.layout.fragment_my_address_record_list, container, false);
    }

    /**
     * 视图创建完成时
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // expressService is assigned only here, and the click listener that uses it is set later
        // in this same method, so a tap can never reach a null service.
        super.onViewCreated(view, savedInstanceState);

        //添加回调函数
        addressService.addCallback(callback);
        //获取快递服务类
        expressService = ExpressService.getInstance();
        //添加回调函数
        expressService.addCallback(expressCallback);

        //实例化邮寄地址适配器
        expressAddressRecordAdapter = new ExpressAddressRecordAdapter(getContext());
        //给适配器传入数据
        expressAddressRecordAdapter.setList(addressService.getAddressRecordList());

        //初始化列表容器
        lvContainer = (ListView) view.findViewById(R.id.lv_my_address_record_list_container);
        //添加点击事件
        lvContainer.setOnItemClickListener(itemEvent);
        //适配
        lvContainer.setAdapter(expressAddressRecordAdapter);
    }

    /**
     * 视图销毁时
     */
    @Override
    public void onDestroy() {
        // Both callbacks are removed, one from each service, matching the two added in
        // onViewCreated.
        super.onDestroy();

        //移除回调函数
        addressService.removeCallback(callback);
        expressService.removeCallback(expressCallback);
    }

}
