/*
 * Binds a list of address beans to rows of the express-address list, showing receiver, phone
 * number and a joined address line for each entry. The owner calls setList before attaching the
 * adapter. Each row's three text views are found once at inflate time and cached in a ViewHolder
 * tag, which later binds of a recycled row reuse.
 */
package com.ralvetec.kaixin.duobao.fragment.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;
import com.ralvetec.kaixin.duobao.bean.MemberAddressVoBean;

import java.util.List;

public class ExpressAddressRecordAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Stays null until setList is called; getCount and getView read it unchecked, so the list must
	 * be set before rows are requested.
	 */
	private List<MemberAddressVoBean> list;

	public ExpressAddressRecordAdapter(Context context){
		this.context = context;
	}
	
	public void setList(List<MemberAddressVoBean> list){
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
		ViewHolder holder = null;
		
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_express_address_record, null);
			holder = new ViewHolder();
			
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_express_address_record_name);
			holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_item_my_express_address_record_mobile);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_my_express_address_record_address);
			
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its cached views in the tag, so no lookups are
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		MemberAddressVoBean bean = list.get(position);
		
		String name = bean.getReceiver();
		String mobile = bean.getMobile();
		// Province, city, district and street are concatenated directly with no separator.
		String address = bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getStreet();
		
		holder.tvName.setText(name);
		holder.tvMobile.setText(mobile);
		holder.tvAddress.setText(address);
		
		return convertView;
	}
	
	private static class ViewHolder{
		TextView tvName;
		TextView tvMobile;
		TextView tvAddress;
	}
	
}
