/*
 * Shows the buy records held by a DetailService in a swipe-to-refresh list, with a "more" footer
 * row while the service reports that more records exist. The callback is registered on the service
 * when the view is created and removed in onDestroy. Pull-to-refresh and scrolling to the bottom
 * ask the service for data, and the results come back as message codes to the callback. The
 * callback adds or drops the footer, rebinds or notifies the adapter and stops the refresh
 * spinner. Tapping a row or a winner entry opens ZoneActivity with that user's id.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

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

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.ZoneActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.detail.adapter.BuyRecordAdapter;
import com.ralvetec.kaixin.duobao.service.DetailService;
import com.ralvetec.kaixin.duobao.view.MoreView;

/**
 * 购买记录列表
 */
public class BuyRecordListFragment extends BaseFragment {
	/**
	 * Supplied by the creator through the constructor; this fragment reads its list and paging
	 * flag and sends it refresh and load-more requests.
	 */
	private DetailService detailService;
	private SwipeRefreshLayout srlContainer;
	private ListView lvContainer;
	private BuyRecordAdapter buyRecordAdapter;
	/**
	 * Null whenever no footer is attached, so the callback tests it to avoid adding a second
	 * footer or removing one twice.
	 */
	private MoreView mvFooterView;

	public BuyRecordListFragment(DetailService detailService) {
		this.detailService = detailService;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_buy_record_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 注册回调
		detailService.addCallback(callback);

		// 实例化ui
		srlContainer = (SwipeRefreshLayout) view.findViewById(R.id.srl_detail_buy_record_container);
		lvContainer = (ListView) view.findViewById(R.id.lv_detail_buy_record_list_container);
		lvContainer.setOnItemClickListener(itemEvent);
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		if (detailService.isMoreBuyRecord()) {
			// Each view gets a footer of its own: a footer kept from a destroyed view still
			// belongs to the old list.
			mvFooterView = new MoreView(getContext());
			lvContainer.addFooterView(mvFooterView);
		} else
			mvFooterView = null;
		buyRecordAdapter = new BuyRecordAdapter(getContext());
		buyRecordAdapter.setWinnerEvent(winnerEvent);
		// The adapter is given the service's list, so pages the service appends later show up
		// after notifyDataSetChanged in the load-more case.
		buyRecordAdapter.setList(detailService.getBuyRecordList());
		lvContainer.setAdapter(buyRecordAdapter);
		lvContainer.setOnScrollListener(scrollEvent);
		srlContainer.setOnRefreshListener(refreshEvent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// 注销回调
		detailService.removeCallback(callback);
	}

	/**
	 * The spinner started by the swipe is stopped only in the callback, on a refresh OK, Null or
	 * Fail code.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			detailService.refreshBuyRecord();
		}
	};

	private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The "more" footer row, at position == list size, has no record behind it.
			if (position >= detailService.getBuyRecordList().size())
				return;
			Intent intent = new Intent(getContext(), ZoneActivity.class);
			intent.putExtra("frg", ZoneActivity.Zone);
			intent.putExtra("userId", detailService.getBuyRecordList().get(position).getUserId());
			startActivity(intent);
		}
	};

	/**
	 * The adapter passes the winner's user id through the long argument, so the position is not
	 * used here.
	 */
	private AdapterView.OnItemClickListener winnerEvent = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long userId) {
			Intent intent = new Intent(getContext(), ZoneActivity.class);
			intent.putExtra("frg", ZoneActivity.Zone);
			intent.putExtra("userId", userId);
			startActivity(intent);
		}
	};

	private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires once the last row, counted with the footer, is on screen; e.g. first 5,
			// visible 6, total 11 gives 5 + 6 == 11. A zero visible count skips the call made
			// before the list is laid out.
			if (visibleItemCount != 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
				detailService.moreBuyRecord();
			}
		}
	};

	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case DetailService.BuyRecord_Refresh_OK:
				// 添加FooterView
				if (detailService.isMoreBuyRecord() && mvFooterView == null) {
					mvFooterView = new MoreView(getContext());
					lvContainer.addFooterView(mvFooterView);
				}

				// Setting the adapter again makes the list bind from scratch, including a footer
				// that was just added.
				lvContainer.setAdapter(buyRecordAdapter);
				srlContainer.setRefreshing(false);
				break;
			case DetailService.BuyRecord_Refresh_Null:
				// 需要添加错误试图
				srlContainer.setRefreshing(false);
				break;
			case DetailService.BuyRecord_More_OK:
				// After the last page the footer is removed and cleared, so scrolling to the end
				// shows no more row.
				if (!detailService.isMoreBuyRecord()) {
					// 删除FooterView
					lvContainer.removeFooterView(mvFooterView);
					mvFooterView = null;
				}
				buyRecordAdapter.notifyDataSetChanged();
				break;
			case DetailService.BuyRecord_Refresh_Fail:
				// 需要添加没有购买记录的错误视图
				srlContainer.setRefreshing(false);
				break;
			}

			// Returning false reports the message as not consumed.
			return false;
		}
	};
}
