/*
 * Builds the detail screen's main layout: a bottom bar chosen from the activity status, and a
 * three-page ViewPager (info, buy records, history) with three tab buttons. Tapping a button moves
 * the pager, and each page selection updates which button is selected, so the two stay in step.
 * Every child fragment gets the same DetailService. When the service reports ActInfo_Refresh_OK,
 * the bottom bar is chosen again from the new status. The callback is added in onViewCreated and
 * removed in onDestroy.
 */
package com.ralvetec.kaixin.duobao.fragment.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.zone.adapter.IndexAdapter;
import com.ralvetec.kaixin.duobao.service.DetailService;
import com.ralvetec.kaixin.duobao.view.TextAndLineButton;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment
{
	private DetailService detailService; // 服务接口
	
	private TextAndLineButton btnInfo; // 活动详情按钮
	private	TextAndLineButton btnBuyRecord; // 购买记录按钮
	private	TextAndLineButton btnHistoryRecord; // 历史记录按钮
	
	private ViewPager vpContainer; // 内容区容器
	
	public IndexFragment(DetailService detailService)
	{
		this.detailService = detailService;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_detail_index, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		detailService.addCallback(callback); // 添加回调函数
		
		// Status 1 gets BottomState1Fragment. Status 4 gets BottomState2Fragment only if the
		// activity has a last activity. Any other status, or status 4 with a null last activity,
		// leaves the bottom container empty.
		switch(detailService.getActInfo().getStatus()) // 获取活动状态
		{
			case 1:
			{
				addFragment(R.id.fly_detail_index_bottom_container, new BottomState1Fragment(detailService));
				
				break;
			}
			case 4:
			{
				if(detailService.getActInfo().getLastActivity() != null)
				{
					addFragment(R.id.fly_detail_index_bottom_container, new BottomState2Fragment(detailService));
				}
				
				break;
			}
		}
		
		btnInfo = (TextAndLineButton)view.findViewById(R.id.btn_detail_info);
		
		btnInfo.setOnClickListener(infoEvent);

		btnBuyRecord = (TextAndLineButton)view.findViewById(R.id.btn_detail_buy);
		
		btnBuyRecord.setOnClickListener(buyRecordEvent);

		btnHistoryRecord = (TextAndLineButton)view.findViewById(R.id.btn_detail_history);
		
		btnHistoryRecord.setOnClickListener(historyRecordEvent);
		
		// The pager starts on page 0 and no page-selected event reports this, so the starting
		// button state is set by hand to match.
		btnInfo.setSelected(true);
		btnBuyRecord.setSelected(false);
		btnHistoryRecord.setSelected(false);
		
		// The order of this list sets the page indices 0, 1 and 2. The three button listeners and
		// onPageSelected depend on these indices, so reordering pages means changing all of them.
		List<Fragment> list = new ArrayList<Fragment>();

		list.add(new InfoFragment(detailService));
		list.add(new BuyRecordFragment(detailService));
		list.add(new HistoryRecordFragment(detailService));
		
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		IndexAdapter adapter = new IndexAdapter(getChildFragmentManager());
		
		adapter.setList(list);
		
		vpContainer = (ViewPager)view.findViewById(R.id.vp_detail_index_join_container);
		
		vpContainer.setAdapter(adapter);
		
		vpContainer.addOnPageChangeListener(onPageChangeListener);
	}
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){ // 页卡切换事件
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			// Nothing
		}
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// Nothing
		}
		@Override
		public void onPageSelected(int position)
		{
			// A position other than 0, 1 or 2 leaves the buttons as they were.
			switch(position)
			{
				case 0:
				{
					btnInfo.setSelected(true);
					btnBuyRecord.setSelected(false);
					btnHistoryRecord.setSelected(false);
					
					break;
				}
				case 1:
				{
					btnInfo.setSelected(false);
					btnBuyRecord.setSelected(true);
					btnHistoryRecord.setSelected(false);
					
					break;
				}
				case 2:
				{
					btnInfo.setSelected(false);
					btnBuyRecord.setSelected(false);
					btnHistoryRecord.setSelected(true);
					
					break;
				}
			}
		}
	};
	
	private View.OnClickListener infoEvent = new View.OnClickListener(){ // 活动详情按钮点击事件
		@Override
		public void onClick(View v)
		{
			// Passing false jumps to the page without a smooth scroll. The page-selected event
			// then updates the buttons.
			vpContainer.setCurrentItem(0, false);
		}
	};
	
	private View.OnClickListener buyRecordEvent = new View.OnClickListener(){ // 购买记录按钮点击事件
		@Override
		public void onClick(View v)
		{
			vpContainer.setCurrentItem(1, false);
		}
	};
	
	private View.OnClickListener historyRecordEvent = new View.OnClickListener(){ // 历史记录按钮点击事件
		@Override
		public void onClick(View v)
		{
			vpContainer.setCurrentItem(2, false);
		}
	};
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		detailService.removeCallback(callback); // 移除回调函数
	}

	private Handler.Callback callback = new Handler.Callback(){ // 回调函数
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case DetailService.ActInfo_Refresh_OK:
				{
					// The same status rule as in onViewCreated applies here, but the bar is
					// replaced so a status change swaps it. When neither branch matches, the bar
					// already shown stays.
					switch(detailService.getActInfo().getStatus()) // 获取活动状态
					{
						case 1:
						{
							repleaceFragment(R.id.fly_detail_index_bottom_container, new BottomState1Fragment(detailService));
							
							break;
						}
						case 4:
						{
							if(detailService.getActInfo().getLastActivity() != null)
							{
								repleaceFragment(R.id.fly_detail_index_bottom_container, new BottomState2Fragment(detailService));
							}
							
							break;
						}
					}
					
					break;
				}
			}
			
			return false;
		}
	};
}
