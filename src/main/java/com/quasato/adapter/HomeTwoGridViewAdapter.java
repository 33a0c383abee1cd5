/*
 * Binds HomeTwoCategorys records to grid cells that show the category name and a logo loaded
 * through LoadImage. A Holder kept as the cell's tag lets recycled cells skip the child lookups.
 * getItem and getItemId return null and 0 for every position, so only getView carries record data.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.HomeTwoCategorys;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class HomeTwoGridViewAdapter extends BaseAdapter {
	Context context;
	List<HomeTwoCategorys> list;
	Holder h;

	public HomeTwoGridViewAdapter(Context context, List<HomeTwoCategorys> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no recycled cell, so only then is the layout inflated
		// and its two children looked up.
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_two_category_item, null);
			h.image = (ImageView) convertView
					.findViewById(R.id.home_two_category_item_image);
			h.text = (TextView) convertView
					.findViewById(R.id.home_two_category_item_text);

			convertView.setTag(h);
		}
		// Reading the tag back covers both fresh and recycled cells, so the binding below runs the
		// same way for each.
		h = (Holder) convertView.getTag();
		h.text.setText(list.get(position).getName());
		LoadImage.loadImage(list.get(position).getLogo(), h.image);
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView text;
	}

}
