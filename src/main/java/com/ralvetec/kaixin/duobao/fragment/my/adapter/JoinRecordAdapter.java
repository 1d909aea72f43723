package com.ralvetec.kaixin.duobao.fragment.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 夺宝记录的两个页面（竞拍记录、历史记录），页面顺序即位置
 */
public class JoinRecordAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public JoinRecordAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Fragment> list) {
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
