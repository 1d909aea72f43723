/*
 * Adds no behaviour to IndexAdapter: pages come from setList, and a page's position is its list
 * index.
 */
package com.ralvetec.kaixin.duobao.fragment.main.adapter;

import android.support.v4.app.FragmentManager;

import com.ralvetec.kaixin.duobao.fragment.zone.adapter.IndexAdapter;

/**
 * 主界面五个页面的适配器，页面顺序即位置
 */
public class MainAdapter extends IndexAdapter {

    public MainAdapter(FragmentManager fm) {
        super(fm);
    }
}
