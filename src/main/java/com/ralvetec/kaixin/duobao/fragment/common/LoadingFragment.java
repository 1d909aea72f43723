/*
 * A static placeholder page shown while content loads; it only inflates its layout and holds no
 * state.
 */
package com.ralvetec.kaixin.duobao.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;

/**
 * 加载中界面
 */
public class LoadingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_common_loading, container,
				false);
	}
}
