/*
 * Hosts a single fragment chosen by the int "frg" extra. Only the value Zone adds a ZoneFragment
 * to fly_zone_container. Missing extras or any other value leave the inflated layout empty.
 */
package com.ralvetec.kaixin.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ralvetec.kaixin.duobao.fragment.zone.ZoneFragment;

public class ZoneActivity extends BaseActivity {
	
	public static final int Zone = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone);
		if(getIntent()==null||getIntent().getExtras()==null)return;
		int frg = getIntent().getExtras().getInt("frg", 0);
		switch (frg) {
			case Zone:addFragment(new ZoneFragment());break;
		}
	}
	
	private void addFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fly_zone_container, fragment);
		ft.commit();
	}
	
}
