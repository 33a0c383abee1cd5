/*
 * Shows one album's details and goods, fetched from the album endpoint by the "id" extra of the
 * launching intent, and lets the user share the album. Pull-down and pull-up on the
 * PullToRefreshListView both go through requestData, which posts limit, page and id and writes the
 * reply into the header views, the shared goods list and allInfo. The adapter draws that same
 * list, so after each reply the list is changed in place and then the adapter is notified. Sharing
 * reads albumName and allInfo, which only a parsed reply sets, so onClick holds the share popup
 * back until allInfoList has an entry.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.example.view.MyGridView;
import com.example.vo.SpecialParticularAllInfo;
import com.example.vo.SpecialParticularInfo;
import com.quasato.adapter.SpecialParticularAdapter;
import com.quasato.manager.LoadImage;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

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

/**
 * 专题详情
 */
public class SpecialParticularsActivity extends Activity implements
		OnClickListener {
	public static final String TAG = "SpecialParticularsActivity";
	private ListView mListView;
	private Context context;
	private SpecialParticularAdapter adapter;
	private View headView;
	private MyGridView gridView;
	private ImageView sp_share,imageView;
	private ImageButton share;

	private TextView goBack,desc;

	private PullToRefreshListView listView; // 下拉加载

	/**
	 * Page last asked for: pull-up raises it before the request, a failed request lowers it again,
	 * and pull-down resets it to 1; each page asks for 30 goods.
	 */
	int page = 1;
	private Button wb, qone, qq, hy, py;
	private PopupWindow popupWindow1;
	private LinearLayout btn_cancel, btn_login, btn_regist;
	private View contenView1;// 分享
	private ImageView headImages;
	private View view;
	/**
	 * Set while parsing a reply: the five goods fields are overwritten for each item, so
	 * afterwards they hold the last item, while icon and albumName are read later by the share
	 * handlers.
	 */
	private String icon,albumName,goodId,logo,name,price,oldPrice;
	/**
	 * Formats the refresh label as month-day hour:minute, so a refresh at 14:05 on 3 March shows
	 * 03-03 14:05.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * The same list object is handed to the adapter and to every SpecialParticularAllInfo, so
	 * clearing or appending here changes what all of them see.
	 */
	private List<SpecialParticularInfo> list;//内部商品信息
	private SpecialParticularInfo info;
	private List<SpecialParticularAllInfo> allInfoList;//总体信息
	private  SpecialParticularAllInfo allInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must come before setContentView, which Android enforces by
		// throwing; context is set before initView because header inflation and the adapter use
		// it.
		setContentView(R.layout.activity_special_particulars);
		context = this;
		// 初始化view
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.special_goback:
			this.finish();
			break;
		case R.id.sp_share:
			// allInfoList stays empty until a reply with code "200" has been parsed. Sharing waits for
			// it because the share handlers read albumName and allInfo, which are set only there.
			if (allInfoList.size() == 0) {
				Toast.makeText(this, "数据加载中...", Toast.LENGTH_LONG).show();
			} else {
				showPopupWindowshared(listView);
			}
			break;

		}
	}

	/*
	 * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		// Labels the list with the time this runs; it is called once from initView, not after each
		// completed refresh.
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a 1970 date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	/*
	 * 初始化view
	 */

	private void initView() {
		sp_share = (ImageView) findViewById(R.id.sp_share);
		sp_share.setOnClickListener(this);
		System.out.println(getIntent().getStringExtra("id") + "000");
		goBack = (TextView) findViewById(R.id.special_goback);
		goBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpecialParticularsActivity.this.finish();
				
			}
		});

		// Inflated with no parent; it holds the album image, the description and a spacer view
		// whose size onSuccess sets.
		headView = LayoutInflater.from(context).inflate(
				R.layout.gridviews_headview, null);
		headImages = (ImageView) headView.findViewById(R.id.iv_grid_headview);
		view=headView.findViewById(R.id.view_views);
		desc=(TextView) headView.findViewById(R.id.special_par_desc);
		listView = (PullToRefreshListView) findViewById(R.id.scroll_view_pull);
		// requestData is called only from the refresh listener set below, so the first page loads
		// only if this started refresh reaches that listener.
		listView.doPullRefreshing(true, 300);
		listView.setPullLoadEnabled(true);
		// 刷新时间
		setLastUpdateTime();
		// Set a listener to be invoked when the list should be refreshed.
		listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新从第一页重新加载
						page = 1;
						// The album id is read from the intent's "id" extra on every request; if
						// the extra is missing, null goes into the request map.
						requestData(page,getIntent().getStringExtra("id"));
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up advances the field before the request; onFailure moves it back,
						// so a failed load of page 3 leaves page at 2 for the next try.
						page++;
						requestData(page,getIntent().getStringExtra("id"));
					}
				});
		// 集合
		list = new ArrayList<SpecialParticularInfo>();
		allInfoList=new ArrayList<SpecialParticularAllInfo>();
		// 适配器
		adapter = new SpecialParticularAdapter(context, list);
		mListView = listView.getRefreshableView();
		// 去掉listview分隔线
		mListView.setDivider(null);
		// 填充头view
		mListView.addHeaderView(headView);
		// 将adapter绑定
		mListView.setAdapter(adapter);
		listView.setPullLoadEnabled(true);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * 解析数据
	 * 
	 * @param page
	 *            第几页
	 */
	private void requestData(final int page,String id) {
		// When offline no request is sent, so neither the refresh-complete calls nor the page
		// rollback in onFailure run.
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("limit", "30");
			map.put("page", page + "");
			map.put("id", id);
			// The saved "hash" preference goes into the query string, falling back to the default
			// given here, while limit, page and id go in the map passed to HttpUrl.post.
			HttpUrl.post("https://api2.shop.example/album/id?hash="
					+ SharedPreferencesUtil.getData(context, "hash", ""), map,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							// The bytes are decoded with the platform default charset.
							String str = new String(response);
							System.out.print(str);
							/* 当page等于1时，清空数据源 */
							if (page == 1) {
								// page here is the request's final parameter, not the field, so a
								// page-1 reply clears the list even if the field has moved on
								// since; the clearing comes before the code check, so a page-1
								// reply without code "200" leaves the list empty.
								list.clear();
							}
							try {
								JSONObject obj = new JSONObject(str);
								if (obj.getString("code").equals("200")) {
									JSONObject result = obj.getJSONObject("result");
									// Every successful page, not just the first, rewrites icon,
									// albumName, the description and the header image.
									icon = result.getString("logo");
									albumName = result.getString("name");
									String descc = result.getString("desc");
									desc.setText(descc);
									ViewGroup.LayoutParams para = view.getLayoutParams();           
							        // The spacer grows 30 px for each started block of 24
							        // description characters: 50 characters give (50/24+1)*30 =
							        // (2+1)*30 = 90 px, and an empty description gives 30 px.
							        para.height =(descc.length()/24+1)*30;
							        para.width = 5;
							        view.setLayoutParams(para);
									LoadImage.loadImage(icon, headImages);
									JSONArray goods = result.getJSONArray("goodses");
									for (int i = 0; i < goods.length(); i++) {
										JSONObject jsonCon = goods.getJSONObject(i);
										goodId = jsonCon.getString("id");
										logo = jsonCon.getString("logo");
										name = jsonCon.getString("name");
										price = jsonCon.getString("price");
										oldPrice = jsonCon.getString("old_price");
										// Each goods item is appended, so page 2 extends what page
										// 1 left in the list.
										info = new SpecialParticularInfo(goodId,logo,name,price,oldPrice);
										list.add(info);
									}
									// A new entry is added to allInfoList on every successful page, and
									// each one holds the same goods list. The share handlers read
									// only allInfo, the newest entry.
									allInfo=new SpecialParticularAllInfo(descc, icon, list);
									allInfoList.add(allInfo);
								}
								// 通知数据源更新
								adapter.notifyDataSetChanged();
								// Both indicators are ended whichever direction started the
								// request; this runs even when code is not "200", but then page
								// keeps its advanced value.
								listView.onPullDownRefreshComplete();
								listView.onPullUpRefreshComplete();
								adapter.notifyDataSetChanged();																																									
							} catch (JSONException e) {
								// A JSONException is only printed; steps after the failing read do
								// not run, including the adapter notify and the refresh-complete
								// calls.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request shows a toast, resets the pull indicator and takes
							// back the page that a pull-up advanced.
							Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
							listView.onPullDownRefreshComplete();
							listView.onPullUpRefreshComplete();
							// This decrements the field, not the final parameter; page 1 is never
							// rolled back, so the field cannot drop below 1 here.
							if (page > 1) SpecialParticularsActivity.this.page--;

						}
					});
		} else {
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 分享
	 */
	private void showPopupWindowshared(View view) {

		// 一个自定义的布局，作为显示的内容
		contenView1 = LayoutInflater.from(this).inflate(
				R.layout.popup_window_share, null);
		// 设置按钮监听
		wb = (Button) contenView1.findViewById(R.id.popup_wb);
		// Each call inflates a fresh content view and replaces popupWindow1, so the listeners set
		// here dismiss the popup built in this same call.
		qq = (Button) contenView1.findViewById(R.id.popup_qq);
		hy = (Button) contenView1.findViewById(R.id.popup_wxhy);
		qone = (Button) contenView1.findViewById(R.id.popup_qone);
		py = (Button) contenView1.findViewById(R.id.popup_py);
		btn_cancel = (LinearLayout) contenView1.findViewById(R.id.share_btn_cancel);
		// Cancel only closes the popup; nothing is shared.
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
     if (NetUtil.isNetworkConnected(SpecialParticularsActivity.this)) {

		}
		wb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share button checks the network at click time, builds ShareParams from
				// albumName, allInfo and the intent id, and closes the popup whether or not a
				// share was started.
				if (NetUtil.isNetworkConnected(SpecialParticularsActivity.this)) {
					cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
					// The Weibo text is the album name, the album link and a fixed suffix.
					sp.setText(albumName + "http://www.shop.example/album/id/" + getIntent().getStringExtra("id")+" (来自@SHOPAPP)");
					// The Weibo image is the album icon, as on the other platforms.
					sp.setImageUrl(allInfo.getIcon()+"_3w40h40");
					// This local Platform hides the wb button field inside the listener.
					Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
					wb.share(sp);
				} else {

					Toast.makeText(SpecialParticularsActivity.this, "请检查网络",
									Toast.LENGTH_SHORT).show();
				}
				popupWindow1.dismiss();
			}
		});
		qone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(SpecialParticularsActivity.this)) {
					// QZone gets a title, a title link to the album page, the description as text
					// and the icon; its listener leaves all three results unhandled.
					cn.sharesdk.framework.Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(albumName);
					sp.setTitleUrl("http://www.shop.example/album/id/"+getIntent().getStringExtra("id"));
					sp.setText(allInfo.getDesc());
					sp.setImageUrl(allInfo.getIcon()+"_3w40h40");
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					qzone.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
						}
						@Override
						public void onComplete(Platform arg0,
							int arg1, HashMap<String, Object> arg2) {
					    }
						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
					});
					qzone.share(sp);
				} else {
					Toast.makeText(SpecialParticularsActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
				}
				 popupWindow1.dismiss();
			}
		});
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(SpecialParticularsActivity.this)) {
					// Same title, link, text and image as QZone, but no PlatformActionListener is
					// set in this handler.
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(albumName);
					sp.setTitleUrl("http://www.shop.example/album/id/"
							+ getIntent().getStringExtra("id"));
					sp.setText(allInfo.getDesc());
					sp.setImageUrl(allInfo.getIcon()+"_3w40h40");
					Platform qzone = ShareSDK.getPlatform(QQ.NAME);
					qzone.share(sp);
				} else {
					Toast.makeText(SpecialParticularsActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
				}
				 popupWindow1.dismiss();
			}
		});
		py.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(SpecialParticularsActivity.this)) {
					Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
					Platform.ShareParams sp = new Platform.ShareParams();
					// SHARE_WEBPAGE sends a link card, so setUrl supplies the album page that
					// title, text and image describe.
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(albumName);
					sp.setText(allInfo.getDesc());
					sp.setImageUrl(allInfo.getIcon()+"_3w40h40");
					sp.setUrl("http://www.shop.example/album/id/"+getIntent().getStringExtra("id"));
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							System.err.println(arg2.toString() + "错误信息");
							// The callback runs on a worker thread: the toast is shown on the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							// Throwable.toString is the class name followed by ": message" when
							// there is a message, so this match succeeds only for that exception
							// when its message is null.
							if (arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
								Toast.makeText(SpecialParticularsActivity.this, "请下载后在试",Toast.LENGTH_LONG).show();
							}
								}
							});
						}

						@Override
						public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {

						}
					});
					py.share(sp);
				} else {
					Toast.makeText(SpecialParticularsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				 popupWindow1.dismiss();
			}
		});
		hy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(SpecialParticularsActivity.this)) {
					// WeChat friends gets the same webpage card and error handling as Moments;
					// only the platform differs.
					Platform py = ShareSDK.getPlatform(Wechat.NAME);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(albumName);
					sp.setText(allInfo.getDesc());
					sp.setImageUrl(allInfo.getIcon()+"_3w40h40");
					sp.setUrl("http://www.shop.example/album/id/"+getIntent().getStringExtra("id"));
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							System.err.println(arg2.toString() + "错误信息");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if (arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
								Toast.makeText(SpecialParticularsActivity.this, "请下载后在试",Toast.LENGTH_LONG).show();
							}
								}
							});

						}
						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}
						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
					});
					py.share(sp);
				} else {
					Toast.makeText(SpecialParticularsActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
				}
				 popupWindow1.dismiss();
			}
		});
		// 创建一个PopupWindow 参数1为内容，参数2宽，参数3高
		popupWindow1 = new PopupWindow(contenView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// 设置PopupWindow的触摸事件

		popupWindow1.setTouchable(true);

		popupWindow1.setFocusable(true);
		popupWindow1.setAnimationStyle(R.style.AnimBottom);

		// 点击弹出内容上方的区域时关闭
		popupWindow1.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares the touch to the top of the alert panel inside the popup's content:
				// with the panel top at 1200 px, releasing at y=500 closes the popup, while
				// releasing at 1300 leaves it open.
				int height = contenView1.findViewById(
						R.id.share_pop_alert_layout).getTop();

				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < height) {

						popupWindow1.dismiss();
					}

				}

				// Returning false lets the touch still reach the popup's buttons after this check.
				return false;

			}

		});

		// ARGB color: alpha 0x80 (128 of 255) over black dims the screen behind the panel by about
		// half.
		ColorDrawable dw = new ColorDrawable(0x80000000);

		popupWindow1.setBackgroundDrawable(dw);

		// The list view only supplies the window to attach to; the panel is placed along the
		// bottom and stretched across the full width.
		popupWindow1.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

	}
}
