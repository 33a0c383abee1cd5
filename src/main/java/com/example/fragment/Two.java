/*
 * Shows a paged feed of topics in a pull-to-refresh list, loaded from a remote JSON endpoint.
 * onCreateView wires the list, adapter and refresh listener, then starts a pull-down refresh;
 * pull-down resets the page to 1 and pull-up advances it, and both call getList. getList posts the
 * request, parses the "result" array into Dynamic objects added to the shared list field, and
 * notifies the adapter, which reads that same list to bind rows and open detail screens on tap. A
 * one-time coupon popup appears when a global flag is set, and the flag is then cleared.
 */
package com.example.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.http.HttpUrl;
import com.example.vo.Dynamic;
import com.example.vo.PicturesInfo;
import com.quasato.manager.LoadImage;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshBase.OnRefreshListener;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.HomeOneParticularsActivity;
import com.quasato.splash.MineTicketActivity;
import com.quasato.splash.ParticularsActivity;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * page, list, adapter and hasMoreData are shared between the refresh callbacks, the response
 * handler and the inner adapter. All of them are touched only through these callbacks.
 */
public class Two extends Fragment {

	/**
	 * Root layout inflated in onCreateView and returned from it.
	 */
	View view;
	/**
	 * Current 1-based page. It is reset to 1 on pull-down, raised on pull-up and lowered again on
	 * a failed request. onSuccess clears the list only when it is 1.
	 */
	int page = 1;
	/**
	 * Used for the last-updated label, e.g. a time of 15:07 on March 9 renders as "03-09 15:07".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PullToRefreshListView listview;
	private ListView mListView;
  /**
   * Read once in onCreateView and appended to every request URL, together with hash.
   */
  private String version;
  /**
   * Falls back to an empty string when no hash has been stored.
   */
  private String hash;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.home_two_two, null);
		// Records in shared static state which tab is showing.
		Constant.mainTab = 2;
		// Prints the id, the time and their md5 to standard output; the printed values are not
		// kept.
		System.out.println(HttpUrl.getId()+"---"+HttpUrl.getDatatime());
		System.out.println(HttpUrl.md5(HttpUrl.getId()+HttpUrl.getDatatime()));
		version = QuasatoApplication.getVersion(getActivity());
		hash = SharedPreferencesUtil.getData(getActivity(), "hash", "");
		listview = (PullToRefreshListView) view
				.findViewById(R.id.home_two_twoListView);
		// Redraws the rows whenever the scroll state changes. adapter is assigned further down in
		// this method, which is fine because scroll callbacks arrive only after it returns.
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Both must exist before setAdapter and before the first refresh response can arrive,
		// since onSuccess writes to list and notifies adapter.
		list = new ArrayList<Dynamic>();
		adapter = new HomeOneDynamicAdapter(getActivity());
		mListView = listview.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setDivider(null);// 去掉分隔线
		// With the divider drawable removed, this height only leaves a 30-pixel gap between rows.
		mListView.setDividerHeight(30);

		mListView.setVerticalScrollBarEnabled(true);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);// 去掉头部蓝色的阴影
		// Sets the label to the creation time; nothing else in this class updates it.
		setLastUpdateTime();
		// Starts the first load from code. It reaches onPullDownToRefresh, which fetches page 1.
		listview.doPullRefreshing(true, 300);
		// Enables pull-up, which drives paging through onPullUpToRefresh.
		listview.setPullLoadEnabled(true);
		listview.setVerticalFadingEdgeEnabled(true);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新从第一页重新加载
				page = 1;
				// Builds the page-1 URL from the current hash and version.
				getList("https://api2.sample.example/topic/index?page="+page+"&hash="+hash+"&version="+version);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request so that it asks for the next page. For example, after
				// page 1 a pull-up requests page 2, and if that fails, onFailure sets page back to
				// 1.
				page++;
				getList("https://api2.sample.example/topic/index?page="+page+"&&hash="+hash+"&&version="+version);
			}
		});

	// The flag is cleared after the first showing, so later calls to onCreateView skip the coupon
	// popup.
	if(Constant.coupon_five){
		cameraPopupWindowfive(listview);
		Constant.coupon_five=false;
	}
		return view;
	}

	/**
	 * Formats the current time and puts it on the list's last-updated label.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty string; any other value is formatted with mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Shared with the adapter, which reads it by position. Page 1 replaces its contents and later
	 * pages append to it.
	 */
	List<Dynamic> list;
	HomeOneDynamicAdapter adapter;
	/**
	 * Set from the size of the latest page and passed to the list to turn pull-up loading on or
	 * off.
	 */
	boolean hasMoreData = true;

	/**
	 * Binds each Dynamic in the outer list to a row. It also builds a share sheet for the item at
	 * position1.
	 */
	public class HomeOneDynamicAdapter extends BaseAdapter {
		Context context;
		List<String> lis;
		/**
		 * A single holder reused across getView calls; it is reassigned from the row's tag on
		 * every call.
		 */
		holder h;
		ImageLoader imageLoader = ImageLoader.getInstance();

		public HomeOneDynamicAdapter(Context context) {
			this.context = context;

		}

		@Override
		public int getCount() {
			// Reports zero rows while list is still null.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows aren't identified through the adapter. The click handlers read list by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// New rows are inflated and their views looked up once. The holder is kept in the tag
			// so recycled rows skip findViewById.
			if (convertView == null) {

				h = new holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.home_one_fragment_dynamic, null);
				h.image = (ImageView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_image);
				h.title = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_name);
				h.time = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_time);
				h.qz = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_zjms);
				h.userphoto = (ImageView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_userphoto);
				h.username = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_username);
				h.rela = (LinearLayout) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_rela);
				h.pc_num = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_pc_num);
				h.comments = (TextView) convertView
						.findViewById(R.id.dynamic_comment_num);
				h.re_one = (RelativeLayout) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_re_one);
				h.re_two = (RelativeLayout) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_re_two);
				h.re_three = (RelativeLayout) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_re_three);
				h.text_one = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_text_one);
				h.text_two = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_text_two);
				h.text_three = (TextView) convertView
						.findViewById(R.id.home_one_fragment_dyanmic_text_three);
				convertView.setTag(h);

			}
			// Reads the holder for both new and recycled rows, so every field below is rebound
			// each time.
			h = (holder) convertView.getTag();

			String title1 = list.get(position).getDes();
			// Removes carriage returns and line feeds so the description reads as one line.
			title1 = title1.replaceAll("\r|\n", "");
			h.title.setText(title1);
			h.time.setText(list.get(position).getTodo());
			h.qz.setText(list.get(position).getGroup_name());
			h.username.setText(list.get(position).getUser_username());
			h.pc_num.setText(list.get(position).getPic_num());
			// getComments holds the JSON "views" value, as getList passes it in that argument
			// slot.
			h.comments.setText("围观" + list.get(position).getComments());

			// Listeners are recreated on every bind so they capture this row's position and not
			// that of a recycled row.
			h.qz.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetUtil.isNetworkConnected(context)) {

						Intent intent = new Intent(context,
								HomeOneParticularsActivity.class);
						intent.putExtra("id", list.get(position).getGroup_id());
						context.startActivity(intent);

					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			// 获得窗体管理器
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// 获得宽度
			int width = wm.getDefaultDisplay().getWidth();
			// 获得高度
			int height = wm.getDefaultDisplay().getHeight();
			LayoutParams para;
			para = h.image.getLayoutParams();
			para.height = width - 20;
			para.width = width - 20;
			h.image.setLayoutParams(para);
			// Opens the detail screen with the id, the whole Dynamic as a Serializable extra, and
			// its like value. The cast needs Dynamic to implement Serializable.
			h.rela.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							ParticularsActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("info", (Serializable) list.get(position));
					intent.putExtra("like", list.get(position).getLike());
					context.startActivity(intent);

				}
			});
			// Shows the first picture's tags in up to three labels, starting at re_three. One tag
			// fills re_three; two fill re_three and re_two; three fill all three labels, with tag
			// 0 in re_three and tag 2 in re_one. No pictures or no tags hides all labels. A count
			// above three matches no branch and leaves the labels as they were.
			if (list.get(position).getPicture().isEmpty() || list.get(position).getPicture().get(0).getTags().size() == 0) {
				h.re_one.setVisibility(View.INVISIBLE);
				h.re_two.setVisibility(View.INVISIBLE);
				h.re_three.setVisibility(View.INVISIBLE);
			} else if (list.get(position).getPicture().get(0).getTags().size() == 1) {
				h.re_three.setVisibility(View.VISIBLE);
				h.text_three.setText(list.get(position).getPicture().get(0)
						.getTags().get(0));
				h.re_two.setVisibility(View.INVISIBLE);
				h.re_one.setVisibility(View.INVISIBLE);
			} else if (list.get(position).getPicture().get(0).getTags().size() == 2) {
				h.re_three.setVisibility(View.VISIBLE);
				h.text_three.setText(list.get(position).getPicture().get(0)
						.getTags().get(0));
				h.re_two.setVisibility(View.VISIBLE);
				h.text_two.setText(list.get(position).getPicture().get(0)
						.getTags().get(1));
				h.re_one.setVisibility(View.INVISIBLE);
			} else if (list.get(position).getPicture().get(0).getTags().size() == 3) {
				h.re_three.setVisibility(View.VISIBLE);
				h.text_three.setText(list.get(position).getPicture().get(0)
						.getTags().get(0));
				h.re_two.setVisibility(View.VISIBLE);
				h.text_two.setText(list.get(position).getPicture().get(0)
						.getTags().get(1));
				h.re_one.setVisibility(View.VISIBLE);
				h.text_one.setText(list.get(position).getPicture().get(0)
						.getTags().get(2));
			}
			// An empty picture list passes null, so the list is never indexed when it has no
			// entries.
			LoadImage.loadImage(list.get(position).getPicture().isEmpty() ? null : list.get(position).getPicture().get(0).getUrl(), h.image);
			// The suffix is appended to the logo URL before loading the avatar.
			LoadImage.loadImage(list.get(position).getUser_logo()+"_3w40h40",
					h.userphoto);

			return convertView;
		}

		private View contenView;
		private Button wb, qq, hy, py, qone;
		private LinearLayout btn_cancel;
		private PopupWindow popupWindow;
		/**
		 * Index into list of the item the share buttons act on.
		 */
		int position1;

		/**
		 * Builds a new share sheet on every call. Each target button checks the network and builds
		 * ShareParams from list.get(position1). Each button dismisses the sheet whether or not it
		 * shared.
		 */
		private void showPopupWindow(View view) {
			// 一个自定义的布局，作为显示的内容
			contenView = LayoutInflater.from(context).inflate(
					R.layout.popup_window_share, null);
			// 获取popwindow_share的布局对象
			wb = (Button) contenView.findViewById(R.id.popup_wb);
			qq = (Button) contenView.findViewById(R.id.popup_qq);
			hy = (Button) contenView.findViewById(R.id.popup_wxhy);
			qone = (Button) contenView.findViewById(R.id.popup_qone);
			py = (Button) contenView.findViewById(R.id.popup_py);
			btn_cancel = (LinearLayout) contenView
					.findViewById(R.id.share_btn_cancel);
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});

			wb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetUtil.isNetworkConnected(context)) {
						Platform.ShareParams sp = new Platform.ShareParams();
						// This target takes the description, the topic link and a source tag
						// joined into one text, plus the first picture's URL.
						sp.setText(list.get(position1).getDes()
								+ "http://www.sample.example/topic/id/"
								+ list.get(position1).getId() + " "
								+ "(来自@SAMPLEAPP)");
						sp.setImageUrl(list.get(position1).getPicture().get(0)
								.getUrl());

						Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
						wb.share(sp);
					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
					popupWindow.dismiss();
				}
			});
			qone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetUtil.isNetworkConnected(context)) {
						Platform.ShareParams sp = new Platform.ShareParams();
						// The description is the title, the topic link is the title link, and the
						// text is a fixed source line.
						sp.setTitle(list.get(position1).getDes());
						sp.setTitleUrl("http://www.sample.example/topic/id/"
								+ list.get(position1).getId());
						sp.setText("来自SAMPLEAPP");
						sp.setImageUrl(list.get(position1).getPicture().get(0)
								.getUrl());

						Platform qzone = ShareSDK.getPlatform(QZone.NAME);
						qzone.share(sp);
					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
					popupWindow.dismiss();
				}
			});
			qq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetUtil.isNetworkConnected(context)) {
						Platform.ShareParams sp = new Platform.ShareParams();
						// Same parameters as the previous button, sent to a different platform.
						sp.setTitle(list.get(position1).getDes());
						sp.setTitleUrl("http://www.sample.example/topic/id/"
								+ list.get(position1).getId());
						sp.setText("来自SAMPLEAPP");
						sp.setImageUrl(list.get(position1).getPicture().get(0)
								.getUrl());

						Platform qzone = ShareSDK.getPlatform(QQ.NAME);
						qzone.share(sp);
					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
					popupWindow.dismiss();
				}
			});
			py.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetUtil.isNetworkConnected(context)) {

						Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
						Platform.ShareParams sp = new Platform.ShareParams();
						// Sent as a web page share, so setUrl provides the link instead of the
						// text.
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setText("SAMPLEAPP");
						sp.setTitle(list.get(position1).getDes());
						sp.setImageUrl(list.get(position1).getPicture().get(0)
								.getUrl());
						sp.setUrl("http://www.sample.example/topic/id/"
								+ list.get(position1).getId());
						// Errors are logged. The toast is posted to the main looper because the
						// callback's thread isn't guaranteed to be the UI thread, and it appears
						// only when the error's string equals that exception class name.
						py.setPlatformActionListener(new PlatformActionListener() {
							public void onError(Platform platform, int action,
									Throwable t) {
								// 打印错误信息,print the error msg
								System.err.println(t.toString() + "错误信息");
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
								if (t.toString()
										.equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
									Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG)
											.show();
								}
									}
								});
							}

							public void onComplete(Platform platform,
									int action, HashMap<String, Object> res) {

							}

							public void onCancel(Platform platform, int action) {

							}

						});
						py.share(sp);
					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
					popupWindow.dismiss();
				}
			});
			hy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (NetUtil.isNetworkConnected(context)) {

						Platform py = ShareSDK.getPlatform(Wechat.NAME);
						Platform.ShareParams sp = new Platform.ShareParams();
						// Same web page share as the previous button, sent to the other target.
						sp.setShareType(Platform.SHARE_WEBPAGE);
						sp.setText("SAMPLEAPP");
						sp.setTitle(list.get(position1).getDes());
						sp.setImageUrl(list.get(position1).getPicture().get(0)
								.getUrl());
						sp.setUrl("http://www.sample.example/topic/id/"
								+ list.get(position1).getId());
						py.setPlatformActionListener(new PlatformActionListener() {
							public void onError(Platform platform, int action,
									Throwable t) {
								// 打印错误信息,print the error msg
								System.err.println(t.toString() + "错误信息");
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
								if (t.toString()
										.equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
									Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG)
											.show();
								}
									}
								});
							}

							public void onComplete(Platform platform,
									int action, HashMap<String, Object> res) {

							}

							public void onCancel(Platform platform, int action) {

							}

						});
						py.share(sp);
					} else {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
					popupWindow.dismiss();

				}
			});

			// 声明一个弹出框
			popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);

			// 设置popwindow_share获得触摸焦点
			popupWindow.setTouchable(true);
			// 设置popwindow_share的焦点
			popupWindow.setFocusable(true);
			// Full-screen and focusable, so it takes touches and the back key while shown.
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			// 点击分享面板上方区域时关闭弹出框
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				// On ACTION_UP, a touch above the top of share_pop_alert_layout dismisses the
				// sheet. If that top is at y=1200, a tap at y=400 closes the sheet and a tap at
				// y=1500 reaches the buttons. Returning false lets the touch continue to the
				// content.
				public boolean onTouch(View v, MotionEvent event) {
					int height = contenView.findViewById(
							R.id.share_pop_alert_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupWindow.dismiss();
						}
					}
					return false;
				}
			});
			// 实例化一个半透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0x80000000);
			// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
			popupWindow.setBackgroundDrawable(dw);
			// Anchored at the bottom of the given view's window and stretched to full width.
			popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

		}

		/**
		 * View holder kept in each row's tag.
		 */
		class holder {
			ImageView image;
			TextView title;
			TextView time;
			TextView qz;
			ImageView userphoto;
			TextView username;
			LinearLayout rela;
			TextView content;
			ImageView share;
			TextView pc_num;
			TextView comments;
			TextView ups;
			RelativeLayout re_one, re_two, re_three;
			TextView text_one, text_two, text_three;
		}
	}

	/**
	 * Fetches one page if the network is up, otherwise shows a toast and sends no request. The
	 * response handler fills list and finishes the refresh gesture.
	 */
	public void getList(String url) {
		if (NetUtil.isNetworkConnected(getActivity())) {
			HttpUrl.post(url,
					new AsyncHttpResponseHandler() {
						@Override
						//此处是一段代码实现异步请求操作
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// Decoded with the platform's default charset.
							String content = new String(arg2);
							// Clearing only for page 1 lets later pages accumulate. A pull-down
							// replaces the feed, and a pull-up appends to it.
							if (page == 1) {
								list.clear();
							}
							try {
								JSONObject j = new JSONObject(content);
								JSONArray ja = j.getJSONArray("result");
								// Each element becomes one Dynamic. A missing key makes getString
								// or getInt throw JSONException, which ends the loop. Items parsed
								// before that stay in the list.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jj = ja.getJSONObject(i);
									String des = jj.getString("des");
									String comments = jj.getString("views");
									String ups = jj.getString("ups");
									String id = jj.getString("id");
									int like = jj.getInt("like");
									List<PicturesInfo> picturesinfo = new ArrayList<PicturesInfo>();
									JSONArray picture = jj.getJSONArray(
											"pictures");
									for (int w = 0; w < picture.length(); w++) {
										if (picture.length() != 0) {
											List<String> lis = new ArrayList<String>();
											JSONObject pp = picture
													.getJSONObject(w);
											String url = pp.getString("url");
											JSONArray tags = pp
													.getJSONArray("tags");
											// Collects each tag object's "name" in order. The
											// adapter later shows the first three.
											if (tags.length() != 0) {
												for (int t = 0; t < tags
														.length(); t++) {
													JSONObject tag = tags
															.getJSONObject(t);
													lis.add(tag
															.getString("name"));

												}

											}
											PicturesInfo pinfo = new PicturesInfo(
													url, lis);
											picturesinfo.add(pinfo);
										}

									}
									String pic_num = jj.getString("pic_num");
									String datetime = jj.getString("datetime");
									JSONObject group = jj.getJSONObject("group");
									JSONObject user = jj.getJSONObject("user");
									String user_id = user.getString("id");
									String user_username = user.getString("username");
									String user_logo = user.getString("logo");
									String groupname = group.getString("name");
									String group_id = group.getString("id");
									// comments receives the "views" value, and the like flag comes
									// last.
									Dynamic info = new Dynamic(comments, ups, pic_num, des, groupname,
											datetime, id,
									 group_id, user_id, user_username, user_logo, picturesinfo, like);
									list.add(info);
								}
								// An empty page marks the end. For example, if page 3 returns [],
								// pull-up loading is turned off through setHasMoreData.
								hasMoreData = ja.length() != 0;
								System.out.println(list.size()+"caoooooooo");
								// Checks the total list, not this page. An empty first page hides
								// the list view completely.
								if (list.size() != 0) {
									adapter.notifyDataSetChanged();
								} else {
									listview.setVisibility(View.GONE);
									hasMoreData = false;
								}

								// Both completions are called because the handler doesn't know
								// which gesture started the request.
								listview.onPullDownRefreshComplete();
								listview.onPullUpRefreshComplete();

								listview.setHasMoreData(hasMoreData);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Undoes the increment from a failed pull-up, so the next pull-up asks
							// for the same page again.
							if (page > 1) page--;
							listview.onPullDownRefreshComplete();
							listview.onPullUpRefreshComplete();
							Toast.makeText(getActivity(), "数据请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(getActivity(), "请检查当前网络",
					Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Fragment-level popup state, separate from the adapter's fields of the same names.
	 */
	private PopupWindow popupWindow;
	private View contenView;
	private Button button;

	/**
	 * Shows the coupon popup over the anchor view. Its button opens the ticket screen but does not
	 * dismiss the popup.
	 */
	private void cameraPopupWindowfive(View view) {
		// 一个自定义的布局，作为显示的内容
		contenView = LayoutInflater.from(getActivity()).inflate(
				R.layout.camera_popup_window_five, null);
		button = (Button) contenView
				.findViewById(R.id.camera_popup_window_five_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MineTicketActivity.class);
				startActivity(intent);
			}
		});

		// 声明一个弹出框
		popupWindow = new PopupWindow(contenView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置popwindow_share获得触摸焦点
		popupWindow.setTouchable(true);
		// 设置popwindow_share的焦点
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// 点击图片以外的区域时关闭弹出框
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			// On ACTION_UP, a touch above or below the image's vertical bounds dismisses the
			// popup. With the image between y=300 and y=900, a tap at y=1000 closes it and a tap
			// at y=500 does not.
			public boolean onTouch(View v, MotionEvent event) {
				int height = contenView.findViewById(
						R.id.camera_popup_window_five_image).getTop();
				int bottom = contenView.findViewById(
						R.id.camera_popup_window_five_image).getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		// 实例化一个半透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener
		popupWindow.setBackgroundDrawable(dw);
		// Anchored at the bottom of the given view's window, filling its width.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

	}


}
