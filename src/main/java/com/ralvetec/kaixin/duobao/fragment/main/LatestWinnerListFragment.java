/*
 * Shows the downloaded latest-draw list in a grid with swipe-to-refresh and load-on-scroll paging,
 * reading every item from the LatestWinnerService passed to the constructor. The adapter holds the
 * service's own list, so new results appear by setting or notifying the adapter, not by copying
 * data. A MoreView footer is shown while the service reports more pages and removed once it stops.
 * Refreshes come from the swipe gesture and from the shared LatestWinnerPresenter; both call the
 * service's refresh, and its result messages end the spinner.
 */
package com.ralvetec.kaixin.duobao.fragment.main;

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

import com.ralvetec.kaixin.duobao.DetailActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.ZoneActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.main.adapter.LatestWinnerAdapter;
import com.ralvetec.kaixin.duobao.service.LatestWinnerService;
import com.ralvetec.kaixin.duobao.view.GridViewWithHeaderAndFooter;
import com.ralvetec.kaixin.duobao.view.MoreView;

public class LatestWinnerListFragment extends BaseFragment {

    /**
     * Shared singleton; registering iLatestWinnerView here lets MainFragment trigger a refresh
     * when the user switches to this tab.
     */
    private LatestWinnerPresenter latestWinnerPresenter;

    /**
     * Null means no footer is attached; the callback keeps this field and the grid's footer in
     * step.
     */
    private MoreView mvFooterView;

    private SwipeRefreshLayout srlContainer;
    private GridViewWithHeaderAndFooter gvContainer;
    private LatestWinnerAdapter latestWinnerAdapter;
    private LatestWinnerService latestWinnerService;

    /**
     * The grid position is used directly as an index into the service's list, and that item's id
     * is sent as "actId".
     */
    private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(LatestWinnerListFragment.this.getContext(), DetailActivity.class);
            intent.putExtra("frg",DetailActivity.Detail);
            intent.putExtra("actId",latestWinnerService.getList().get(position).getId());
            startActivity(intent);
        }
    };

    private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // visibleItemCount is 0 before the grid has laid out any items, so no page is
            // requested then.
            if(visibleItemCount != 0) {
                // Fires when the last item is visible, for example first 10 + visible 6 == total
                // 16; it fires again on each onScroll call while the end stays visible.
                if((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    latestWinnerService.more();
                }
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            latestWinnerService.refresh();
        }
    };

    /**
     * Winner tap from inside an item: the position picks the item, and its lucky user's id goes to
     * ZoneActivity as "userId".
     */
    private LatestWinnerAdapter.OnLatestWinnerListener latestWinnerEvent = new LatestWinnerAdapter.OnLatestWinnerListener() {
        @Override
        public void onWinner(View v, int position) {
            Intent intent = new Intent(LatestWinnerListFragment.this.getContext(), ZoneActivity.class);
            intent.putExtra("frg",ZoneActivity.Zone);
            intent.putExtra("userId",latestWinnerService.getList().get(position).getLuckyUserInfo().getId());
            startActivity(intent);
        }
    };

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LatestWinnerService.Refresh_OK: {
                    // The null check keeps a single footer even if several refreshes report more
                    // pages; a refresh that reports no more pages drops it.
                    if(latestWinnerService.isMore() && mvFooterView == null) {
                        mvFooterView = new MoreView(LatestWinnerListFragment.this.getContext());
                        gvContainer.addFooterView(mvFooterView);
                    } else if(!latestWinnerService.isMore() && mvFooterView != null) {
                        gvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    // The adapter is set again after the footer may have changed, then the swipe
                    // spinner is stopped.
                    gvContainer.setAdapter(latestWinnerAdapter);
                    srlContainer.setRefreshing(false);
                    break;
                }
                case LatestWinnerService.More_OK: {
                    // When the last page has arrived the footer is removed and the field cleared,
                    // so a later refresh can add a new footer.
                    if(!latestWinnerService.isMore()){
                        gvContainer.removeFooterView(mvFooterView);
                        mvFooterView = null;
                    }
                    latestWinnerAdapter.notifyDataSetChanged();
                    break;
                }
                // Update only changes item contents, so notifying the adapter is enough.
                case LatestWinnerService.Update: {
                    latestWinnerAdapter.notifyDataSetChanged();
                    break;
                }
                // An empty or failed refresh only stops the spinner, and the list already shown
                // stays as it was.
                case LatestWinnerService.Refresh_Null: {
                    srlContainer.setRefreshing(false);
                    break;
                }
                case LatestWinnerService.Refresh_Fail: {
                    srlContainer.setRefreshing(false);
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Presenter-driven refresh; it takes the same path as a swipe, so the same result messages end
     * it.
     */
    private ILatestWinnerView iLatestWinnerView = new ILatestWinnerView() {
        @Override
        public void onRefresh() {
            latestWinnerService.refresh();
        }
    };

    /**
     * The service passed in should already hold downloaded data, because onViewCreated reads its
     * list and isMore at once.
     */
    public LatestWinnerListFragment(LatestWinnerService latestWinnerService) {
        this.latestWinnerService = latestWinnerService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_latest_winner_list,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both registrations must happen before any refresh is triggered, and both are undone in
        // onDestroy.
        latestWinnerService.addCallback(callback);
        latestWinnerPresenter = LatestWinnerPresenter.getInstance();
        latestWinnerPresenter.addCallback(iLatestWinnerView);

        srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_main_latest_winner_list_container);
        gvContainer = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_main_latest_winner_list_container);

        gvContainer.setOnItemClickListener(itemEvent);

        // The first footer state matches the service's at creation; an existing MoreView is reused
        // rather than created again.
        if(latestWinnerService.isMore()) {
            if(mvFooterView == null) {
                mvFooterView = new MoreView(LatestWinnerListFragment.this.getContext());
            }
            gvContainer.addFooterView(mvFooterView);
        }
        latestWinnerAdapter = new LatestWinnerAdapter(LatestWinnerListFragment.this.getContext());
        // The adapter gets the service's list itself, so later paging and updates show after
        // notifyDataSetChanged.
        latestWinnerAdapter.setList(latestWinnerService.getList());
        latestWinnerAdapter.setOnLatestWinnerListener(latestWinnerEvent);
        gvContainer.setAdapter(latestWinnerAdapter);
        gvContainer.setOnScrollListener(scrollEvent);

        srlContainer.setOnRefreshListener(refreshEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        latestWinnerService.removeCallback(callback);
        // The presenter is a process-wide singleton, so without this removal it would keep this
        // fragment alive and keep calling it.
        latestWinnerPresenter.removeCallback(iLatestWinnerView);
    }
}
