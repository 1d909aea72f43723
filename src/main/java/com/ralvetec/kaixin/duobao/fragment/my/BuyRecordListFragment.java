/*
 * Shows the buy records held by a MyService passed in from BuyRecordFragment as a swipe-to-refresh
 * list with a load-more footer. onViewCreated registers a callback on that service, binds a
 * BuyRecordAdapter to the service's record list and adds the MoreView footer only while
 * isMoreBuyRecord is true. Scrolling to the bottom calls moreBuyRecord and pulling down calls
 * refreshBuyRecrod; the callback then redraws the list, adds or drops the footer and stops the
 * refresh spinner. Row taps and the adapter's two buttons open DetailActivity or OtherActivity
 * with the record's activity id.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvetec.kaixin.duobao.DetailActivity;
import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.OtherActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.BuyRecordAdapter;
import com.ralvetec.kaixin.duobao.service.MyService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.view.MoreView;

/**
 * 夺宝记录列表
 */
public class BuyRecordListFragment extends BaseFragment {

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout srlContainer;
    /**
     * 列表容器
     */
    private ListView lvContainer;
    /**
     * 列表Footer View
     */
    private MoreView mvFooterView;
    /**
     * 用户服务类
     */
    private MyService myService;
    /**
     * 夺宝记录适配器
     */
    private BuyRecordAdapter buyRecordAdapter;

    /**
     * 构造函数
     *
     * @param service 用户服务
     */
    public BuyRecordListFragment(MyService service) {
        // The service must already hold downloaded records, since onViewCreated reads
        // isMoreBuyRecord and getBuyRecordList without starting a download.
        this.myService = service;
    }

    /**
     * 每条列表项点击事件
     */
    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击底部加载更多视图时没有对应的数据项
            if (position >= myService.getBuyRecordList().size()) {
                return;
            }
            // No header views are added, so a data row's position is its list index: with 10
            // records, rows 0 to 9 map to indexes 0 to 9 and the footer sits at position 10, which
            // the check above drops.
            long actId = myService.getBuyRecordList().get(position).getActivityVo().getId();
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("frg", DetailActivity.Detail);
            intent.putExtra("actId", actId);
            startActivity(intent);
        }
    };
    /**
     * 滚动到底部时加载更多
     */
    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last adapter row, footer included, is on screen: with 20 records plus
            // the footer totalItemCount is 21, so first 15 with 6 visible gives 21. The zero check
            // skips a callback made while no row is laid out, where 0 + 0 would match an empty
            // count. The test runs on every scroll callback while the bottom stays visible.
            if (visibleItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                //加载更多数据
                myService.moreBuyRecord();
            }
        }
    };
    /**
     * 刷新事件
     */
    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //刷新数据
            myService.refreshBuyRecrod();
        }
    };

    /**
     * 夺宝记录点击事件
     */
    private BuyRecordAdapter.OnBuyRecordClickListener buyRecordEvent = new BuyRecordAdapter.OnBuyRecordClickListener() {
        @Override
        public void onLookBuyCode(View v, int position) {
            //活动ID
            long actId = myService.getBuyRecordList().get(position).getActivityVo().getId();
            // The current user's id from UserService goes along with the activity id to
            // OtherActivity's CodeRecord page.
            long userId = UserService.getInstance().getUser().getId();
            Intent intent = new Intent(getContext(), OtherActivity.class);
            intent.putExtra("frg", OtherActivity.CodeRecord);
            intent.putExtra("actId", actId);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }

        @Override
        public void onGotoBuy(View v, int position) {
            //活动ID
            long actId = myService.getBuyRecordList().get(position).getActivityVo().getId();
            // Same target as a row tap: DetailActivity's Detail page for the record's activity.
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("frg", DetailActivity.Detail);
            intent.putExtra("actId", actId);
            startActivity(intent);
        }
    };

    /**
     * 回调函数
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 下载更多夺宝记录成功
                 */
                case MyService.BuyRecord_More_OK:
                    //如果没有更多数据，则去除Footer View
                    if (!myService.isMoreBuyRecord()) {
                        lvContainer.removeFooterView(mvFooterView);
                        //去除后置空
                        mvFooterView = null;
                    }

                    // The adapter is not handed a new list here; it is only told to redraw from
                    // what it already holds.
                    buyRecordAdapter.notifyDataSetChanged();
                    break;

                /**
                 * 夺宝记录重新加载完成
                 */
                case MyService.BuyRecord_Refresh_OK:
                    //如果还有更多，则添加Footer
                    if (myService.isMoreBuyRecord() && mvFooterView == null) {
                        // mvFooterView is null exactly when no footer is attached, so this check
                        // keeps a refresh from stacking a second MoreView.
                        mvFooterView = new MoreView(getContext());
                        lvContainer.addFooterView(mvFooterView);
                    } else if (!myService.isMoreBuyRecord() && mvFooterView != null) {
                        //如果没有更多数据，则去除Footer View
                        lvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    // Setting the adapter again after the footer changes makes the ListView
                    // rebuild its rows with the current footer and the refreshed data.
                    lvContainer.setAdapter(buyRecordAdapter);
                    //关闭加载动画
                    srlContainer.setRefreshing(false);
                    break;
                /**
                 * 跳转到登录页
                 */
                case MyService.BuyRecord_NotLogin:
                    // Opens the login screen and leaves the list and spinner as they are.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;

                // Empty and failed refreshes only stop the spinner; the rows from before the
                // refresh stay on screen.
                case MyService.BuyRecord_Refresh_Null:
                    //关闭加载动画
                    srlContainer.setRefreshing(false);
                    break;
                case MyService.BuyRecord_Refresh_Fail:
                    //关闭加载动画
                    srlContainer.setRefreshing(false);
                    break;
                default:
                    break;
            }
            // Returns false for every code, as in BuyRecordFragment.
            return false;
        }
    };

    /**
     * 视图填充
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充布局文件
        return inflater.inflate(R.layout.fragment_my_buy_record_list, container, false);
    }

    /**
     * 视图创建完成时
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //向夺宝记录服务中加载回调函数
        myService.addCallback(callback);

        //初始化视图容器
        srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_buy_record_list_container);
        lvContainer = (ListView) view.findViewById(R.id.lv_my_buy_record_list_container);
        //添加列表点击事件
        lvContainer.setOnItemClickListener(itemEvent);

        //如果还有更多数据，则加载Footer
        if (myService.isMoreBuyRecord()) {
            // A footer object kept from an earlier view of this fragment is reused rather than
            // created again.
            if (mvFooterView == null) {
                mvFooterView = new MoreView(getContext());
            }
            // The footer is added before setAdapter, the order older ListView versions need for a
            // footer to appear.
            lvContainer.addFooterView(mvFooterView);
        }

        //实例化夺宝记录适配器
        buyRecordAdapter = new BuyRecordAdapter(getContext());
        //加载夺宝记录点击事件
        buyRecordAdapter.setOnBuyRecordClickListener(buyRecordEvent);
        //获取数据
        buyRecordAdapter.setList(myService.getBuyRecordList());
        //适配
        lvContainer.setAdapter(buyRecordAdapter);

        //添加刷新事件
        srlContainer.setOnRefreshListener(refreshEvent);
        //加载滚动事件
        lvContainer.setOnScrollListener(scrollEvent);
    }

    /**
     * 视图销毁时
     */
    @Override
    public void onDestroy() {
        // Removes only this fragment's callback; BuyRecordFragment's own callback on the same
        // service stays registered until it is destroyed.
        super.onDestroy();

        //移除回调函数
        myService.removeCallback(callback);
    }

}
