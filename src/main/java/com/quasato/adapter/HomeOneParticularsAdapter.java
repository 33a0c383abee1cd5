/*
 * Binds a list of HomeOneParticulars records to list rows, inflating one row layout and keeping
 * its child views in a Holder stored as the row's tag, so recycled rows skip the lookups. Each
 * getView call fills the text fields from the record at that position, makes the picture square at
 * the screen width divided by 3.5, and loads the picture and user logo through LoadImage. Tapping
 * the group name opens HomeOneParticularsActivity with the group id. Tapping the row body opens
 * ParticularsActivity with the record id and a Dynamic built from the record's picture and
 * description.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vo.HomeOneParticulars;
import com.example.vo.Dynamic;
import com.example.vo.PicturesInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.HomeOneParticularsActivity;
import com.quasato.splash.ParticularsActivity;
import com.quasato.splash.R;

import java.util.List;
import java.util.Collections;

public class HomeOneParticularsAdapter extends BaseAdapter {
	Context context;
	List<HomeOneParticulars> list;
	/**
	 * Shared by every getView call and rebound from the row's tag on each call, so it only
	 * describes the row being bound at that moment; the click listeners capture position, not this
	 * holder.
	 */
	Holder h;

	private PopupWindow popupWindow;
	private View contenView;
	private Button qone, hy, wb, qq, py;
	private LinearLayout btn_cancel;
	/**
	 * Written by the share icon's click listener with the tapped row's position.
	 */
	int position1;
	final int one = 0, two = 1;

	public HomeOneParticularsAdapter(final Context context,
			List<HomeOneParticulars> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the record, so code needing the record must read
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		// A null convertView means there is no recycled row to reuse, so only then is the layout
		// inflated and its children looked up.
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_one_particulars_dynamic, null);
			h.image = (ImageView) convertView
					.findViewById(R.id.home_one_Particulars_dyanmic_image);
			h.title = (TextView) convertView
					.findViewById(R.id.home_one_Particulars_dyanmic_name);
			h.time = (TextView) convertView
					.findViewById(R.id.home_one_particulars_dyanmic_time);
			h.qz = (TextView) convertView
					.findViewById(R.id.home_one_Particulars_dyanmic_qz);
			h.share = (ImageView) convertView
					.findViewById(R.id.home_one_particulars_dynamic_share);
			h.rela = (RelativeLayout) convertView
					.findViewById(R.id.home_one_Particulars_dyanmic_rela);
			h.userphoto = (ImageView) convertView
					.findViewById(R.id.home_one_Particulars_dyanmic_userphoto);

			h.username = (TextView) convertView
					.findViewById(R.id.home_one_Particulars_dyanmic_username);
			h.pc_num = (TextView) convertView
					.findViewById(R.id.home_one_Particulars_dyanmic_pc_num);
			convertView.setTag(h);

		}
		// Reading the tag back covers both fresh and recycled rows, so the binding below runs the
		// same way for each.
		h = (Holder) convertView.getTag();
		h.title.setText(list.get(position).getDes());
		h.time.setText(list.get(position).getTodo());
		h.qz.setText(list.get(position).getGroup_name());
		h.pc_num.setText(list.get(position).getPic_num());
		h.username.setText(list.get(position).getUser_username());

		h.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				position1 = position;

			}
		});
		h.qz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						HomeOneParticularsActivity.class);

				// The group id travels under the "id" key, the same key the row-body click uses
				// for the record id.
				intent.putExtra("id", list.get(position).getGroup_id());
				context.startActivity(intent);

			}
		});

		// Image is sized to a fraction of the screen width
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// For example, a screen 1080 pixels wide gives 1080 / 3.5 = 308.57, truncated to 308 for
		// both height and width.
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// Changing the existing layout params keeps the row layout's other settings for the image
		// and only overrides its size.
		ViewGroup.LayoutParams para = h.image.getLayoutParams();
		para.height = (int) (width / 3.5);
		para.width = (int) (width / 3.5);
		h.image.setLayoutParams(para);

		h.rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, ParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				// The record's single picture address is wrapped in a one-element list of
				// PicturesInfo, with null as its second argument, and paired with the description.
				intent.putExtra("info", new Dynamic(Collections.singletonList(new PicturesInfo(list.get(position).getPictures(), null)), list.get(position).getDes()));
				context.startActivity(intent);

			}
		});

		// The suffix is appended to the picture address only here, so the address passed to
		// ParticularsActivity stays without it.
		LoadImage.loadImage(list.get(position).getPictures() + "_w160h160",
				h.image);

		LoadImage.loadImage(list.get(position).getUser_logo(), h.userphoto);

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, filled once when the row is created and reused
	 * whenever that row is recycled.
	 */
	class Holder {

		TextView title, time, qz, username, pc_num, content;
		ImageView image, share, userphoto;
		RelativeLayout rela;
	}

}
