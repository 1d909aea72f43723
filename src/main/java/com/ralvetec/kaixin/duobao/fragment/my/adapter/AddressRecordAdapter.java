/*
 * Binds a list of address beans to list-view rows, one row per entry, showing the receiver, the
 * phone number and a single joined address line. The owner passes the data in with setList and
 * then attaches the adapter. Each row view is inflated once, and its three text views are cached
 * in a ViewHolder kept in the row's tag so that later binds reuse them.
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

public class AddressRecordAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Stays null until setList is called, and getCount and getView read it without a check, so
	 * setList must run before the list view asks for rows.
	 */
	private List<MemberAddressVoBean> list;

	public AddressRecordAdapter(Context context){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_address_record, null);
			holder = new ViewHolder();
			
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_my_address_record_name);
			holder.tvMobile = (TextView) convertView.findViewById(R.id.tv_item_my_address_record_mobile);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_my_address_record_address);
			
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so the findViewById lookups
			// are skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		
		MemberAddressVoBean bean = list.get(position);
		
		String name = bean.getReceiver();
		String mobile = bean.getMobile();
		// The four parts are joined with no separator, in province, city, district, street order.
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
