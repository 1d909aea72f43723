/*
 * Adapter that turns a list of DealDetailVoBean into rows of description and time text. It
 * inflates item_my_express_info only when no recycled row is given and caches the two TextViews in
 * a ViewHolder.
 */
package com.ralvetec.kaixin.duobao.fragment.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.DealDetailVoBean;

import java.util.List;

/**
 * 领奖进度：每行一条处理记录（说明和时间）
 */
public class ExpressInfoAdapter extends BaseAdapter {

	private Context context;
	private List<DealDetailVoBean> list;

	public ExpressInfoAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The list is kept by reference and must be set before the adapter is attached, since getCount
	 * reads its size. Later edits show after notifyDataSetChanged.
	 */
	public void setList(List<DealDetailVoBean> list) {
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
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_express_info, parent, false);
			holder = new ViewHolder();
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_item_my_express_info_desc);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_my_express_info_time);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored in its tag.
			holder = (ViewHolder) convertView.getTag();
		}
		DealDetailVoBean bean = list.get(position);
		// The getters' values are shown as they are; no formatting happens here.
		holder.tvDesc.setText(bean.getDesc());
		holder.tvTime.setText(bean.getTime());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvDesc;
		TextView tvTime;
	}
}
