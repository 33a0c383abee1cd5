/*
 * Lists circles in a dialog, one text row per AllCircle showing its name.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.vo.AllCircle;
import com.quasato.splash.R;

import java.util.List;

/**
 * 选择圈子对话框的列表
 */
public class DiaLogListViewAdapter extends BaseAdapter {
	Context context;
	List<AllCircle> list;

	public DiaLogListViewAdapter(Context context, List<AllCircle> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Assumes list is non-null; a null list throws here.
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
		if (convertView == null) {
			// Inflating without a parent means the row root's layout parameters from XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.dialog_item_text)).setText(list.get(position).getName());
		return convertView;
	}
}
