/*
 * Previews the images chosen for a post and lets the user delete them. The list and starting index
 * come from the intent extras. A delete removes the current image from this list, from
 * PublishActivity.mDataList at the same index, and from Constant.info at the index plus one. When
 * the list becomes empty the activity finishes; otherwise the pager is rebuilt at a valid
 * position.
 */
package com.quasato.splash;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.example.vo.ImageItem;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.IntentConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布前预览已选图片，可删除
 */
public class ImageZoomActivity extends Activity implements OnClickListener {
	private ViewPager pager;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Updated by the page listener and used as the delete index, so it always refers to the page
	 * on screen.
	 */
	private int currentPosition;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_zoom);
		QuasatoApplication.getInstance().addActivity(this);
		List<ImageItem> incoming = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		if (incoming != null) {
			mDataList.addAll(incoming);
		}
		currentPosition = getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0);
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		showPages();
	}

	private void showPages() {
		pager.setAdapter(new ZoomAdapter());
		pager.setCurrentItem(currentPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_exit:
			finish();
			break;
		case R.id.photo_bt_del:
			// Guards the index before removing from all three lists.
			if (currentPosition < mDataList.size()) {
				mDataList.remove(currentPosition);
				PublishActivity.mDataList.remove(currentPosition);
				// 第一张图单独存放，列表中的第i张对应上传路径的第i+1个
				if (currentPosition + 1 < Constant.info.size()) {
					Constant.info.remove(currentPosition + 1);
				}
			}
			if (mDataList.size() == 0) {
				finish();
			} else {
				// Clamps the index to the new end. With three images, deleting index 2 leaves two
				// and moves to index 1. Deleting index 0 stays at 0, which now shows the former
				// second image.
				currentPosition = Math.min(currentPosition, mDataList.size() - 1);
				// A new adapter makes the pager rebuild every page from the shortened list.
				showPages();
			}
			break;
		}
	}

	class ZoomAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImageZoomActivity.this);
			// Each time a page is created the file is decoded at full size with no sampling.
			image.setImageBitmap(BitmapFactory.decodeFile(mDataList.get(position).sourcePath));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself, so the page key and the view are
			// compared directly.
			return view == object;
		}
	}
}
