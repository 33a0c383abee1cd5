/*
 * Picks an image from the device media store in two levels. loadBuckets runs once in onCreate and
 * groups every image row by its bucket display name. The screen then switches between the bucket
 * list (showBuckets) and one bucket's grid (showImages) by replacing the content view. mBucket is
 * null on the list and set on the grid. Back and the go-back button return from the grid to the
 * list and otherwise close. Tapping an image opens PreviewPhoto with its file path and finishes.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vo.ImageBucket;
import com.example.vo.ImageItem;
import com.quasato.camera.PreviewPhoto;
import com.quasato.manager.LoadImage;
import com.quasato.service.QuasatoApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：按文件夹列出媒体库的图片，选中一张去预览
 */
public class ImageBucketChooseActivity extends Activity implements OnClickListener {
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	/**
	 * null while the bucket list is showing and the chosen bucket while the grid is showing.
	 * onClick, onKeyDown and ImageAdapter all depend on this.
	 */
	private ImageBucket mBucket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		QuasatoApplication.getInstance().addActivity(this);
		loadBuckets();
		showBuckets();
	}

	/**
	 * 查询媒体库，按文件夹分组
	 */
	private void loadBuckets() {
		// LinkedHashMap keeps buckets in the order their first image appears in the cursor. The
		// query passes no sort order, so that order is the provider's default.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// No selection arguments, so every image in external storage is read. A null cursor leaves
		// the list empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column indices follow the columns array: 0 is _ID, 1 is DATA (the file path) and
				// 2 is BUCKET_DISPLAY_NAME.
				item.imageId = cursor.getString(0);
				item.sourcePath = cursor.getString(1);
				String name = cursor.getString(2);
				// Rows from folders A, B, A give two buckets: A with count 2 and both items, B
				// with count 1.
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(name, bucket);
				}
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		// Appends rather than replaces, so this relies on being called once per activity.
		mDataList.addAll(buckets.values());
	}

	private void showBuckets() {
		mBucket = null;
		// Every switch inflates a new layout, so initTitle must rebind the title buttons each
		// time.
		setContentView(R.layout.act_image_bucket_choose);
		initTitle();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showImages(mDataList.get(position));
			}
		});
	}

	private void showImages(ImageBucket bucket) {
		mBucket = bucket;
		setContentView(R.layout.act_image_choose);
		initTitle();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ImageBucketChooseActivity.this, PreviewPhoto.class);
				intent.putExtra("path", mBucket.imageList.get(position).sourcePath);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initTitle() {
		findViewById(R.id.choose_goback).setOnClickListener(this);
		findViewById(R.id.finish_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Go-back on the grid returns to the list. Go-back on the list, and finish_btn on either
		// screen, closes the activity.
		if (v.getId() == R.id.choose_goback && mBucket != null) {
			showBuckets();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only on the grid. On the list the default handling closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mBucket != null) {
			showBuckets();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.item_bucket_list, null);
			}
			ImageBucket bucket = mDataList.get(position);
			((TextView) convertView.findViewById(R.id.title)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "张");
			// The first image is the cover. Every bucket has at least one image because a bucket
			// is created only when a row is added to it. Recycled rows have every field reset
			// here.
			LoadImage.loadImage("file://" + bucket.imageList.get(0).sourcePath,
					(ImageView) convertView.findViewById(R.id.cover));
			return convertView;
		}
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(R.layout.item_image_list, null);
			}
			LoadImage.loadImage("file://" + mBucket.imageList.get(position).sourcePath,
					(ImageView) convertView.findViewById(R.id.image));
			return convertView;
		}
	}
}
