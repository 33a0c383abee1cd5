/*
 * Shows a list of AllCircle groups, each row with a logo, name and brief, and reuses recycled row
 * views through a Holder stored as the view's tag.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.AllCircle;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class HomeOneListViewAdapter extends BaseAdapter {

	Context context;
	Holder h;
	List<AllCircle> list;
	SharedPreferences sharedPreferences;
	String hash = "123";

	public HomeOneListViewAdapter(Context context, List<AllCircle> list) {

		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		// The list must not be null; unlike the dynamic adapter, no null guard is applied here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position; rows are bound straight from list.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Views are looked up only when a row is first inflated; later binds read the cached
		// Holder from the tag.
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_one_item, null);

			h.image = (ImageView) convertView
					.findViewById(R.id.home_one_item_image);
			h.name = (TextView) convertView
					.findViewById(R.id.home_one_item_name);
			h.content = (TextView) convertView
					.findViewById(R.id.home_one_item_content);
			convertView.setTag(h);
		}

		h = (Holder) convertView.getTag();

		h.name.setText(list.get(position).getName());
		h.content.setText(list.get(position).getBrief());
		// Every bind requests the logo again, so a recycled row gets the new group's image.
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
