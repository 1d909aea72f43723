/*
 * FragmentPagerAdapter whose pages are the fragments in the list given to setList, in order. A
 * null list counts as zero pages.
 */
package com.ralvetec.kaixin.duobao.fragment.zone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of page fragments (detail and zone tabs; the main screen and
 * the join records use it under their own names).
 */
public class IndexAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public IndexAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * FragmentPagerAdapter keeps pages it has created in the FragmentManager by position.
	 * Replacing the list therefore does not replace fragments already added.
	 */
	public void setList(List<Fragment> list) {
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// Before setList the list is null and the count is 0, so the pager can be attached early.
		return list == null ? 0 : list.size();
	}
}
