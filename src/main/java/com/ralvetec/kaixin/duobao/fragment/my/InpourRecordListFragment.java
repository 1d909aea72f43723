/*
 * Shows the top-up records already held by the MyService passed to its constructor, with
 * pull-to-refresh and loading more on scroll. Scrolling to the last row calls moreInpourRecord,
 * and pulling down calls refreshInpourRecord. Results come back through the callback, which
 * redraws the list and adds or removes the MoreView footer according to isMoreInpourRecord. The
 * callback is added in onViewCreated and removed in onDestroy.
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
import android.widget.ListView;

import com.ralvetec.kaixin.duobao.LoginActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.InpourRecordAdapter;
import com.ralvetec.kaixin.duobao.service.MyService;
import com.ralvetec.kaixin.duobao.view.MoreView;

/**
 * 充值记录列表
 */
public class InpourRecordListFragment extends BaseFragment {
    private MyService myService;
    private InpourRecordAdapter inpourRecordAdapter;

    private SwipeRefreshLayout srlContainer;
    private ListView lvContainer;
    //脚部显示更多
    private MoreView mvFooterView;

    /**
     * The service must already hold the downloaded list, because onViewCreated reads it straight
     * away.
     */
    public InpourRecordListFragment(MyService myService) {
        this.myService = myService;
    }


    //滚动条事件
    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty or not yet laid-out list reports 0 visible rows. Returning here keeps 0 + 0
            // == 0 from counting as reaching the end.
            if (visibleItemCount == 0) {
                return;
            }

            //如果已经到了末尾
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // The end test counts the footer as a row. For example, rows 10 to 19 visible out
                // of 20 gives 10 + 10 == 20, so more records are requested.
                myService.moreInpourRecord();
            }
        }
    };

    //下拉刷新
    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            myService.refreshInpourRecord();
        }
    };

    //服务器事件驱动
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MyService.InpourRecord_More_OK://加载更多数据完成
                    // Once the last page has arrived the footer is dropped and the field nulled,
                    // so a later refresh knows it must add a new one.
                    if (!myService.isMoreInpourRecord()) {
                        //如果没有更多数据，删除底部控件
                        lvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    inpourRecordAdapter.notifyDataSetChanged();
                    break;
                case MyService.InpourRecord_Refresh_OK://刷新记录完成
                    // After a refresh, a footer is added only when more pages exist and none is
                    // shown, and removed when none remain. This keeps at most one footer attached.
                    if (myService.isMoreInpourRecord()) {
                        if (mvFooterView == null) {
                            mvFooterView = new MoreView(getContext());
                            lvContainer.addFooterView(mvFooterView);
                        }
                    } else if (mvFooterView != null) {
                        //如果没有更多数据，删除底部控件
                        lvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }

                    //设置适配器
                    lvContainer.setAdapter(inpourRecordAdapter);
                    srlContainer.setRefreshing(false);
                    break;
                // Empty and failed refreshes only stop the spinner and leave the rows already
                // shown.
                case MyService.InpourRecord_Refresh_Null://刷新记录无数据
                    srlContainer.setRefreshing(false);
                    break;
                case MyService.InpourRecord_Refresh_Fail://刷新记录
                    srlContainer.setRefreshing(false);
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
        return inflater.inflate(R.layout.fragment_my_inpour_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the listeners below, so any refresh or load-more they start reports
        // back here.
        myService.addCallback(callback);

        srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_inpour_record_list_container);
        lvContainer = (ListView) view.findViewById(R.id.lv_my_inpour_record_list_container);

        //如果还有更多数据，列表底部“显示更多”
        if (myService.isMoreInpourRecord()) {
            // The footer is added before setAdapter, which older ListView versions require for
            // footers to appear.
            if (mvFooterView == null) {
                mvFooterView = new MoreView(getContext());
            }
            lvContainer.addFooterView(mvFooterView);
        }

        //设置内容
        inpourRecordAdapter = new InpourRecordAdapter(getContext());
        inpourRecordAdapter.setList(myService.getInpourRecordList());
        lvContainer.setAdapter(inpourRecordAdapter);

        //事件
        lvContainer.setOnScrollListener(scrollEvent);
        srlContainer.setOnRefreshListener(refreshEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myService.removeCallback(callback);
    }
}
