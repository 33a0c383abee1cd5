/*
 * Shows option strings in a single-choice list: the row whose position equals selected gets a red
 * background and white text, and every other row gets a white background and black text.
 * selectItem only records the index, so the caller must refresh the list, for example with
 * notifyDataSetChanged, for the highlight to move.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasato.splash.R;

import java.util.List;

/**
 * 加入购物车时的尺码、颜色选项，选中的一项高亮
 */
public class AddShoppingCarAdapter extends BaseAdapter {
	Context context;
	List<String> list;
	/**
	 * Starts at -1, which matches no position, so nothing is highlighted until selectItem is
	 * called.
	 */
	private int selected = -1;

	public AddShoppingCarAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	public void selectItem(int position) {
		selected = position;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached with a null list.
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_shop_car_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.shop_car_item_text);
		text.setText(list.get(position));
		boolean isSelected = position == selected;
		// Both colours are set on every bind because a recycled row would otherwise keep the
		// previous row's highlight.
		text.setBackgroundResource(isSelected ? R.color.red : R.color.white);
		text.setTextColor(context.getResources().getColor(isSelected ? R.color.white : R.color.common_black));
		return convertView;
	}
}
