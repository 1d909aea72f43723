/*
 * Adds nothing to IndexAdapter: its pages are the fragments passed to setList, in list order.
 */
package com.ralvetec.kaixin.duobao.fragment.my.adapter;

import android.support.v4.app.FragmentManager;

import com.ralvetec.kaixin.duobao.fragment.zone.adapter.IndexAdapter;

/**
 * 夺宝记录的两个页面（竞拍记录、历史记录），页面顺序即位置
 */
public class JoinRecordAdapter extends IndexAdapter {

    public JoinRecordAdapter(FragmentManager fm) {
        super(fm);
    }
}
