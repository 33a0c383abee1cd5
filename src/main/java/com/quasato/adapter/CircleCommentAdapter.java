/*
 * Binds comment rows showing the commenter's name, the time, an avatar and the comment text
 * rendered as HTML. Row views are reused through the Holder tag, and the avatar is fetched by
 * LoadImage from the person's logo address.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.CircleCommentInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;
import com.quasato.splash.RegistTwoActivity;

import java.util.List;

public class CircleCommentAdapter extends BaseAdapter {
	Context context;
	List<CircleCommentInfo> list;
	Holder h;

	public CircleCommentAdapter(Context context, List<CircleCommentInfo> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int ix) {
		// Returns null instead of the row, so row data is read straight from list.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_two_comment_listview_item, null);
			h.image = (ImageView) convertView.findViewById(R.id.home_comment_item_image);
			h.name = (TextView) convertView.findViewById(R.id.home_comment_item_name);
			h.content = (TextView) convertView.findViewById(R.id.home_comment_item_content);
			h.comment = (TextView) convertView.findViewById(R.id.home_comment_item_comment);
			h.time = (TextView) convertView.findViewById(R.id.home_comment_item_time);
			h.image_comment = (ImageView) convertView.findViewById(R.id.home_comment_item_comment_image);
			convertView.setTag(h);
		}
		// Read again from the tag on both paths, so h always points at the holder of the view
		// being bound.
		h = (Holder) convertView.getTag();
		h.name.setText(list.get(position).getPerson_username());
		h.time.setText(list.get(position).getDatetime());
		String html1=list.get(position).getComments();
		
		// The comment is parsed as HTML, and LinkMovementMethod lets links inside it respond to
		// taps. A tap on the text also starts RegistTwoActivity through the click listener below.
		h.content.setText(Html.fromHtml(html1));
		h.content.setMovementMethod(LinkMovementMethod.getInstance());
		h.content.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RegistTwoActivity.class); 
				context.startActivity(intent);
			}
		});
		h.image_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Called on each bind, so a reused view requests the avatar of this row.
		LoadImage.loadImage(list.get(position).getPerson_logo(), h.image);
		return convertView;
	}

	class Holder {
		ImageView image,image_comment;
		TextView name, content ,comment,time;
	}
}
