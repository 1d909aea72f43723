/*
 * Lists the user's winning records held by the MyService that the parent passes in, with
 * swipe-to-refresh and a load-more footer that stays while the service reports more records.
 * Reaching the bottom asks the service for the next page, and the service's messages then adjust
 * the footer and refresh the adapter. Row buttons store the chosen record in ExpressService before
 * opening the express, address or buy-code screen. When ExpressService later reports new express
 * info, an address or a finished delivery, the stored record is found in the list and replaced by
 * the updated bean.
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
import com.ralvetec.kaixin.duobao.MyActivity;
import com.ralvetec.kaixin.duobao.OtherActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.LuckyNumberWinVoBean;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.WinnerRecordAdapter;
import com.ralvetec.kaixin.duobao.service.ExpressService;
import com.ralvetec.kaixin.duobao.service.MyService;
import com.ralvetec.kaixin.duobao.service.UserService;
import com.ralvetec.kaixin.duobao.view.MoreView;

public class WinnerRecordListFragment extends BaseFragment {

    /**
     * onViewCreated registers a callback on this service with no null check, so it has to be set
     * here.
     */
    public WinnerRecordListFragment(MyService service) {
        myService = service;
    }

    private MyService myService;
    private ExpressService expressService;

    private SwipeRefreshLayout srlContainer;
    private ListView lvContainer;
    private WinnerRecordAdapter winnerRecordAdapter;

    private MoreView mvFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_winner_record_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myService.addCallback(callback);
        expressService = ExpressService.getInstance();
        expressService.addCallback(expressCallback);


        srlContainer = view.findViewById(R.id.srl_my_winner_record_list_container);

        lvContainer = view.findViewById(R.id.lv_my_winner_record_list_container);
        lvContainer.setOnItemClickListener(itemEvent);
        // The footer goes in before setAdapter, which older ListView versions need for a footer to
        // show; a footer made earlier is reused.
        if (myService.isMoreWinnerRecord()) {
            if (mvFooterView == null) {
                mvFooterView = new MoreView(getContext());
            }

            lvContainer.addFooterView(mvFooterView);
        }
        winnerRecordAdapter = new WinnerRecordAdapter(getContext());
        winnerRecordAdapter.setOnWinnerRecordClickListener(winnerRecordEvent);
        // Later updates change the list returned by getWinnerRecordList() and then call
        // notifyDataSetChanged rather than giving the adapter a new list.
        winnerRecordAdapter.setList(myService.getWinnerRecordList());
        lvContainer.setAdapter(winnerRecordAdapter);
        lvContainer.setOnScrollListener(scrollEvent);

        srlContainer.setOnRefreshListener(refreshEvent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myService.removeCallback(callback);
        expressService.removeCallback(expressCallback);
    }

    private Handler.Callback expressCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ExpressService.ExpressInfo_Download_OK:
                    // The row is found with indexOf using the bean stored when a row button was
                    // tapped, so equals decides the match; -1 means the list no longer holds it
                    // and nothing changes. Only this case also stores the new bean in
                    // ExpressService, so later messages look for the updated object.
                    LuckyNumberWinVoBean tempBean = ExpressService.getInstance().getExpressInfo().getLuckNumberWin();
                    int index = myService.getWinnerRecordList().indexOf(ExpressService.getInstance().getLuckyNumberWinVoBean());
                    if (index != -1) {
                        myService.getWinnerRecordList().set(index, tempBean);
                        winnerRecordAdapter.notifyDataSetChanged();
                        ExpressService.getInstance().setLuckyNumberWinVoBean(tempBean);
                    }
                    break;
                case ExpressService.ExpressAddress_Download_OK:
                    // Same lookup by the stored bean, but the stored bean itself is not swapped
                    // for the new one.
                    LuckyNumberWinVoBean winVoBean = ExpressService.getInstance().getExpressAddressBean();
                    int winIndex = myService.getWinnerRecordList().indexOf(ExpressService.getInstance().getLuckyNumberWinVoBean());
                    if (winIndex != -1) {
                        myService.getWinnerRecordList().set(winIndex, winVoBean);
                        winnerRecordAdapter.notifyDataSetChanged();
                    }
                    break;
                case ExpressService.ExpressFinished_Download_OK:
                    // Same lookup and in-place swap for a finished delivery; the stored bean also
                    // stays as it was here.
                    LuckyNumberWinVoBean finishedBean = ExpressService.getInstance().getExpressFinishedBean();
                    int finishedIndex = myService.getWinnerRecordList().indexOf(ExpressService.getInstance().getLuckyNumberWinVoBean());

                    if (finishedIndex != -1) {
                        myService.getWinnerRecordList().set(finishedIndex, finishedBean);
                        winnerRecordAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            return false;
        }
    };


    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyService.WinnerRecord_Refresh_OK:
                    // After a refresh the footer is added or removed to match
                    // isMoreWinnerRecord(); mvFooterView being null or set tells whether it is
                    // currently shown.
                    if (myService.isMoreWinnerRecord() && mvFooterView == null) {
                        mvFooterView = new MoreView(getContext());
                        lvContainer.addFooterView(mvFooterView);
                    } else if (!myService.isMoreWinnerRecord() && mvFooterView != null) {
                        // With nothing more after the refresh, the footer goes as in case 14.
                        lvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    // The adapter is set again after the footer change so the list is rebuilt with
                    // the current footer and data.
                    lvContainer.setAdapter(winnerRecordAdapter);
                    winnerRecordAdapter.notifyDataSetChanged();

                    // Every refresh outcome (OK, Null and Fail) turns the spinner off, so none of
                    // them leaves it running.
                    srlContainer.setRefreshing(false);

                    break;
                case MyService.WinnerRecord_Refresh_Null:

                    srlContainer.setRefreshing(false);

                    break;
                case MyService.WinnerRecord_More_OK:
                    // Once the service says there is nothing more, the footer is removed and
                    // cleared so a later refresh can add a new one.
                    if (!myService.isMoreWinnerRecord()) {
                        lvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    winnerRecordAdapter.notifyDataSetChanged();

                    break;
                case MyService.WinnerRecord_Refresh_Fail:

                    srlContainer.setRefreshing(false);

                    break;
                case MyService.WinnerRecord_NotLogin:

                    // A not-logged-in reply opens LoginActivity.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);

                    break;
            }
            return false;
        }
    };

    /**
     * Express and address taps store the tapped record in ExpressService first; expressCallback
     * later uses that stored bean to find the row to update.
     */
    private WinnerRecordAdapter.OnWinnerRecordClickListener winnerRecordEvent = new WinnerRecordAdapter.OnWinnerRecordClickListener() {
        @Override
        public void onLookExpress(View view, int position) {
            LuckyNumberWinVoBean bean = myService.getWinnerRecordList().get(position);
            ExpressService.getInstance().setLuckyNumberWinVoBean(bean);
            Intent intent = new Intent(getContext(), MyActivity.class);
            intent.putExtra("frg", MyActivity.Express);
            startActivity(intent);
        }

        @Override
        public void onAddress(View view, int position) {
            LuckyNumberWinVoBean bean = myService.getWinnerRecordList().get(position);
            ExpressService.getInstance().setLuckyNumberWinVoBean(bean);
            Intent intent = new Intent(getContext(), MyActivity.class);
            intent.putExtra("frg", MyActivity.ExpressAddressRecord);
            startActivity(intent);
        }

        @Override
        public void onLookBuyCode(View view, int position) {
            Intent intent = new Intent(getContext(), OtherActivity.class);
            intent.putExtra("frg", OtherActivity.CodeRecord);
            // The buy-code screen gets the record's activity id and the current user's id as
            // extras.
            intent.putExtra("actId", myService.getWinnerRecordList().get(position).getActivityVo().getId());
            intent.putExtra("userId", UserService.getInstance().getUser().getId());
            startActivity(intent);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            myService.refreshWinnerRecord();
        }
    };

    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires whenever the last item is in view; a zero visible count, as before layout, is
            // skipped. Example: firstVisibleItem 6 + visibleItemCount 4 = totalItemCount 10 (nine
            // records plus the footer) asks for more. The total counts the footer, so the bottom
            // is reached when the footer shows.
            if (visibleItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
                myService.moreWinnerRecord();
            }
        }
    };

    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 点击底部加载更多视图时不跳转
            if (position >= myService.getWinnerRecordList().size()) {
                return;
            }
            // With no header view, the click position indexes the record list directly.
            long actId = myService.getWinnerRecordList().get(position).getActivityVo().getId();

            Intent intent = new Intent(getContext(), DetailActivity.class);
            intent.putExtra("frg", DetailActivity.Detail);
            intent.putExtra("actId", actId);
            startActivity(intent);
        }
    };
}
