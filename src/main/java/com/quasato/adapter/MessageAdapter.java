/*
 * Binds MessageInfo entries to rows showing content, time and subject. Rows are recycled through a
 * Holder stored in the view tag, and tapping the message text opens MessageWebView with the
 * entry's target address when it has one.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.vo.MessageInfo;
import com.quasato.splash.MessageWebView;
import com.quasato.splash.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	Context context;
	List<MessageInfo> list;
	Holder h;
	private String to_url;

	public MessageAdapter(Context context, List<MessageInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed placeholders for every position; data is reached
		// through list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);
			h.message = (TextView) convertView
					.findViewById(R.id.message_item_particulars_message);
			h.datetime = (TextView) convertView
					.findViewById(R.id.message_item_datetime);
			h.subject = (TextView) convertView
					.findViewById(R.id.message_item_subject);
			convertView.setTag(h);
		}
		h = (Holder) convertView.getTag();
		h.message.setText(list.get(position).getContent());
		h.datetime.setText(list.get(position).getDatetime());
		h.subject.setText(list.get(position).getSubject());
		// Only the message text is clickable. The listener is set anew on each bind so it reads
		// the row's current position.
		h.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats null and an empty string alike, so entries without a
				// target do nothing on tap.
				if (!TextUtils.isEmpty(list.get(position).getTo_url())) {
					Intent intent = new Intent(context, MessageWebView.class);
					intent.putExtra("to_url", list.get(position).getTo_url());
					context.startActivity(intent);
				}
			}
		});
		return convertView;

	}

	class Holder {
		TextView message;
		TextView datetime;
		TextView subject;
	}
}
