/*
 * Shows the common error layout and forwards clicks on its reset button to a listener supplied by
 * the host.
 */
package com.ralvetec.kaixin.duobao.fragment.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;

/**
 * 报错显示界面
 * 
 */
public class ErrorFragment extends BaseFragment {
	private Button btnReset;

	private View.OnClickListener onClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_error, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		btnReset = (Button) view.findViewById(R.id.btn_common_error_reset);
		// The button keeps its own forwarding listener, so setResetEvent may be called before or
		// after the view exists. With no listener set, a click does nothing.
		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});
	}

	public void setResetEvent(View.OnClickListener onClick) {
		this.onClickListener = onClick;
	}
}
