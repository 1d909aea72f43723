/*
 * Shows two record tabs in a ViewPager: BuyRecordFragment on page 0 and HistoryRecordFragment on
 * page 1. Clicking a tab button jumps to its page without animation. onPageSelected runs when the
 * page changes by click or swipe and marks that page's button selected and the other not. The
 * pages are child fragments served by JoinRecordAdapter through getChildFragmentManager.
 */
package com.ralvetec.kaixin.duobao.fragment.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;
import com.ralvetec.kaixin.duobao.fragment.my.adapter.JoinRecordAdapter;
import com.ralvetec.kaixin.duobao.view.TextAndLineButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝记录
 * 包含'竞拍记录'和'历史记录'
 */
public class JoinRecordFragment extends BaseFragment {
    private TextAndLineButton btnBuyRecord;//竞拍记录
    private TextAndLineButton btnHistoryRecord;//历史记录
    private ViewPager vpContainer;//历史或竞拍记录

    //竞拍或历史页面切换事件
    private ViewPager.OnPageChangeListener pageEvent = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int page) {
            // Only pages 0 and 1 exist, matching the two fragments added in onViewCreated.
            switch (page) {
                case 0:
                    btnBuyRecord.setSelected(true);
                    btnHistoryRecord.setSelected(false);
                    break;
                case 1:
                    btnBuyRecord.setSelected(false);
                    btnHistoryRecord.setSelected(true);
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //点击竞拍记录事件
    private View.OnClickListener buyEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passing false skips the slide animation; the tab highlight then follows through
            // pageEvent.
            vpContainer.setCurrentItem(0, false);
        }
    };

    //点击历史记录事件
    private View.OnClickListener historyEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vpContainer.setCurrentItem(1, false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_join_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //竞拍记录事件
        this.btnBuyRecord = (TextAndLineButton) view.findViewById(R.id.btn_my_join_record_buy);
        this.btnBuyRecord.setOnClickListener(buyEvent);

        //历史记录事件
        this.btnHistoryRecord = (TextAndLineButton) view.findViewById(R.id.btn_my_join_record_history);
        this.btnHistoryRecord.setOnClickListener(historyEvent);

        // The first tab is marked by hand because the ViewPager does not call onPageSelected for
        // the initial page 0.
        this.btnBuyRecord.setSelected(true);
        this.btnHistoryRecord.setSelected(false);

        //初始化List
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new BuyRecordFragment());
        list.add(new HistoryRecordFragment());

        //适配器
        JoinRecordAdapter joinRecordAdapter = new JoinRecordAdapter(getChildFragmentManager());
        joinRecordAdapter.setList(list);

        this.vpContainer = (ViewPager) view.findViewById(R.id.vp_my_join_record_container);
        this.vpContainer.setAdapter(joinRecordAdapter);
        // Attached after the adapter, so only later page changes reach the listener.
        this.vpContainer.addOnPageChangeListener(pageEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
