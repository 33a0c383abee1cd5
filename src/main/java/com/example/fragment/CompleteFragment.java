/*
 * Shows a paged, pull-to-refresh list of orders whose state is 4, fetched from an order list
 * endpoint, and lets the user take or pick a photo from each row. onCreateView builds the list and
 * wires pull-down (back to page 1) and pull-up (next page) to requestPageData. requestPageData
 * parses the JSON into NotPayOrderInfo rows in the list that CompleteOrderAdapter renders, and
 * setUserVisibleHint reloads page 1 once the view exists. A row button opens cameraPopupWindow;
 * the camera or gallery result returns to onActivityResult, which runs the image through a crop
 * activity and then opens PreviewPhoto. The field imageName ties these steps together: it is set
 * when a popup choice is made, and each later stage reads or writes that same file in the fixed
 * sdcard folder.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.view.MyListView;
import com.example.vo.GoodsOrderInfo;
import com.example.vo.NotPayOrderInfo;
import com.quasato.adapter.GoodsInfoAdapter;
import com.quasato.camera.ActivityCapture;
import com.quasato.camera.PreviewPhoto;
import com.quasato.manager.BitmapsUtil;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.HomeMainActivity;
import com.quasato.splash.ImageBucketChooseActivity;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteFragment extends Fragment {
	private View view;
	private PullToRefreshListView listView;
	/**
	 * Session value read from shared preferences when the view is created and appended to every
	 * request URL.
	 */
	private String hash;
	private Context context;
	private TextView funBtn;
	private LinearLayout hideLayout;
	/**
	 * The same list object is handed to CompleteOrderAdapter, so clearing or adding here changes
	 * what the adapter shows once notifyDataSetChanged is called.
	 */
	private List<NotPayOrderInfo> list;
	private CompleteOrderAdapter adapter;
	private ListView mListView;
	private String orderNum;
	private String createTime;
	private String orderId;
	private String totalPrice;
	private String state;
	private List<GoodsOrderInfo> list2;
	private String image;
	private String title;
	private String color;
	private String size;
	private String price;
	private String num;
	private TextView ordreCon;
	private NotPayOrderInfo info;
	/**
	 * Pattern used only for the pull-to-refresh "last updated" label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Page number of the most recent request; onSuccess clears the list only when it is 1, and
	 * onFailure steps it back after a failed pull-up.
	 */
	int page = 1;
	private Bitmap bitmap;
	private Bitmap bitmap_head;
	private PopupWindow popupWindow;
	private View contenView;
	private RadioButton image_photo;
	private RadioButton image_take;
	private LinearLayout btn_login;
	private LinearLayout btn_cancel;
	private LinearLayout btn_regist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is used for preferences, the network check, toasts and the
		// intents below.
		context = getActivity().getApplicationContext();
		view = inflater.inflate(R.layout.fragment_pay, null);
		hash = SharedPreferencesUtil.getData(context, "hash", "");
		hideLayout = (LinearLayout) view.findViewById(R.id.lin_layout);
		funBtn = (TextView) view.findViewById(R.id.text_funs);
		ordreCon = (TextView) view.findViewById(R.id.tv_order_text);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.loadding_listview);
		listView.doPullRefreshing(true, 300);
		listView.setPullLoadEnabled(true);
		setLastUpdateTime();
		list = new ArrayList<NotPayOrderInfo>();
		adapter = new CompleteOrderAdapter(getActivity(), list);

		mListView = listView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes onSuccess clear the list, so a pull-down replaces the rows
				// instead of appending to them.
				page = 1;
				String url = "https://api2.shop.example/order/list?page=" + page
						+ "&hash=" + hash + "&state=" + 4;
				requestPageData(url);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request is sent; if it fails, onFailure undoes
				// this, e.g. page 2 becomes 3 and then returns to 2.
				page++;
				String url = "https://api2.shop.example/order/list?page=" + page
						+ "&hash=" + hash + "&state=" + 4;
				requestPageData(url);
			}
		});
		return view;
	}

	private void requestPageData(String url) {
		// When no network is reported, the method returns without sending a request or touching
		// the list.
		if (NetUtil.isNetworkConnected(context) == true) {
			// The form body is empty; page, hash and state all travel in the URL query.
			Map<String, String> map = new HashMap<String, String>();
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] bytes) {
					String str = new String(bytes);
					System.out.println(str + "----0000000");
					// Only a first-page response clears the list; later pages append their orders
					// after the existing rows.
					if (page == 1) {
						list.clear();
					}
					try {
						JSONObject json = new JSONObject(str);
						// Rows are added only when code is "200"; any other code still reaches the
						// notify and empty-state steps below, so a cleared first page then shows
						// the empty layout.
						if (json.getString("code").equals("200")) {
							JSONArray result = json.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								JSONObject obj = result.getJSONObject(i);
								orderNum = obj.getString("order_num");
								createTime = obj.getString("create_time");
								orderId = obj.getString("id");
								totalPrice = obj.getString("amount");
								state = obj.getString("state");
								// Orders whose state is anything other than "4" are skipped and
								// never become rows.
								if (state.equals("4")) {
									JSONArray goods = obj.getJSONArray("goods");
									// A fresh goods list is created for each order so rows do not
									// share their goods.
									list2 = new ArrayList<GoodsOrderInfo>();
									for (int w = 0; w < goods.length(); w++) {
										JSONObject con = goods.getJSONObject(w);
										image = con.getString("logo");
										title = con.getString("title");
										color = con.getString("color");
										size = con.getString("specify");
										price = con.getString("price");
										num = con.getString("num");
										GoodsOrderInfo goodsOrderInfo = new GoodsOrderInfo(
												image, title, color, size,
												price, num);
										list2.add(goodsOrderInfo);
									}
									// One row per order, holding the order fields and the goods
									// parsed just above.
									info = new NotPayOrderInfo(orderNum,
											createTime, num, totalPrice,
											orderId, list2);
									list.add(info);
								}
							}
						}
						// The same handler serves pull-down and pull-up, so both refresh
						// indicators are completed after each response.
						adapter.notifyDataSetChanged();
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
						// The empty layout is shown only when no rows remain after this response;
						// its button opens HomeMainActivity and sets Constant.mainTab to 3.
						if (list.size() == 0) {
							hideLayout.setVisibility(View.VISIBLE);
							ordreCon.setText("您暂时没有完成的订单");
							funBtn.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(context,
											HomeMainActivity.class));
									Constant.mainTab = 3;
								}
							});
						} else {
							hideLayout.setVisibility(View.INVISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] bytes, Throwable throwable) {
					Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT)
							.show();
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					// Rolls back the pull-up increment so the next pull-up asks for the same page
					// again; page 1 is never lowered.
					if (page > 1) page--;
				}
			});

		}
	}

	private void setLastUpdateTime() {
		// The label is set once, to the time the view was created.
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Builds a full-screen popup with a camera choice and a gallery choice; each choice names a
	 * new image file, starts the matching activity for a result and closes the popup.
	 */
	private void cameraPopupWindow(View view) {
		contenView = LayoutInflater.from(getActivity()).inflate(
				R.layout.camera_popup_window_new, null);
		image_photo = (RadioButton) contenView
				.findViewById(R.id.camera_tag_new_photo);
		image_take = (RadioButton) contenView
				.findViewById(R.id.camera_tag_new_take);
		image_take.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				// A new name is made on every choice, and onActivityResult and startPhotoZoom_two
				// later use this field to find the file.
				imageName = getNowTime() + ".png";
				// 拍照--相机
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full-size photo straight to this file, so the result
				// intent carries no image data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						"/sdcard/quasato/", imageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				popupWindow.dismiss();
			}
		});
		image_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageName = getNowTime() + ".png";
				// 相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(contenView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is tested only on the vertical span of the camera_tag_li view;
				// releasing above or below it closes the popup.
				int height = contenView.findViewById(R.id.camera_tag_li)
						.getTop();
				int bottom = contenView.findViewById(R.id.camera_tag_li)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom) {
						popupWindow.dismiss();
					}
				}
				// Returning false lets the popup's own views still receive the touch.
				return false;
			}
		});

		// A translucent background is drawn behind the popup content.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		// The name is month, day, hour, minute, second and millisecond with no year, so names
		// taken in different years can collide.
		Date date = new Date(System.currentTimeMillis()); // 当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	@Override
	@SuppressLint("SdCardPath")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BitmapFactory.Options options;
		Intent intent;
		Activity activity = getActivity();
		// A cancelled or failed result does nothing, including the super call.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 当选择拍照时调用
			case PHOTO_REQUEST_TAKEPHOTO:
				Bitmap bm = BitmapsUtil.decodeFile(new File("/sdcard/quasato/",
						imageName), 100);
				int degree = BitmapsUtil.readPictureDegree(new File(
						"/sdcard/quasato/", imageName).getAbsolutePath());
				bitmap_head = BitmapsUtil.rotaingImageView(degree, bm);
				compressHeadPhoto(bitmap_head);
				startPhotoZoom_two(Uri.fromFile(rotateFile), 200);
				break;
			// 从相册中选取图片调用
			case PHOTO_REQUEST_GALLERY:
				System.out.println("执行裁剪");
				if (data != null)
					startPhotoZoom_two(data.getData(), 200);
				break;
			// 裁剪后
			case PHOTO_REQUEST_CUT:
				System.out.println("执行结果");
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				intent = new Intent(this.getActivity(),PreviewPhoto.class);
				intent.putExtra("path", "/sdcard/quasato/" + imageName);
			    startActivity(intent);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requests a square crop of the given image at 600 by 600 pixels, saved as PNG to the
	 * imageName file; with return-data false the result is read from that file when request code
	 * PHOTO_REQUEST_CUT comes back.
	 */
	public void startPhotoZoom_two(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		// 宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出的尺寸
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		// 不返回数据，结果写入文件
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File("/sdcard/quasato/", imageName)));
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 压缩头像
	private void compressHeadPhoto(Bitmap bm) {
		// The compressed image overwrites the captured file, and rotateFile keeps it for the crop
		// step; PNG is lossless, so Android ignores the quality value of 70.
		rotateFile = new File("/sdcard/quasato/", imageName);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 70,
					new FileOutputStream(rotateFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell the three stages apart.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * Shared file name linking the popup choice, the camera write, the crop output and the preview
	 * path.
	 */
	String imageName;
	private File rotateFile;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// the pager shows a page before its view exists; onCreateView loads it then
		if (isVisibleToUser && view != null) {
			page = 1;
			String url = "https://api2.shop.example/order/list?page=" + page
					+ "&hash=" + hash + "&state=" + 4;
			requestPageData(url);
		}
	}

	
	/**
	 * Renders one card per order: item count, server total, order number, creation time and a
	 * nested list of its goods.
	 */
	public class CompleteOrderAdapter extends BaseAdapter {
		Context context;
		List<NotPayOrderInfo> list;
		GoodsInfoAdapter adapter;
		List<GoodsOrderInfo> list2;
		/**
		 * Running sums used while binding one row; num is reset to 0 after it is shown, so each
		 * row starts its count from zero.
		 */
		int num = 0;
		double price = 0;
		double allPrice = 0;
		public CompleteOrderAdapter(Context context,
				List<NotPayOrderInfo> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows are reused, and the holder caches their child views so findViewById
			// runs once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.complete_layout, null);
				holder.totalNum = (TextView) convertView
						.findViewById(R.id.tv_goods_num);
				holder.totalPrice = (TextView) convertView
						.findViewById(R.id.tv_goods_price);
				holder.listView = (MyListView) convertView
						.findViewById(R.id.order_listview);
				holder.theSun = (TextView) convertView
						.findViewById(R.id.tv_thesun);
				holder.mOrderNum = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				holder.mCreateTime = (TextView) convertView
						.findViewById(R.id.create_time_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The count is the sum of each good's num string, e.g. goods with "2" and "3" show 5;
			// a non-numeric value throws NumberFormatException.
			for (int i = 0; i < list.get(position).getList().size(); i++) {
				num+=Integer.parseInt(list.get(position).getList().get(i).getNum());
				price+=Double.parseDouble(list.get(position).getList().get(i).getPrice());
			}
			holder.totalNum.setText(num + "");
			num = 0;
			// The displayed total is the server's amount with a yuan sign prefix, not a sum of the
			// item prices.
			holder.totalPrice.setText("￥" + list.get(position).getTotalPrice());
			list2 = new ArrayList<GoodsOrderInfo>();
			// A new GoodsInfoAdapter is attached on every bind, so a reused row always shows its
			// current order's goods.
			holder.listView.setAdapter(new GoodsInfoAdapter(context,
					list.get(position).getList()));
			holder.theSun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Inside the adapter, view resolves to the fragment's root view, which anchors
					// the popup.
					cameraPopupWindow(view);
				}
			});

			holder.mOrderNum.setText(list.get(position).getOrderNum());
			QuasatoApplication.getFormatTime(list.get(position).getCreateTime());
			// The creation time is shown in the form QuasatoApplication.getFormatTime returns.
			holder.mCreateTime.setText(QuasatoApplication.getFormatTime(list.get(position).getCreateTime()));
			return convertView;
		}

		/**
		 * Opens a two-option dialog: the first starts ActivityCapture, the second starts
		 * ImageBucketChooseActivity with can_add_image_size set to 8; either choice closes the
		 * dialog.
		 */
		private void theSun() {
			final AlertDialog dialog = new AlertDialog.Builder(context)
					.create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.sex_dialog);
			TextView camera = (TextView) window.findViewById(R.id.tv_con);
			camera.setText("相机");
			camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityCapture.class);
					context.startActivity(intent);
					dialog.cancel();
				}
			});

			TextView photo = (TextView) window.findViewById(R.id.tv_con2);
			photo.setText("相册");
			photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImageBucketChooseActivity.class);
					intent.putExtra("can_add_image_size", 8);
					context.startActivity(intent);
					dialog.cancel();
				}
			});
		}

		class ViewHolder {
			private TextView totalNum;
			private TextView totalPrice;
			private MyListView listView;
			private TextView theSun;
			private TextView mOrderNum;
			private TextView mCreateTime;
		}
		
	}

}
