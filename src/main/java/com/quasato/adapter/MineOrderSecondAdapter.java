/*
 * Renders one row per MineOrderSecondInfo as an order line: product image, title, colour and size,
 * price, quantity, state and express details. getView inflates a row only when none is recycled,
 * stores its child lookups in a viewHolder tag, and refills every field from the list on each
 * call. The adapter keeps the caller's list reference, and no click handling is attached to the
 * rows.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.MineOrderSecondInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class MineOrderSecondAdapter extends BaseAdapter {

	Context context;
	List<MineOrderSecondInfo> list;
	viewHolder holder;

	public MineOrderSecondAdapter(Context context,
			List<MineOrderSecondInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its viewHolder, so findViewById runs once per
		// inflated row.
		if (convertView == null) {

			holder = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_second_content_layout, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.order_image);
			holder.title = (TextView) convertView.findViewById(R.id.order_title);
			holder.color = (TextView) convertView.findViewById(R.id.order_color);
			holder.size = (TextView) convertView.findViewById(R.id.order_size);
			holder.price = (TextView) convertView.findViewById(R.id.order_price);
			holder.num = (TextView) convertView.findViewById(R.id.order_num);
			holder.state = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.ename = (TextView) convertView.findViewById(R.id.order_ename);
			holder.express = (TextView) convertView
					.findViewById(R.id.order_express);
			convertView.setTag(holder);
		}
		holder = (viewHolder) convertView.getTag();
		LoadImage.loadImage(list.get(position).getImage(), holder.image);
		holder.title.setText(list.get(position).getTitle());
		// A slash is appended to the colour so colour and size read as one pair; for example,
		// "red/" followed by "M".
		holder.color.setText(list.get(position).getColor() + "/");
		holder.size.setText(list.get(position).getSize());
		// Price gets a yuan sign and quantity an "x " prefix; for example, 59 and 2 show as ￥59
		// and x 2.
		holder.price.setText("￥" + list.get(position).getPrice());
		holder.num.setText("x " + list.get(position).getNum());
		holder.state.setText(list.get(position).getState());
		holder.ename.setText(list.get(position).getEname());
		holder.express.setText(list.get(position).getExpress());

		return convertView;

	}

	class viewHolder {

		/**
		 * These private fields stay reachable from getView because Java lets an enclosing class
		 * read a nested class's private members.
		 */
		private ImageView image;
		private TextView title;
		private TextView color;
		private TextView size;
		private TextView price;
		private TextView num;
		private TextView state;
		private TextView ename;
		private TextView express;

	}

}
