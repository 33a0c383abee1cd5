/*
 * Feeds a list of topics into a list view, one recycled row per topic, showing only data from the
 * topic's first picture. getView either inflates a new row and caches its child views in a Holder
 * stored as the row's tag, or reuses the Holder of a recycled row. It then loads the first
 * picture's image, writes the topic text and view count, and shows up to three of that picture's
 * tags. The adapter keeps the caller's list by reference, so changes to that list show after the
 * view refreshes.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vo.PicturesInfo;
import com.example.vo.TopicSpecialInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class TomtoshopTopicAdapter extends BaseAdapter {
	Context context;
	/**
	 * Reassigned on every getView call, so it only ever points at the holder of the row being
	 * bound right now.
	 */
	Holder holder;
	List<TopicSpecialInfo> list;
	private float density;

	public TomtoshopTopicAdapter(Context context, List<TopicSpecialInfo> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		// The row count follows the caller's list; entries added or removed there show up on the
		// next refresh.
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		// No item object or stable id is exposed; rows are bound straight from list by position.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_tomatoshop_topic, null);
			holder.imageView_biji = (ImageView) convertView
					.findViewById(R.id.image_biji);

			holder.tagTitle = (TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_name);
			holder.buyName = (TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_zjms);
			holder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);

			holder.re_one = (RelativeLayout) convertView
					.findViewById(R.id.tomatoshop_tppic_re_one);
			holder.re_two = (RelativeLayout) convertView
					.findViewById(R.id.tomatoshop_tppic_re_two);
			holder.re_three = (RelativeLayout) convertView
					.findViewById(R.id.tomatoshop_tppic_re_three);

			holder.text_one = (TextView) convertView
					.findViewById(R.id.tomatoshop_tppic_text_one);
			holder.text_two = (TextView) convertView
					.findViewById(R.id.tomatoshop_tppic_text_two);
			holder.text_three = (TextView) convertView
					.findViewById(R.id.tomatoshop_tppic_text_three);
			
			
			// Storing the holder as the tag lets later reuses of this row skip every findViewById
			// call.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		// each row shows the first picture of its topic
		LoadImage.loadImage(list.get(pos).getList().get(0).getUrl()
				+ "_3w320h320", holder.imageView_biji);
		
		// Each topic must have at least one picture, because both the image and the tags are read
		// from element 0 of its picture list.
		holder.tagTitle.setText(list.get(pos).getDes());
		holder.buyName.setText(list.get(pos).getName());
		// The view count is appended to a fixed label, so 12 views shows as that label followed by
		// 12.
		holder.tv_views.setText("围观" + list.get(pos).getViews());
		// Tags fill the slots from re_three to re_two to re_one. Every branch sets all three
		// visibilities because a recycled row may still show tags from another topic. For example,
		// tags ["a","b"] give text_three "a" and text_two "b", and re_one is hidden. Any tags
		// after the third are ignored.
		if (list.get(pos).getList().get(0).getTags().size() == 0) {
			holder.re_one.setVisibility(View.INVISIBLE);
			holder.re_two.setVisibility(View.INVISIBLE);
			holder.re_three.setVisibility(View.INVISIBLE);
		} else if (list.get(pos).getList().get(0).getTags().size() == 1) {
			holder.re_three.setVisibility(View.VISIBLE);
			holder.text_three.setText(list.get(pos).getList().get(0).getTags()
					.get(0));
			holder.re_two.setVisibility(View.INVISIBLE);
			holder.re_one.setVisibility(View.INVISIBLE);
		} else if (list.get(pos).getList().get(0).getTags().size() == 2) {
			holder.re_three.setVisibility(View.VISIBLE);
			holder.text_three.setText(list.get(pos).getList().get(0).getTags()
					.get(0));
			holder.re_two.setVisibility(View.VISIBLE);
			holder.text_two.setText(list.get(pos).getList().get(0).getTags()
					.get(1));
			holder.re_one.setVisibility(View.INVISIBLE);
		} else if (list.get(pos).getList().get(0).getTags().size() == 3
				|| list.get(pos).getList().get(0).getTags().size() > 3) {
			holder.re_three.setVisibility(View.VISIBLE);
			holder.text_three.setText(list.get(pos).getList().get(0).getTags()
					.get(0));
			holder.re_two.setVisibility(View.VISIBLE);
			holder.text_two.setText(list.get(pos).getList().get(0).getTags()
					.get(1));
			holder.re_one.setVisibility(View.VISIBLE);
			holder.text_one.setText(list.get(pos).getList().get(0).getTags()
					.get(2));
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that recycling it needs no new lookups.
	 */
	class Holder {
		private ImageView imageView_biji;
		private TextView tagTitle;
		private TextView buyName;
		private TextView tv_views;
		private RelativeLayout re_one;
		private RelativeLayout re_two;
		private RelativeLayout re_three;
		private TextView text_one;
		private TextView text_two;
		private TextView text_three;
	}

}
