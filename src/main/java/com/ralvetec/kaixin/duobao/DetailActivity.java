/*
 * Picks one detail fragment from the "frg" extra of the launching intent and places it in the
 * activity_detail container, so callers choose the screen by putting Detail or ComputeRecord into
 * that extra.
 */
package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ralvetec.kaixin.duobao.fragment.detail.ComputeRecordFragment;
import com.ralvetec.kaixin.duobao.fragment.detail.DetailFragment;

/**
 * Hosts a round's detail (frg 12, with a long "actId" or "goodsId") or its winning-code
 * computation (frg 13, with "actId"). The fragments read the ids from this activity's intent.
 */
public class DetailActivity extends BaseActivity {
	public static final int Detail = 12;
	public static final int ComputeRecord = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// A missing "frg" reads as 0, which matches neither case, so the container stays
			// empty; any other unknown value does the same.
			int frg = getIntent().getExtras().getInt("frg", 0);
			switch (frg) {
			case DetailActivity.Detail:
				addFragment(new DetailFragment());
				break;
			case DetailActivity.ComputeRecord:
				addFragment(new ComputeRecordFragment());
				break;
			}
		}
	}

	/**
	 * Uses add, not replace, so each call puts another fragment into fly_detail_container on top
	 * of any already there.
	 */
	private void addFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fly_detail_container, fragment);
		ft.commit();
	}
}
