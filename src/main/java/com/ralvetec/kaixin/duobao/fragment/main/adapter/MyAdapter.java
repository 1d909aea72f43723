/*
 * Adapter for menu rows, each a Bundle holding an icon resource id and a name. setList supplies
 * the rows. getView inflates item_main_my only when no recycled row is given and caches the row's
 * two views in a ViewHolder tag.
 */
package com.ralvetec.kaixin.duobao.fragment.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetec.kaixin.duobao.R;

import java.util.List;

/**
 * 我的界面菜单，每行一个Bundle："icon"(图标资源) 和 "name"(名称)
 */
public class MyAdapter extends BaseAdapter {

    private Context context;
    private List<Bundle> list;

    public MyAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference, so later edits to it show only after notifyDataSetChanged.
     * Set it before the adapter is attached, because getCount reads its size.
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
        // The position doubles as the id, so an id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_my, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_main_my_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_main_my_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder in the tag, which skips the
            // findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        Bundle bundle = list.get(position);
        // getInt returns 0 when a Bundle has no "icon" entry, and getString returns null without
        // "name".
        holder.ivIcon.setImageResource(bundle.getInt("icon"));
        holder.tvName.setText(bundle.getString("name"));
        return convertView;
    }

    private static class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
    }
}
