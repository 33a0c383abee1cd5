/*
 * Shows each SpecialInfo as a single wide picture that opens SpecialParticularsActivity for its id
 * when tapped. getView recycles rows through a Holder kept in the view tag, sizes the picture from
 * the screen width and loads the title picture with a size suffix appended.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.vo.SpecialInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;
import com.quasato.splash.SpecialParticularsActivity;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	Context context;
	List<SpecialInfo> list;
	Holder h;

	public ImageAdapter(Context context, List<SpecialInfo> list) {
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
	public View getView(final int position, View image, ViewGroup parent) {
		if (image == null) {
			h = new Holder();
			image = LayoutInflater.from(context).inflate(R.layout.image, null);
			h.image = (ImageView) image.findViewById(R.id.particulars_image);
			image.setTag(h);
		}
		h = (Holder) image.getTag();
		WindowManager wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams para = h.image.getLayoutParams();
		// Width is the screen width minus 1/32 of it, and height is 5/8 of the screen width minus
		// the same 1/32. At 1080 pixels, 1080/32 = 33 by integer division, giving 1047 by 642.
		para.height = width * 5 / 8 - width / 32;
		para.width = width - width / 32;
		h.image.setLayoutParams(para);
		// The listener is replaced on each bind so its captured position matches the row's current
		// item.
		h.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SpecialParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		LoadImage.loadImage(list.get(position).getTitlePic() + "_3w320h200", h.image);
		return image;
	}

	class Holder {
		ImageView image;
	}
}
