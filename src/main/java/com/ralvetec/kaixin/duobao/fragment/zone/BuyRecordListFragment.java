/*
 * Shows the downloaded purchase records in a pull-to-refresh list that loads further pages when
 * scrolled to the bottom, and opens detail, winner or code screens from rows and row buttons. Rows
 * are looked up by position straight in zoneService.getBuyRecordList(), the same list the adapter
 * is given, so adapter positions and service indices must match. The ZoneService callback added in
 * onViewCreated handles refresh, more and update messages. It ends the refresh spinner, adds or
 * removes the "more" footer, and notifies or rebinds the adapter.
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
import com.ralvetec.kaixin.duobao.ZoneActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.zone.adapter.BuyRecordAdapter;
import com.ralvetec.kaixin.duobao.service.ZoneService;
import com.ralvetec.kaixin.duobao.view.MoreView;

public class BuyRecordListFragment extends BaseFragment {
    private SwipeRefreshLayout srlContainer;
    private ListView lvContainer;
    private MoreView mvFooterView;
    private BuyRecordAdapter buyRecordAdapter;
    private ZoneService zoneService;
    
    public BuyRecordListFragment(ZoneService zoneService) {
        this.zoneService = zoneService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zone_buy_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zoneService.addCallback(callback);
        srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_zone_buy_record_list_container);
        lvContainer = (ListView) view.findViewById(R.id.lv_zone_buy_record_list_container);
        lvContainer.setOnItemClickListener(itemEvent);
        // The footer is added before setAdapter, because ListView on older Android versions
        // accepts footers only before an adapter is set.
        if (zoneService.isMoreBuyRecord()) {
            // Each view gets a footer of its own: one kept from a destroyed view still belongs to
            // the old list.
            mvFooterView = new MoreView(getContext());
            lvContainer.addFooterView(mvFooterView);
        } else
            mvFooterView = null;
        buyRecordAdapter = new BuyRecordAdapter(getContext());
        // The adapter is given the service's record list, and every click handler below indexes
        // that same list by position.
        buyRecordAdapter.setList(zoneService.getBuyRecordList());
        buyRecordAdapter.setOnBuyRecordClickListener(buyRecordEvent);
        lvContainer.setAdapter(buyRecordAdapter);
        lvContainer.setOnScrollListener(scrollEvent);
        srlContainer.setOnRefreshListener(refreshEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        zoneService.removeCallback(callback);
    }

    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The "more" footer row has no record behind it
            if (position >= zoneService.getBuyRecordList().size()) return;
            long actId = zoneService.getBuyRecordList().get(position).getActivityVo().getId();
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("frg", DetailActivity.Detail);
            intent.putExtra("actId", actId);
            startActivity(intent);
        }
    };
    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Before the first layout no rows are visible, so nothing is loaded.
            if (visibleItemCount == 0) return;
            // This fires whenever the last row, footer included, is on screen, for example first
            // 10 + visible 5 == total 15. A list that fits on one screen also matches, and the
            // call repeats on each scroll callback while the bottom stays visible.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                zoneService.moreBuyRecord();
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is stopped only by the Refresh_OK, Refresh_Null and Refresh_Fail
            // messages below.
            zoneService.refreshBuyRecord();
        }
    };
    private BuyRecordAdapter.OnBuyRecordClickListener buyRecordEvent = new BuyRecordAdapter.OnBuyRecordClickListener() {
        @Override
        public void onGotoBuy(View v, int position) {
            // The position comes from the adapter's row, so it indexes the service list directly;
            // the target is the same as for a plain row tap.
            long actId = zoneService.getBuyRecordList().get(position).getActivityVo().getId();
            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("frg", DetailActivity.Detail);
            intent.putExtra("actId", actId);
            startActivity(intent);
        }

        @Override
        public void onLookWinner(View v, int position) {
            Intent intent = new Intent(getContext(), ZoneActivity.class);
            intent.putExtra("frg", ZoneActivity.Zone);
            // Opens the winner's zone using the lucky user id of that row's activity.
            long userId = zoneService.getBuyRecordList().get(position).getActivityVo().getLuckyUserInfo().getId();
            intent.putExtra("userId", userId);
            startActivity(intent);
        }

        @Override
        public void onLookCode(View v, int position) {
            Intent intent = new Intent(getContext(), OtherActivity.class);
            intent.putExtra("frg", OtherActivity.CodeRecord);
            intent.putExtra("actId", zoneService.getBuyRecordList().get(position).getActivityVo().getId());
            // Passes the current user's id, so the screen shows that user's own codes for this
            // activity; onLookWinnerCode passes the winner's id to the same screen.
            intent.putExtra("userId", zoneService.getUser().getId());
            startActivity(intent);
        }

        @Override
        public void onLookWinnerCode(View v, int position) {
            Intent intent = new Intent(getContext(), OtherActivity.class);
            intent.putExtra("frg", OtherActivity.CodeRecord);
            intent.putExtra("actId", zoneService.getBuyRecordList().get(position).getActivityVo().getId());
            intent.putExtra("userId", zoneService.getBuyRecordList().get(position).getActivityVo().getLuckyUserInfo().getId());
            startActivity(intent);
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ZoneService.BuyRecord_Refresh_OK:
                    if (zoneService.isMoreBuyRecord()) {
                        // A null field means no footer is attached, which avoids adding a second
                        // one when refreshes repeat.
                        if (mvFooterView == null) {
                            mvFooterView = new MoreView(getContext());
                            lvContainer.addFooterView(mvFooterView);
                        }
                    }
                    // Setting the adapter again rebuilds the list after the footer change and the
                    // refreshed data.
                    lvContainer.setAdapter(buyRecordAdapter);
                    srlContainer.setRefreshing(false);
                    break;
                case ZoneService.BuyRecord_Update:
                    buyRecordAdapter.notifyDataSetChanged();
                    break;
                case ZoneService.BuyRecord_More_OK:
                    if (!zoneService.isMoreBuyRecord()) {
                        // Once the service reports no more pages, the footer is removed and the
                        // field cleared, so a later refresh can attach a new one.
                        lvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    buyRecordAdapter.notifyDataSetChanged();
                    break;
                // Empty and failed refreshes only stop the spinner; the rows already shown stay as
                // they are.
                case ZoneService.BuyRecord_Refresh_Null:
                    srlContainer.setRefreshing(false);
                    break;
                case ZoneService.BuyRecord_Refresh_Fail:
                    srlContainer.setRefreshing(false);
                    break;
            }
            return false;
        }
    };
}
