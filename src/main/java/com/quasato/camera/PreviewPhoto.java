/*
 * Shows one photo, whose file path comes from the launching intent, and lets the user attach
 * brand, price and location tags to it. Each tag button opens Search for a result. The returned
 * name goes into one of three on-screen slots, filled from re_three to re_two to re_one, and
 * static fields record which slot each tag type took. On confirm, the ids of the filled slots go
 * into a PicturesInfo added to Constant.info, and PublishActivity starts. That static state
 * outlives the activity, so initSearch clears it on every exit path.
 */
package com.quasato.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vo.ImageItem;
import com.example.vo.PicturesInfo;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.PublishActivity;
import com.quasato.splash.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreviewPhoto extends Activity implements OnClickListener {
	ImageView image;
	String path;

	private TextView finish, ok;

	private RadioButton brand, price, address;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Holds just the previewed image, keyed by its imageId; it is sent as "image_list" when a
	 * photo is added after the first.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();// 选中的数据集合

	private TextView tag_one, tag_two, tag_three;
	private RelativeLayout re_one, re_two, re_three;
	String tag;
	/**
	 * Set just before each Search launch; onActivityResult uses it to decide which tag type the
	 * returned name belongs to.
	 */
	String type;
	// 各类型标签所占的位置
	public static int one = 0, two = 0, three = 0;
	// 区分 第一个点击的为哪一个
	public static boolean isone = false, istwo = false, isthree = false,
			search = false;
	/**
	 * Ids that idAt returns for the slot owned by brand, price or location. Being static, they
	 * persist across instances until initSearch clears them.
	 */
	public static String one_id = "", two_id = "", three_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview_photo);
		// Registers the activity with the application object.
		QuasatoApplication.getInstance().addActivity(this);
		initView();

	}

	private void initView() {
		re_one = (RelativeLayout) findViewById(R.id.preview_photo_rel_one);
		re_two = (RelativeLayout) findViewById(R.id.preview_photo_rel_two);
		re_three = (RelativeLayout) findViewById(R.id.preview_photo_rel_three);
		tag_one = (TextView) findViewById(R.id.tag_one);
		tag_two = (TextView) findViewById(R.id.tag_two);
		tag_three = (TextView) findViewById(R.id.tag_three);
		tag_one.setOnClickListener(this);
		tag_two.setOnClickListener(this);
		tag_three.setOnClickListener(this);
		brand = (RadioButton) findViewById(R.id.preview_photo_brand);
		price = (RadioButton) findViewById(R.id.preview_photo_price);
		address = (RadioButton) findViewById(R.id.preview_photo_address);
		brand.setOnClickListener(this);
		price.setOnClickListener(this);
		address.setOnClickListener(this);
		finish = (TextView) findViewById(R.id.preview_photo_finsh);
		ok = (TextView) findViewById(R.id.preview_photo_ok);
		ok.setOnClickListener(this);
		finish.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.preview_photo_image);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry a "path" extra, or reading it from the bundle fails.
		path = bundle.getString("path");
		ImageItem item = new ImageItem();
		item.sourcePath = path;
		selectedImgs.put(item.imageId, item);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Only the width is used, to size the preview as a square.
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		// square preview as wide as the screen
		ViewGroup.LayoutParams para = image.getLayoutParams();
		para.height = width;
		para.width = width;
		image.setLayoutParams(para);

		// If the file is missing, the stack trace is printed and the preview stays empty.
		try {
			FileInputStream fis = new FileInputStream(path);
			image.setImageBitmap(BitmapFactory.decodeStream(fis));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three tag buttons all launch Search with request code 0, so onActivityResult tells
		// them apart only through type.
		case R.id.preview_photo_brand:
			type = "品牌";
			Intent intent3 = new Intent(this, Search.class);
			intent3.putExtra("find", "品牌");
			startActivityForResult(intent3, 0);
			break;
		case R.id.preview_photo_price:
			type = "价格";
			Intent intent4 = new Intent(this, Search.class);
			intent4.putExtra("find", "价格");
			startActivityForResult(intent4, 0);
			break;
		case R.id.preview_photo_address:
			// The type recorded here is "地址", but the extra sent to Search is "地点".
			type = "地址";
			Intent intent5 = new Intent(this, Search.class);
			intent5.putExtra("find", "地点");
			startActivityForResult(intent5, 0);
			break;
		case R.id.preview_photo_finsh:
			// Cancelling clears the static tag state and resets Constant.photo_ok before closing.
			initSearch();
			Constant.photo_ok = 0;
			finish();
			break;
		case R.id.preview_photo_ok: {
			// A zero Constant.photo marks the first photo. It is flagged as taken and its path is
			// stored in Constant.image_one_path, without sending the image list.
			if (Constant.photo == 0) {
				Constant.photo = 1;
				List<String> list = new ArrayList<String>();
				// An id is kept only when its slot shows text: the id of the type placed in that slot.
				if (!TextUtils.isEmpty(tag_one.getText().toString())) {
					list.add(idAt(3));
				}
				if (!TextUtils.isEmpty(tag_two.getText().toString())) {
					list.add(idAt(2));
				}
				if (!TextUtils.isEmpty(tag_three.getText().toString())) {
					list.add(idAt(1));
				}
				PicturesInfo p = new PicturesInfo(path, list);
				Constant.info.add(p);
				Intent intent = new Intent(this, PublishActivity.class);
				System.out.println(path + "---0");
				Constant.image_one_path = "" + path;
				System.out.println(Constant.image_one_path + "----");
				startActivity(intent);
				initSearch();
				finish();
			} else {
				// For later photos, the tag ids are gathered the same way, and the single selected
				// image travels as the "image_list" extra.
				List<String> list = new ArrayList<String>();
				if (!TextUtils.isEmpty(tag_one.getText().toString())) {
					list.add(idAt(3));
				}
				if (!TextUtils.isEmpty(tag_two.getText().toString())) {
					list.add(idAt(2));
				}
				if (!TextUtils.isEmpty(tag_three.getText().toString())) {
					list.add(idAt(1));
				}
				PicturesInfo p = new PicturesInfo(path, list);
				Constant.info.add(p);
				Intent intent = new Intent(this, PublishActivity.class);
				intent.putExtra("image_list", new ArrayList(selectedImgs.values()));
				startActivity(intent);
				initSearch();
				finish();
			}

			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A name is used only when the result code is RESULT_CANCELED, extras exist and "title" is
		// not "400". A missing "title" would fail on equals.
		if (resultCode == RESULT_CANCELED && data != null && data.getExtras() != null
				&& !data.getExtras().getString("title").equals("400")) {
			String name = data.getExtras().getString("name");
			// Brand placement: while search is false, istwo and isthree decide the free slot, and
			// one records it (1 re_three, 2 re_two, 3 re_one). Filling re_one sets search.
			if (type.equals("品牌")) {
				System.out.println("执行品牌");
				if (!search) {
					System.out.println("false");
					if (!istwo && !isthree) {
						one = 1;
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (!istwo && isthree) {
						one = 2;
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
					} else if (!istwo && isthree && one == 1) {
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (istwo && !isthree && one == 1) {
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (istwo && !isthree) {
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
						one = 2;
					}

					else if (istwo && isthree && isone) {
						one = 3;
						re_one.setVisibility(View.VISIBLE);
						tag_one.setText(name);
						search = true;
					}
				}

				else {
					if (one == 1) {
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (one == 2) {
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
					} else if (one == 3) {
						re_one.setVisibility(View.VISIBLE);
						tag_one.setText(name);
					}
				}

			} else if (type.equals("地址")) {
				System.out.println("执行地址");
				if (!search) {
					System.out.println("执行地址");
					if (!isone && !istwo) {
						three = 1;
						System.out.println("执行地址1");
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (!isone && istwo) {
						System.out.println("执行地址2");
						three = 2;
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
					} else if (isone && !istwo) {
						System.out.println("执行地址4");
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
						three = 2;
					}

					else if (isone && istwo && isone) {
						System.out.println("执行地址3");
						re_one.setVisibility(View.VISIBLE);
						tag_one.setText(name);
						three = 3;
						search = true;
					}
				}

				else {
					System.out.println("执行价格");
					if (three == 1) {
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (three == 2) {
						System.out.println("执行价格");
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
					} else if (three == 3) {
						re_one.setVisibility(View.VISIBLE);
						tag_one.setText(name);
					}
				}

			} else if (type.equals("价格")) {
				// Price follows the same scheme, keyed on isone and isthree, with its slot kept in
				// two.
				if (!search) {
					if (!isone && !isthree) {
						two = 1;
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (!isone && isthree) {
						two = 2;
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
					} else if (isone && !isthree) {
						two = 2;
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
					} else if (isone && isthree && isone) {
						two = 3;
						re_one.setVisibility(View.VISIBLE);
						tag_one.setText(name);
						search = true;
					}
				} else {

					if (two == 1) {
						re_three.setVisibility(View.VISIBLE);
						tag_three.setText(name);
					} else if (two == 2) {
						re_two.setVisibility(View.VISIBLE);
						tag_two.setText(name);
					} else if (two == 3) {
						re_one.setVisibility(View.VISIBLE);
						tag_one.setText(name);
					}
				}

			}

		}

	}

	/** The id of the tag whose type sits in that slot (1 re_three, 2 re_two, 3 re_one). */
	private static String idAt(int slot) {
		// Worked case: with one=1, two=2 and three=0, idAt(1) gives one_id, idAt(2) gives two_id
		// and idAt(3) gives "". If two types share a slot, brand wins, then price.
		return one == slot ? one_id : two == slot ? two_id : three == slot ? three_id : "";
	}

	/**
	 * Restores every static slot, flag and id to its starting value so the next preview starts
	 * with no tags.
	 */
	public static void initSearch() {
		isone = false;
		istwo = false;
		isthree = false;
		search = false;
		one = 0;
		two = 0;
		three = 0;
		one_id = "";
		two_id = "";
		three_id = "";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");
		// Backing out resets Constant.photo_ok and the tag state, just as the finish button does.
		Constant.photo_ok = 0;
		initSearch();

	}

}
