/*
 * Lists downloaded past records with paging and pull-to-refresh, all backed by the MyService
 * passed to the constructor. Scrolling to the last row asks the service for more, and a swipe asks
 * it to refresh. The callback then adjusts the MoreView footer, the adapter and the refresh
 * spinner according to the service's result codes. Tapping a row opens the activity detail. The
 * adapter's three buttons open the winner's zone, the winner's codes for that activity, or the
 * logged-in user's codes.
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
import com.ralvetec.kaixin.duobao.ZoneActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.HistoryRecordAdapter;
import com.ralvetec.kaixin.duobao.service.MyService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.view.MoreView;

/**
 * 往期记录列表
 */
public class HistoryRecordListFragment extends BaseFragment {

    /**
     * Supplied by the parent fragment; this fragment adds its own callback to it, so both receive
     * the service's results.
     */
    private MyService myService;

    private HistoryRecordAdapter historyRecordAdapter;
    private ListView lvContainer;
    /**
     * Non-null only while it sits in the list; the callback adds or removes it and sets the field
     * to match, so null means no footer is attached.
     */
    private MoreView mvFooterView;
    private SwipeRefreshLayout srlContainer;

    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击底部控件时没有对应的数据项
            if (position >= myService.getHistoryRecordList().size()) {
                // Positions at or past the record count belong to the footer, e.g. with 10
                // records, position 10 is the MoreView.
                return;
            }
            long actId = myService.getHistoryRecordList().get(position) // 点击的记录
                    .getActivityVo().getId(); // 活动ID

            Intent intent = new Intent(getContext(), DetailActivity.class); // 详情界面
            intent.putExtra("frg", DetailActivity.Detail); // 来源标识
            intent.putExtra("actId", actId); // 活动ID
            startActivity(intent);
        }
    };

    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The end check holds whenever the last item is visible, e.g. first 5 plus 6 visible
            // equals 11 total; it is checked on every onScroll call, and the count includes the
            // footer.
            if ((visibleItemCount != 0) // 如果可见项数不为0，且
                    && (firstVisibleItem + visibleItemCount == totalItemCount)) { // 第一可见项+可见项总数=总数
                myService.moreHistoryRecord(); // 更多
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() { // 如果有控件下拉刷新
            // The result comes back to callback as one of the HistoryRecord_Refresh codes, each of
            // which stops the spinner.
            myService.refreshHistoryRecrod(); // 刷新
        }
    };

    private HistoryRecordAdapter.OnHistoryRecordClickListener historyRecordEvent = new HistoryRecordAdapter.OnHistoryRecordClickListener() {
        @Override
        public void onLookWinner(View v, int position) {
            // The winner's id comes from the lucky-user info nested in the record's activity.
            long userId = myService.getHistoryRecordList().get(position) // 点击的记录
                    .getActivityVo().getLuckyUserInfo().getId(); // 中奖用户ID
            Intent intent = new Intent(getContext(), ZoneActivity.class);
            intent.putExtra("frg", ZoneActivity.Zone);
            intent.putExtra("userId", userId);
            startActivity(intent);
        }

        @Override
        public void onLookWinnerBuyCode(View v, int position) {
            long actId = myService.getHistoryRecordList().get(position) // 点击的记录
                    .getActivityVo().getId(); // 活动ID
            // Both the activity id and the winner's id are sent, so the other-records screen shows
            // that winner's codes for this activity.
            long userId = myService.getHistoryRecordList().get(position) // 点击的记录
                    .getActivityVo().getLuckyUserInfo().getId(); // 中奖用户ID

            Intent intent = new Intent(getContext(), OtherActivity.class); // 他人记录界面
            intent.putExtra("frg", OtherActivity.CodeRecord); // 中奖用户购买记录
            intent.putExtra("actId", actId); // 活动ID
            intent.putExtra("userId", userId); // 用户ID
            startActivity(intent);
        }

        @Override
        public void onLookBuyCode(View v, int position) {
            long actId = myService.getHistoryRecordList().get(position) // 点击的记录
                    .getActivityVo().getId(); // 活动ID
            // Unlike onLookWinnerBuyCode, this uses the logged-in user's id from UserService, so
            // it shows the user's own codes.
            long userId = UserService.getInstance().getUser().getId();

            Intent intent = new Intent(getContext(), OtherActivity.class); // 他人记录界面
            intent.putExtra("frg", OtherActivity.CodeRecord); // 来源标识
            intent.putExtra("actId", actId); // 活动ID
            intent.putExtra("userId", userId); // 用户ID
            startActivity(intent);
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyService.HistoryRecord_More_OK:
                    // After a page is loaded, the footer is removed once the service says nothing
                    // more remains; notifyDataSetChanged then shows the added rows.
                    if (!myService.isMoreHistoryRecord()) { // 如果没有更多数据
                        lvContainer.removeFooterView(mvFooterView); // 删除底部控件
                        mvFooterView = null;
                    }

                    historyRecordAdapter.notifyDataSetChanged(); // 刷新列表
                    break;
                case MyService.HistoryRecord_Refresh_OK:
                    if (myService.isMoreHistoryRecord() // 如果有更多数据
                            && mvFooterView == null) { // 并且底部控件没有添加到列表中
                        mvFooterView = new MoreView(getContext()); // 设置显示更多数据
                        lvContainer.addFooterView(mvFooterView); // 在列表底部显示底部控件
                    } else if (!myService.isMoreHistoryRecord() && mvFooterView != null) { // 没有更多数据
                        lvContainer.removeFooterView(mvFooterView); // 删除底部控件
                        mvFooterView = null;
                    }
                    // The adapter is set again after any footer change.
                    lvContainer.setAdapter(historyRecordAdapter); // 设置列表适配器

                    srlContainer.setRefreshing(false); // 结束控件的刷新从头部获取数据的操作
                    break;
                case MyService.HistoryRecord_Refresh_Null:
                    // An empty or failed refresh only stops the spinner; the list keeps its
                    // current rows.
                    srlContainer.setRefreshing(false); // 结束控件的刷新从头部获取数据的操作
                    break;
                case MyService.HistoryRecord_Refresh_Fail:
                    srlContainer.setRefreshing(false); // 结束控件的刷新从头部获取数据的操作
                    break;
                case MyService.HistoryRecord_NotLogin: // 未登录
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;
                case MyService.HistoryRecord_Update:
                    // Only redraws the rows from the service's list; the footer and spinner are
                    // untouched.
                    historyRecordAdapter.notifyDataSetChanged(); // 刷新列表
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public HistoryRecordListFragment(MyService service) {
        // The parent must pass its service here, since every listener reads records through
        // myService.
        myService = service;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_history_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered on the shared service alongside the parent's callback; removed in onDestroy.
        myService.addCallback(callback);

        srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_my_history_record_list_container); // 找到刷新控件

        lvContainer = (ListView) view.findViewById(R.id.lv_my_history_record_list_container); // 列表
        lvContainer.setOnItemClickListener(itemEvent); // 设置列表项点击事件

        // 添加底部控件
        if (myService.isMoreHistoryRecord()) { // 如果有更多数据
            if (mvFooterView == null) { // 底部控件为空
                // A footer kept in the field from an earlier view of this fragment instance is
                // reused, not rebuilt.
                mvFooterView = new MoreView(getContext()); // 设置显示更多数据
            }
            // Added before setAdapter below, since older ListView versions require footers to be
            // added before an adapter is set.
            lvContainer.addFooterView(mvFooterView); // 在列表底部显示底部控件
        }

        // 列表数据
        historyRecordAdapter = new HistoryRecordAdapter(getContext());
        historyRecordAdapter.setOnHistoryRecordClickListener(historyRecordEvent);
        // The adapter gets the service's record list once here; after that it is only notified or
        // reattached by callback.
        historyRecordAdapter.setList(myService.getHistoryRecordList()); // 设置列表数据
        lvContainer.setAdapter(historyRecordAdapter); // 设置列表适配器

        lvContainer.setOnScrollListener(scrollEvent); // 设置滚动事件

        srlContainer.setOnRefreshListener(refreshEvent); // 刷新监听
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes only this fragment's callback; the parent's registration on the same service
        // stays.
        myService.removeCallback(callback);
    }
}
