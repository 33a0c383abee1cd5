/*
 * Shows the current user's groups from HomeOneMyInfo entries as rows with a logo, name and brief,
 * inflating each row layout once and reusing it through a tagged Holder.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.HomeOneMyInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class HomeOneMyListViewAdapter extends BaseAdapter {

	Context context;
	Holder h;
	List<HomeOneMyInfo> list;


	public HomeOneMyListViewAdapter(Context context, List<HomeOneMyInfo> list) {

		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// The list must not be null, since size() is called on it directly.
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

		// Only a fresh row is inflated and searched; a recycled row brings its Holder as its tag.
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_one_item_mygroup, null);
			h.image = (ImageView) convertView
					.findViewById(R.id.home_one_item_my_image);
			h.name = (TextView) convertView
					.findViewById(R.id.home_one_item_my_name);
			h.content = (TextView) convertView
					.findViewById(R.id.home_one_item_my_content);
			convertView.setTag(h);
		}

		// The holder is always re-read from the tag, so h refers to this row's children whichever
		// path ran.
		h = (Holder) convertView.getTag();
		h.name.setText(list.get(position).getName());
		h.content.setText(list.get(position).getBrief());
		// The logo is loaded again on each bind, so a recycled row shows this entry's image.
		LoadImage.loadImage(list.get(position).getLogo(), h.image);
		

		return convertView;
	}

	class Holder {

		ImageView image;
		TextView name;
		TextView content;
		ImageButton imagebutton;
	}

}
