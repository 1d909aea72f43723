/*
 * Shows the winner records that ZoneService holds in a pull-to-refresh ListView. Scrolling to the
 * last row asks the service for more, and pulling down asks it to refresh. The service's replies
 * arrive in the callback, which redraws the list, adds or removes a "more" footer row and stops
 * the refresh spinner. Tapping a row opens that activity's detail, and the adapter's buy-code
 * action opens the lucky user's code record. The footer is added when the service reports more
 * records and removed when a load-more reply reports none left.
 */
package com.ralvetec.kaixin.duobao.fragment.zone;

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
import com.ralvetec.kaixin.duobao.OtherActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.zone.adapter.WinnerRecordAdapter;
import com.ralvetec.kaixin.duobao.service.ZoneService;
import com.ralvetec.kaixin.duobao.view.MoreView;

/**
 * 中奖记录列表
 */
public class WinnerRecordListFragment extends BaseFragment {

    private ZoneService zoneService;
    private SwipeRefreshLayout srlContainer;
    private ListView lvContainer;
    private WinnerRecordAdapter winnerRecordAdapter;
    private MoreView mvFooterView;

    /**
     * 返回视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_zone_winner_record_list,
                container,
                false
        );
    }

    /**
     * 构造函数
     *
     * @param zoneService
     */
    public WinnerRecordListFragment(ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    /**
     * 视图创建
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        zoneService.addCallback(callback);

        //初始化刷新布局
        srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_zone_winner_record_list_container);
        //初始化列表布局
        lvContainer = (ListView) view.findViewById(R.id.lv_zone_winner_record_list_container);
        lvContainer.setOnItemClickListener(itemEvent);

        //判断是否有更多
        if (zoneService.isMoreWinnerRecord()) {
            // The footer is added before setAdapter, as older ListView versions require. Each
            // view gets a footer of its own: one kept from a destroyed view still belongs to the
            // old list.
            mvFooterView = new MoreView(getContext());
            lvContainer.addFooterView(mvFooterView);
        } else {
            // A null field records that no footer is attached, which the callback checks before
            // adding one.
            mvFooterView = null;
        }

        //初始化列表布局适配器
        winnerRecordAdapter = new WinnerRecordAdapter(getContext());
        winnerRecordAdapter.setList(zoneService.getWinnerRecordList());
        winnerRecordAdapter.setOnWinnerRecordClickListener(winnerRecordEvent);

        //绑定列表布局适配器
        lvContainer.setAdapter(winnerRecordAdapter);
        //设置监听器
        lvContainer.setOnScrollListener(scrollEvent);
        //注册监听器
        srlContainer.setOnRefreshListener(refreshEvent);
    }

    /**
     * 视图销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        zoneService.removeCallback(callback);
    }

    /**
     * 处理回调
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ZoneService.WinnerRecord_More_OK:
                    // After a load-more reply, the footer is dropped once the service reports
                    // nothing left. notifyDataSetChanged then redraws the rows from the adapter's
                    // data.
                    if (!zoneService.isMoreWinnerRecord()) {
                        lvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    winnerRecordAdapter.notifyDataSetChanged();
                    break;
                case ZoneService.WinnerRecord_Refresh_OK:
                    // A refresh may report more records after the footer was removed. A new footer
                    // is added only when none is attached, so there are never two. The adapter is
                    // then set again because, as noted in onViewCreated, older ListView versions
                    // only show footers added before setAdapter.
                    if (zoneService.isMoreWinnerRecord() && mvFooterView == null) {
                        mvFooterView = new MoreView(getContext());
                        lvContainer.addFooterView(mvFooterView);
                    }
                    lvContainer.setAdapter(winnerRecordAdapter);
                    // Every refresh outcome, whether success, empty or failure, ends by stopping
                    // the spinner that the pull started.
                    srlContainer.setRefreshing(false);
                    break;
                case ZoneService.WinnerRecord_Refresh_Null:
                    srlContainer.setRefreshing(false);
                    break;
                case ZoneService.WinnerRecord_Refresh_Fail:
                    srlContainer.setRefreshing(false);
                    break;
            }
            return false;
        }
    };

    /**
     * 列表布局点击事件
     */
    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The "more" footer row has no record behind it
            if (position >= zoneService.getWinnerRecordList().size()) return;
            // With 10 records, rows 0 to 9 map to records and the footer is position 10, which the
            // check above returns on. The list adds no header, so positions equal record indexes.
            long actId = zoneService.getWinnerRecordList().get(position).getActivityVo().getId();
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("frg", DetailActivity.Detail);
            intent.putExtra("actId", actId);
            startActivity(intent);
        }
    };

    /**
     * 列表布局滚动事件
     */
    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //判断是否有可见项
            if (visibleItemCount != 0) {
                //判断是否滑到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    zoneService.moreWinnerRecord();
                }
            }
        }
    };

    /**
     * 刷新事件
     */
    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            zoneService.refreshWinnerRecord();
        }
    };

    /**
     * 中奖记录列表布局适配器点击事件
     */
    private WinnerRecordAdapter.OnWinnerRecordClickListener winnerRecordEvent = new WinnerRecordAdapter.OnWinnerRecordClickListener() {
        @Override
        public void onLookBuyCode(View view, int position) {
            Intent intent = new Intent(getContext(), OtherActivity.class);
            intent.putExtra("frg", OtherActivity.CodeRecord);
            // Both ids come from the record at the tapped position: the activity's id and the id
            // of that activity's lucky user.
            intent.putExtra("actId", zoneService.getWinnerRecordList().get(position).getActivityVo().getId());
            intent.putExtra("userId", zoneService.getWinnerRecordList().get(position).getActivityVo().getLuckyUserInfo().getId());
            startActivity(intent);
        }
    };
}
