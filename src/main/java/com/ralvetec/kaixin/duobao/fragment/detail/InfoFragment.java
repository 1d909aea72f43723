/*
 * Shows the activity-info tab: an image fragment and a progress area whose fragment depends on the
 * activity's status and draw status. Pull-to-refresh asks DetailService to refresh the activity
 * info. The callback then redraws the progress area and stops the spinner on success, and only
 * stops the spinner on failure. An ActInfo_Update message redraws the progress area on its own.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.service.DetailService;

public class InfoFragment extends BaseFragment
{
	private DetailService detailService; // 服务接口
	
	private SwipeRefreshLayout srlContainer; // 刷新控件
	
	public InfoFragment(DetailService detailService)
	{
		this.detailService = detailService;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_detail_info, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		detailService.addCallback(callback); // 添加回调函数

		srlContainer = (SwipeRefreshLayout)view.findViewById(R.id.srl_detail_info_container);
		
		srlContainer.setOnRefreshListener(refreshEvent);
		
		addFragment(R.id.fly_detail_info_image_container, new ImageFragment(detailService));
		
		updateState();
	}

	/**
	 * Status 1 shows ProgressState1Fragment. Status 4 shows ProgressState3Fragment when open
	 * status is 0 and ProgressState2Fragment when it is 1. Any other combination leaves the
	 * current progress fragment in place. This runs on view creation, after a successful refresh
	 * and on each update message.
	 */
	private void updateState()
	{
		switch(detailService.getActInfo().getStatus()) // 获取活动状态
		{
			case 1:
			{
				repleaceFragment(R.id.fly_detail_info_progress_container, new ProgressState1Fragment(detailService));
				
				break;
			}
			case 4:
			{
				switch(detailService.getActInfo().getOpenStatus())
				{
					case 0: // 未开奖
					{
						repleaceFragment(R.id.fly_detail_info_progress_container, new ProgressState3Fragment(detailService));
						
						break;
					}
					case 1: // 已开奖
					{
						repleaceFragment(R.id.fly_detail_info_progress_container, new ProgressState2Fragment(detailService));
						
						break;
					}
				}
				
				break;
			}
		}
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
			detailService.refreshActInfo();
		}
	};
	
	private Handler.Callback callback = new Handler.Callback(){ // 回调函数
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case DetailService.ActInfo_Refresh_OK: // 刷新活动信息成功
				{
					// The progress area is rebuilt from the refreshed info before the spinner
					// stops.
					updateState();
					
					srlContainer.setRefreshing(false);
					
					break;
				}
				case DetailService.ActInfo_Refresh_Fail: // 刷新活动信息失败
				{
					srlContainer.setRefreshing(false);
					
					break;
				}
				case DetailService.ActInfo_Update: // 更新状态
				{
					updateState();
					
					break;
				}
			}
			
			return false;
		}
	};
}
