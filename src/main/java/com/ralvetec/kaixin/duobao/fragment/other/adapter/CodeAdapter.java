/*
 * Adapter that shows one string per cell. setList supplies the strings. getView inflates
 * item_other_code only when no recycled cell is given and keeps the cell's TextView as its tag.
 */
package com.ralvetec.kaixin.duobao.fragment.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;

import java.util.List;

/**
 * 一笔订单的夺宝号码，每格一个号码
 */
public class CodeAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public CodeAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		// The list must be set before the adapter is attached, since getCount reads its size.
		// Edits to the same list show after notifyDataSetChanged.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvCode;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_other_code, parent, false);
			tvCode = (TextView) convertView.findViewById(R.id.tv_item_other_code_code);
			// The cell's single TextView is stored directly as the tag, so no holder class is
			// needed.
			convertView.setTag(tvCode);
		} else {
			tvCode = (TextView) convertView.getTag();
		}
		tvCode.setText(list.get(position));
		return convertView;
	}
}
