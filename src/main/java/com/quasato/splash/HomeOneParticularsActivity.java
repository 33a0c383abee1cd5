/*
 * Shows one group's page: a list header with the group's logo, name and brief, and below it a
 * paged list of the group's topics fetched from the server. Startup, pull-down and the All/Hot
 * tabs set page to 1 and call getList, while pull-up increments page first; the response handler
 * clears the shared list on page 1, appends the parsed topics, fills the header and notifies the
 * adapter. loadFailed rolls page back on any failure. allOrHot picks the query every later request
 * builds, including pull-up pages. The camera button opens a capture/album popup for users with a
 * usable hash, and a login/register popup otherwise.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.HomeOneParticulars;
import com.quasato.adapter.HomeOneParticularsAdapter;
import com.quasato.camera.ActivityCapture;
import com.quasato.manager.LoadImage;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshBase.OnRefreshListener;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.CustomConstants;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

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

@SuppressLint("HandlerLeak")
public class HomeOneParticularsActivity extends Activity implements OnClickListener {
	private Context context;
	private View view;
	TextView name, comment;
	ImageView photo;
	PullToRefreshListView listview;
	private ListView mListView;
	private HomeOneParticularsAdapter particularsAdapter;
	/**
	 * Adapter data; replaced once in onCreate, then only cleared or appended by getList's handler
	 * so the adapter keeps seeing the same list object.
	 */
	List<HomeOneParticulars> list = new ArrayList<HomeOneParticulars>();
	/**
	 * 1-based page of the newest request; reset to 1 for refreshes and tab switches, raised for
	 * pull-up, lowered again by loadFailed.
	 */
	int page = 1;
	ImageView camera;
	RadioButton all, hot;
	String id,hash;
	TextView finsh;
	TextView share;
	ScrollView scroll;
	private LinearLayout progresDialog;
	private ImageView imageView;
	private Message msg = null;
	private AnimationDrawable mLoadAnim;
	/**
	 * true requests the default order, false adds order=hot to every request, so pull-up pages
	 * follow the selected tab.
	 */
	boolean allOrHot = true;
	/**
	 * Cleared when a page returns no topics or the list ends up empty, which stops further pull-up
	 * loading.
	 */
	boolean hasMoreData = true;
	// 更新时间
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	String version;
	private TextView emptyData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_one_particulars);
		context = this;
		// 得到版本号
		version = QuasatoApplication.getVersion(this);
		QuasatoApplication.getInstance().addActivity(this);
		initView();
		
		listview = (PullToRefreshListView) findViewById(R.id.home_one_particulars_listview);
		listview.setPullLoadEnabled(true);
		// Starts a refresh without user input so the first page loads on open.
		listview.doPullRefreshing(true, 300);	// 自动刷新
		mListView = listview.getRefreshableView();
		
		// Group header placed above the topics as the list's first row; kept hidden until a
		// response arrives.
		view = LayoutInflater.from(context).inflate(R.layout.all_corner_content, null);
		mListView.addHeaderView(view);
		mListView.setDivider(null);
		setLastUpdateTime();// 显示更新时间

		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 makes the response handler clear the list, so a refresh replaces the
				// topics instead of appending to them.
				page = 1;
				if (allOrHot) {
					getList("https://apitest.quasato.com/group/id/" + id + "?page=" + page + "&hash="+hash+"&version="+version);
				} else {
					getList("https://apitest.quasato.com/group/id/" + id + "?order=hot&page=" + page + "&hash="+hash+"&version="+version);
				}

			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; if it fails, loadFailed steps it back, e.g. page 3
				// fails, page returns to 2, and the next pull-up asks for 3 again.
				page++;
				if (allOrHot) {
					getList("https://apitest.quasato.com/group/id/" + id + "?page=" + page + "&hash="+hash+"&version="+version);
				} else {
					getList("https://apitest.quasato.com/group/id/" + id + "?order=hot&page=" + page + "&hash="+hash+"&version="+version);
				}
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();
			}
		});
		// Taken from the header view, which is inflated separately from the content view; these
		// references replace the ones initView looked up.
		name = (TextView) view.findViewById(R.id.home_one_particulars_name);
		comment = (TextView) view.findViewById(R.id.home_one_particulars_content);
		photo = (ImageView) view.findViewById(R.id.home_one_particulars_image);

		// Fresh list handed to the adapter; the handler mutates this instance and calls
		// notifyDataSetChanged instead of creating new lists.
		list = new ArrayList<HomeOneParticulars>();
		particularsAdapter = new HomeOneParticularsAdapter(HomeOneParticularsActivity.this, list);
		mListView.setAdapter(particularsAdapter);
	}

	private void initView() {
		// Empty when no hash is stored; it is sent as-is in every request and checked by the
		// camera button.
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		camera = (ImageView) findViewById(R.id.home_one_particulars_camera);
		camera.setOnClickListener(this);
		
		finsh = (TextView) findViewById(R.id.home_one_particulars_finsh);
		finsh.setOnClickListener(this);
		
		all = (RadioButton) findViewById(R.id.home_one_particulars_all);
		hot = (RadioButton) findViewById(R.id.home_one_particulars_hot);
		all.setOnClickListener(this);
		hot.setOnClickListener(this);
		//无数据提示
		emptyData = (TextView)findViewById(R.id.tv_emptydata);
		// The launching intent must carry extras with the group "id"; without extras this line
		// throws.
		id = getIntent().getExtras().getString("id");
		photo = (ImageView) findViewById(R.id.home_one_particulars_image);
		name = (TextView) findViewById(R.id.home_one_particulars_name);
		comment = (TextView) findViewById(R.id.home_one_particulars_content);
		progresDialog = (LinearLayout) findViewById(R.id.ll_progress_dialog);
		imageView = (ImageView) findViewById(R.id.loading_icon);
	}

	// 设置更新时间
	private void setLastUpdateTime() {
		// Stamps the pull label with the time the screen opened, in MM-dd HH:mm form.
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label instead of a 1970 date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * 网络获取数据
	 */
	public void getList(String url) {
		// Offline, no request is made and loadFailed resets the pull state and rolls back the
		// page.
		if (NetUtil.isNetworkConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			// All parameters travel in the query string, so the POST body map stays empty.
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(responseBody);
					progresDialog.setVisibility(View.GONE);
					// Only a first-page response clears old topics; later pages append, e.g. page
					// 2 adds its topics after page 1's.
					if (page == 1) {
						list.clear();
					}
					try {
						JSONObject j = new JSONObject(content);
						JSONObject re = j.getJSONObject("result");
						String group_logo;
						String group_name;
						String group_id;
						String group_brief;
						String pic_num;
						String pictures;
						String des;
						String create_time;
						String id;
						//相关
						String user_id;
						String user_logo;
						String user_username;
						// getString throws JSONException when a key is missing, which lands in the
						// catch below and skips the rest of the parse.
						group_logo = re.getString("logo");
						group_name = re.getString("name");
						group_id = re.getString("id");
						group_brief = re.getString("brief");
						// The group fields are refreshed on every response, including pull-up
						// pages.
						LoadImage.loadImage(group_logo, photo);
						name.setText(group_name);
						comment.setText(group_brief);
						JSONArray top = re.getJSONArray("topics");
						for (int i = 0; i < top.length(); i++) {
							JSONObject topics = top.getJSONObject(i);
							pic_num = topics.getString("pic_num");
							des = topics.getString("des");
							id = topics.getString("id");
							JSONObject user = topics.getJSONObject("user");
							user_id = user.getString("id");
							user_logo = user.getString("logo");
							user_username = user.getString("username");
							create_time = topics.getString("datetime");
							JSONArray pic = topics.getJSONArray("pictures");
							// Keeps only the first picture, or an empty string when the topic has
							// none.
							pictures = pic.optString(0);
							HomeOneParticulars in = new HomeOneParticulars(group_logo, group_name, group_brief, pic_num, pictures, des, create_time, id, group_id,user_id,user_logo,user_username);
							list.add(in);
						}
						//这一页没有数据时不再加载更多
						hasMoreData = top.length() != 0;
						listview.setHasMoreData(hasMoreData);
						//如果没有服务端没有返回有效数据
						if (list.size() != 0) {
							particularsAdapter.notifyDataSetChanged();
						} else {
							hasMoreData=false;
							listview.setHasMoreData(hasMoreData);
						}
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						particularsAdapter.notifyDataSetChanged();
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
						Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
					// Runs on success and on parse failure alike, revealing the header once any
					// response arrives.
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					loadFailed("数据请求失败");
				}
			});
		} else {
			loadFailed("请检查当前网络");
		}
	}

	/**
	 * 加载失败：收起加载框和上下拉，退回页码并提示
	 */
	private void loadFailed(String text) {
		progresDialog.setVisibility(View.GONE);
		// Page 1 is never lowered, so it cannot drop below the first page.
		if (page > 1) page--;
		listview.onPullDownRefreshComplete();
		listview.onPullUpRefreshComplete();
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_one_particulars_finsh:
			finish();
			break;
		case R.id.home_one_particulars_all:
			allOrHot = true;
			page = 1;
			all.setTextColor(context.getResources().getColor(R.color.white));
			hot.setTextColor(context.getResources().getColor(R.color.normal_bg));
			getList("https://apitest.quasato.com/group/id/" + id + "?page=" + page + "&hash="+hash+"&version="+version);
			break;
		case R.id.home_one_particulars_hot:
			allOrHot = false;
			// Only the Hot tab shows the loading overlay; the success handler and loadFailed hide
			// it again.
			progresDialog.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.anim.loading_anim);
			mLoadAnim = (AnimationDrawable) imageView.getBackground();
			mLoadAnim.start();
			page = 1;
			hot.setTextColor(context.getResources().getColor(R.color.white));
			all.setTextColor(context.getResources().getColor(R.color.normal_bg));
			getList("https://apitest.quasato.com/group/id/" + id + "?order=hot&page=" + page + "&hash="+hash+"&version="+version);
			break;
		case R.id.home_one_particulars_camera:
			// A non-empty hash that differs from the compared value counts as a signed-in user;
			// anything else gets the login/register popup.
			if (!(hash.equals("123")) && !(TextUtils.isEmpty(hash))) {
				cameraPopupWindow(v);
			} else {
				// The All button serves only as the window token for showing the popup.
				showPopupWindow(all);
			}
			break;
		}

	}

	/**
	 * Sizes a list to show every row without scrolling: sums each row's measured height plus the
	 * dividers between rows, e.g. 3 rows of 100px with a 2px divider gives 300 + 2*2 = 304px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}
	/**
	 * Shared by both popups; each show method overwrites popupWindow and contenView, and the
	 * dismiss listeners read whichever was created last.
	 */
	private PopupWindow popupWindow;
	private View contenView;
	private LinearLayout btn_regist, btn_login, btn_cancel;
	/**
	 * PopupWindow
	 */
	private void showPopupWindow(final View view) {
		// 一个自定义的布局，作为显示的内容

		contenView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		btn_regist = (LinearLayout) contenView.findViewById(R.id.btn_regist);
		btn_login = (LinearLayout) contenView.findViewById(R.id.btn_login);
		btn_cancel = (LinearLayout) contenView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeOneParticularsActivity.this, LoginActivity.class));
				popupWindow.dismiss();
			}
		});
		btn_regist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeOneParticularsActivity.this, RegistOneActivity.class));
				popupWindow.dismiss();
			}
		});
		// Fills the whole screen and takes focus, so touches outside the panel still reach the
		// interceptor below.
		popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);

		// 点击内容区域上方时关闭弹窗
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge inside the full-screen content; a touch released above it,
				// e.g. y=300 with the panel at 800, closes the popup.
				int height = contenView.findViewById(R.id.pop_alert_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				// Returning false lets the touch continue to the popup's buttons.
				return false;
			}
		});
		// ARGB with alpha 0x80, a half-transparent black backdrop behind the bottom panel.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	/**
	 * 拍照框
	 */

	private LinearLayout mCamera, mCancel, mPhotos;

	private void cameraPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容

		contenView = LayoutInflater.from(this).inflate(R.layout.camera_popup_window, null);
		mCamera = (LinearLayout) contenView.findViewById(R.id.ll_camera);
		mPhotos = (LinearLayout) contenView.findViewById(R.id.ll_photo);
		mCancel = (LinearLayout) contenView.findViewById(R.id.ll_cancel);
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		mCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		mCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeOneParticularsActivity.this, ActivityCapture.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		mPhotos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeOneParticularsActivity.this, ImageBucketChooseActivity.class);
				intent.putExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		// Same full-screen, dim-backdrop setup as the login popup, reusing the shared popupWindow
		// field.
		popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);

		// 点击内容区域上方时关闭弹窗
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contenView.findViewById(R.id.pop_alert_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
