/*
 * Configurable navigation bar. The back button, the title text or icon, and the right-hand text or
 * icon are read from XML attributes in onInflate or set through setters, then applied once in
 * onViewCreated. Clicks go through fixed wrapper listeners that forward to listeners set by the
 * host; back defaults to finishing the activity. Setters other than setTitles only store values,
 * so they take effect only if called before the view is created.
 */
package com.ralvetec.kaixin.duobao.fragment.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.fragment.BaseFragment;

/**
 * 公用导航栏控件
 * 
 * 
 */
public class NavigationFragment extends BaseFragment {
	private ImageView ivBack;
	private ImageView ivIcon;
	private TextView tvTitle;
	private ImageView ivRightIcon;
	private TextView tvRightText;

	/**
	 * The back button is shown unless turned off. A null string or a resource id of 0 means the
	 * matching element is hidden.
	 */
	private boolean back = true;
	private String strTitle;
	private int residIcon;
	private int residRightIcon;
	private String strRightText;

	private View.OnClickListener onRightClickListener;
	private View.OnClickListener onBackClickListener;

	private View.OnClickListener rightEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onRightClickListener != null) {
				onRightClickListener.onClick(v);

			}
		}
	};

	private View.OnClickListener backEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onBackClickListener != null) {
				onBackClickListener.onClick(v);

			} else {
				// 若没有自定义返回事件，则默认为退出Activity
				getActivity().finish();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_common_navigation, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化控件
		ivBack = (ImageView) view.findViewById(R.id.iv_common_navigation_back);
		tvTitle = (TextView) view
				.findViewById(R.id.tv_common_navigation_title);
		ivIcon = (ImageView) view.findViewById(R.id.iv_common_navigation_icon);
		tvRightText = (TextView) view
				.findViewById(R.id.tv_common_navigation_right_text);
		ivRightIcon = (ImageView) view
				.findViewById(R.id.iv_common_navigation_right_icon);

		// 设置控件
		// 是否开启返回功能
		if (back) {
			ivBack.setVisibility(View.VISIBLE);
			ivBack.setOnClickListener(backEvent);
		} else {
			ivBack.setVisibility(View.GONE);
		}

		// 导航栏显示文字标题
		if (strTitle != null) {
			ivIcon.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(strTitle);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		// 导航栏显示图标
		if (residIcon != 0) {
			tvTitle.setVisibility(View.GONE);
			ivIcon.setVisibility(View.VISIBLE);
			ivIcon.setImageResource(residIcon);
		} else {
			ivIcon.setVisibility(View.GONE);
		}

		// 右侧文字显示
		if (strRightText != null) {
			tvRightText.setOnClickListener(rightEvent);
			ivRightIcon.setVisibility(View.GONE);
			tvRightText.setVisibility(View.VISIBLE);
			tvRightText.setText(strRightText);
		} else {
			tvRightText.setVisibility(View.GONE);
		}

		// 右侧图标显示
		if (residRightIcon != 0) {
			ivRightIcon.setOnClickListener(rightEvent);
			tvRightText.setVisibility(View.GONE);
			ivRightIcon.setVisibility(View.VISIBLE);
			ivRightIcon.setImageResource(residRightIcon);
		} else {
			ivRightIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInflate(Context context, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);

		// Missing attributes fall back to back=true, no title or text, and icon ids of 0. The
		// TypedArray is recycled in finally even if a read throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.NavigationFragment, 0, 0);
		try {
			back = a.getBoolean(R.styleable.NavigationFragment_back, true);
			strTitle = a.getString(R.styleable.NavigationFragment_title);
			residIcon = a.getResourceId(R.styleable.NavigationFragment_icon, 0);
			strRightText = a
					.getString(R.styleable.NavigationFragment_text_right);
			residRightIcon = a.getResourceId(
					R.styleable.NavigationFragment_icon_right, 0);
		} finally {
			a.recycle();
		}
	}

	public void setTitle(String title) {
		this.strTitle = title;
	}

	/**
	 * Unlike setTitle, this updates the text view directly, so onViewCreated must have run first
	 * because tvTitle is dereferenced. An empty or null title only stores the value and leaves the
	 * view unchanged.
	 */
	public void setTitles(String title) {
		this.strTitle = title;

		if (!TextUtils.isEmpty(strTitle)) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(strTitle);
		}
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public void setIcon(int resId) {
		this.residIcon = resId;
	}

	public void setRightIcon(int resId) {
		this.residRightIcon = resId;
	}

	public void setRightText(String text) {
		this.strRightText = text;
	}

	public void setRightClickListener(View.OnClickListener onClick) {
		this.onRightClickListener = onClick;
	}

	public void setBackClickListener(View.OnClickListener onClick) {
		this.onBackClickListener = onClick;
	}
}
