/*
 * Shows the history-record list of a detail screen, with DetailService holding the records and
 * paging state. The list reads its rows from the service's list. Pull-to-refresh and scrolling to
 * the bottom only ask the service for data. The Handler callback then updates the "more" footer,
 * the adapter and the refresh spinner when the service reports a result. The callback is
 * registered in onViewCreated and removed in onDestroy, so it only acts while this fragment is
 * alive.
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

import com.ralvetec.kaixin.duobao.DetailActivity;
import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.ZoneActivity;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.detail.adapter.HistoryRecordAdapter;
import com.ralvetec.kaixin.duobao.service.DetailService;
import com.ralvetec.kaixin.duobao.view.MoreView;

public class HistoryRecordListFragment extends BaseFragment
{
	private DetailService detailService; // 服务接口
	
	private SwipeRefreshLayout srlContainer; // 刷新控件
	private ListView lvContainer; // 列表控件
	private MoreView mvFooterView; // 更多视图

	private HistoryRecordAdapter historyRecordAdapter; // 历史记录列表适配器
	
	/**
	 * The records, whether more pages exist, and every result message come from this one service
	 * object.
	 */
	public HistoryRecordListFragment(DetailService detailService)
	{
		this.detailService = detailService;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_detail_history_record_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// This pairs with removeCallback in onDestroy, and the messages it receives drive all
		// later updates of the list, footer and spinner.
		detailService.addCallback(callback); // 添加回调函数
		
		srlContainer = (SwipeRefreshLayout)view.findViewById(R.id.srl_detail_history_record_container);
		
		lvContainer = (ListView)view.findViewById(R.id.lv_detail_history_record_list_container);

		lvContainer.setOnItemClickListener(itemEvent); // 设置列表点击事件
		
		// On older Android releases a ListView accepts addFooterView only before setAdapter. That
		// is why the footer is added before setAdapter below, and why the refresh handler sets the
		// adapter again after adding a footer.
		if(detailService.isMoreHistoryRecord()) // 如果有更多
		{
			// Each view gets a footer of its own: a footer kept from a destroyed view still
			// belongs to the old list.
			mvFooterView = new MoreView(getContext());
			
			lvContainer.addFooterView(mvFooterView);
		}
		else mvFooterView = null; // 没有更多视图
		
		historyRecordAdapter = new HistoryRecordAdapter(getContext());
		
		// The adapter reports a tap on a row's winner through winnerEvent, passing the winner's
		// user id as the id argument.
		historyRecordAdapter.setWinnerEvent(winnerEvent);
		
		// The adapter shows the service's own history list, so adapter positions match indices
		// into getHistoryRecordList().
		historyRecordAdapter.setList(detailService.getHistoryRecordList());
		
		lvContainer.setAdapter(historyRecordAdapter);
		
		lvContainer.setOnScrollListener(scrollEvent); // 设置列表滚动事件
		
		srlContainer.setOnRefreshListener(refreshEvent); // 设置刷新事件
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		detailService.removeCallback(callback); // 移除回调函数
	}
	
	private SwipeRefreshLayout.OnRefreshListener refreshEvent = new SwipeRefreshLayout.OnRefreshListener(){ // 刷新事件
		@Override
		public void onRefresh()
		{
			detailService.refreshHistoryRecord();
		}
	};
	
	private AdapterView.OnItemClickListener itemEvent = new AdapterView.OnItemClickListener(){ // 列表点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The "more" footer row, at position == list size, has no record behind it.
			if(position >= detailService.getHistoryRecordList().size()) return;
			
			// This opens DetailActivity in Detail mode for the activity behind the tapped record,
			// found by its activity id.
			Intent intent = new Intent(getContext(), DetailActivity.class);
			
			intent.putExtra("frg", DetailActivity.Detail);
			
			intent.putExtra("actId", detailService.getHistoryRecordList().get(position).getActivityId());
			
			startActivity(intent);
		}
	};
	
	private AdapterView.OnItemClickListener winnerEvent = new AdapterView.OnItemClickListener(){ // 中奖名单点击事件
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long userId)
		{
			// The adapter passes the winner's user id as the id argument, and it is forwarded
			// unchanged as "userId".
			Intent intent = new Intent(getContext(), ZoneActivity.class);
			
			intent.putExtra("frg", ZoneActivity.Zone);
			
			intent.putExtra("userId", userId);
			
			startActivity(intent);
		}
	};
	
	private AbsListView.OnScrollListener scrollEvent = new AbsListView.OnScrollListener(){ // 列表滚动事件
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Nothing
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// onScroll can fire before any row is laid out, with all counts at 0, and 0 + 0 == 0
			// would otherwise count as reaching the bottom.
			if(visibleItemCount == 0) return; // 如果还没有填充完成，退出
			
			// totalItemCount includes the footer. With 10 records plus a footer the total is 11,
			// so showing rows 6 to 10 (6 + 5 = 11) requests the next page as soon as the footer
			// comes into view.
			if(firstVisibleItem + visibleItemCount == totalItemCount) // 如果滑动到底部
			{
				detailService.moreHistoryRecord();
			}
		}
	};

	private Handler.Callback callback = new Handler.Callback(){ // 回调函数
		@Override
		public boolean handleMessage(Message msg)
		{
			// Message codes not listed here are ignored, and false is returned in every case, so
			// no message is marked as consumed.
			switch(msg.what)
			{
				case DetailService.HistoryRecord_More_OK: // 加载更多历史记录成功消息
				{
					// Once the last page has arrived, the footer is dropped and set to null. The
					// refresh case checks for null before it re-adds a footer.
					if(!detailService.isMoreHistoryRecord()) // 如果列表没有更多
					{
						lvContainer.removeFooterView(mvFooterView);
						
						mvFooterView = null;
					}
					
					// New records were added to the list the adapter shows, so a data-change
					// notice is enough to draw them.
					historyRecordAdapter.notifyDataSetChanged();
					
					break;
				}
				case DetailService.HistoryRecord_Refresh_Null: // 失败消息
				{
					// A refresh that comes back empty only stops the spinner, like the failure
					// case below.
					srlContainer.setRefreshing(false);
					
					break;
				}
				case DetailService.HistoryRecord_Refresh_OK: // 刷新历史记录列表成功消息
				{
					// An earlier last page may have removed the footer. A refresh that again
					// reports more pages adds a new one, and the null check keeps it from being
					// added twice.
					if(detailService.isMoreHistoryRecord() && mvFooterView == null) // 如果列表有更多且没有更多视图
					{
						mvFooterView = new MoreView(getContext());
						
						lvContainer.addFooterView(mvFooterView);
					}
					
					// Setting the adapter again rebuilds the list, including a footer added just
					// above, and shows the refreshed records.
					lvContainer.setAdapter(historyRecordAdapter);
					
					srlContainer.setRefreshing(false);
					
					break;
				}
				case DetailService.HistoryRecord_Refresh_Fail: // 失败消息
				{
					srlContainer.setRefreshing(false);
					
					break;
				}
				// This message redraws the rows without touching the footer or the spinner.
				case DetailService.HistoryRecord_Update:
				{
					historyRecordAdapter.notifyDataSetChanged();
					
					break;
				}
			}
			
			return false;
		}
	};
}
