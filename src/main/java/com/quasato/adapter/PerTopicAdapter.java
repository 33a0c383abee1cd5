/*
 * Fills a personal page grid with one cell per Dynamic: its description, its first picture and
 * that picture's tags joined by spaces. Tapping a cell opens ParticularsActivity with the item's
 * id and the Dynamic itself. Views are recycled through a ViewHolder.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vo.Dynamic;
import com.example.vo.PicturesInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.ParticularsActivity;
import com.quasato.splash.R;

import java.util.List;

/**
 * 个人主页的话题格子：首图、描述和首图的标签，点击看话题详情
 */
public class PerTopicAdapter extends BaseAdapter {
	Context context;
	List<Dynamic> list;

	public PerTopicAdapter(Context context, List<Dynamic> list) {
		this.context = context;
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

	/**
	 * position is final so the click listener created below can read it when the tap happens.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pre_topic_item, null);
			holder.li = (LinearLayout) convertView.findViewById(R.id.per_topic_li);
			holder.icon = (ImageView) convertView.findViewById(R.id.per_topic_icon);
			holder.name = (TextView) convertView.findViewById(R.id.per_topic_name);
			holder.price = (TextView) convertView.findViewById(R.id.per_topic_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Dynamic info = list.get(position);
		holder.name.setText(info.getDes());
		List<PicturesInfo> pictures = info.getPicture();
		// A missing or empty picture list shows a placeholder and clears the tag text; both are
		// reset because recycled cells keep old content.
		if (pictures != null && pictures.size() != 0) {
			LoadImage.loadImage(pictures.get(0).getUrl(), holder.icon);
			// Example: tags ["red", "summer"] show as "red summer".
			holder.price.setText(TextUtils.join(" ", pictures.get(0).getTags()));
		} else {
			holder.icon.setImageResource(R.drawable.normal_pic_bg);
			holder.price.setText("");
		}
		// The listener is replaced on each bind so a recycled cell opens the item now at this
		// position.
		holder.li.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				// The Dynamic is passed as an intent extra, so ParticularsActivity receives a
				// marshalled copy rather than this list's object.
				intent.putExtra("info", list.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private LinearLayout li;
		private ImageView icon;
		private TextView name, price;
	}
}
