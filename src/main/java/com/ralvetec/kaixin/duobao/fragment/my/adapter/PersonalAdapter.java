/*
 * Adapter for label and value rows, each a Bundle with "name" and "value" strings. It inflates
 * item_my_personal only when no recycled row is given and caches the two TextViews in a
 * ViewHolder.
 */
package com.ralvetec.kaixin.duobao.fragment.my.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;

import java.util.List;

/**
 * Rows of the profile page: a label under "name" and its value under "value".
 */
public class PersonalAdapter extends BaseAdapter {

	private Context context;
	private List<Bundle> list;

	public PersonalAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference and must be set before the adapter is attached, since getCount
	 * reads its size.
	 */
	public void setList(List<Bundle> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_personal, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_personal_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tv_item_my_personal_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bundle bundle = list.get(position);
		// A missing key gives null from getString, and the TextView then shows empty text.
		holder.tvName.setText(bundle.getString("name"));
		holder.tvValue.setText(bundle.getString("value"));
		return convertView;
	}

	private static class ViewHolder {
		TextView tvName;
		TextView tvValue;
	}
}
