package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.vo.ImageItem;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;
import com.quasato.utils.CustomConstants;

import java.util.List;

/**
 * 发布页的图片格子，不满8张时最后一格是添加
 */
public class ImagePublishAdapter extends BaseAdapter {
	Context context;
	List<ImageItem> mDataList;

	public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
		this.context = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		int size = mDataList == null ? 0 : mDataList.size();
		// Example: 3 images with a limit above 3 give 4 cells, with position 3 as the add cell;
		// once size reaches the limit, no add cell is added.
		return size < CustomConstants.MAX_IMAGE_SIZE ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell; this line dereferences mDataList, so it throws if the
		// list is null.
		return position < mDataList.size() ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_publish, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grid_image);
		// position equal to the list size marks the trailing add cell; with a null list the single
		// cell is that button.
		if (mDataList == null || position == mDataList.size()) {
			image.setImageResource(R.drawable.btn_add_pic);
		} else {
			LoadImage.loadImage("file://" + mDataList.get(position).sourcePath, image);
		}
		return convertView;
	}
}
