/*
 * Shows one article in a WebView, with a bottom bar for back, comment, share and like. onCreate
 * reads the stored login hash and starts a loading animation. initView takes the id, userphoto and
 * info extras from the intent, asks the server for the like state if logged in, and loads the
 * article page with the id and hash. The WebChromeClient sets ok once loading reaches 100, and
 * comment and share wait on that flag. Sharing opens a popup whose buttons send the title, logo
 * and article link through ShareSDK; liking posts to the server and swaps the icon from the
 * returned like value.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.http.HttpUrl;
import com.example.view.MyScrollView;
import com.example.vo.HomeTwoInfo;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.ProgressDialogUtils;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTwoParticularsActivity extends Activity implements
		OnClickListener, MyScrollView.OnScrollListener {
	Message msg;
	Handler hand;
	/**
	 * Frame animation taken from the loading_icon background; started in onCreate and stopped by
	 * the WebChromeClient when progress reaches 100.
	 */
	private AnimationDrawable mLoadAnim;
	public ProgressDialogUtils progressDialog = null;
	/**
	 * Previous vertical offset, written by onScrol and compared in onScroll so that scrolling up
	 * shows the bottom bar again.
	 */
	int lastScrollY;
	private View contenView;
	private PopupWindow popupWindow;
	ImageView finsh;
	/**
	 * Written on every touch of the scroll view as its offset plus its visible height.
	 */
	int scrollBottom;
	boolean TAG = false;
	Spanned text;
	RelativeLayout bottomBar;
	ListView listview;
	// 用来获取主界面传递的内容id 标题 内容 logo等
	String id;
	String imagepath;
	/**
	 * hash comes from SharedPreferences and is added to the page and API URLs; an empty hash or
	 * "123" sends the like button to login instead. version is sent with both like requests.
	 */
	private String hash, userphoto, version;
	SharedPreferences sharedPreferences;
	/**
	 * Last like state from the server: 1 shows the lit icon and 0 the plain one. Any other value
	 * leaves the icon as it was.
	 */
	private int like;
	private String json;
	/**
	 * Stays false until the page first reports 100 progress, so comment and share show a loading
	 * toast until then.
	 */
	private boolean ok = false;
	private boolean praisecheck = false;
	private LinearLayout btn_cancel;
	private Button weiboButton;
	private Button qqButton;
	private Button wechatFriendsButton;
	private Button qzoneButton;
	private Button wechatMomentsButton;
	ImageView commentButton, share, praise;
	private Context context;
	private ImageView imageView;
	private LinearLayout progresDialog;
	private MyScrollView scroll;
	WebView webView;
	/**
	 * Taken from the intent and may be null; onReceivedTitle then builds one from the page title,
	 * so the share buttons have a title to read.
	 */
	HomeTwoInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_two_particularsactivity);
		Constant.goods_post_topic = 3;
		// 获取本地hash验证是否登录
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		// Kept for the anonymous share listeners, which need a Context for network checks and
		// toasts.
		context = this;
		// 初始化分享
		ShareSDK.initSDK(this);
		QuasatoApplication.getInstance().addActivity(this);
		version = QuasatoApplication.getVersion(this);
		// Must come before the next lines, because initView assigns progresDialog and imageView.
		// It also needs hash, which is read above.
		initView();
		progresDialog.setVisibility(View.VISIBLE);
		// The background must be set before it is cast to AnimationDrawable and started.
		imageView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) imageView.getBackground();
		mLoadAnim.start();
	}

	// 初始化控件
	@SuppressLint("NewApi")
	private void initView() {

		// 接受主界面传递过来的链接id
		id = getIntent().getStringExtra("id");

		// 接受主界面传递过来的userphoto
		userphoto = getIntent().getStringExtra("userphoto");
		// Uses the same logged-in test as the like button: the hash is neither empty nor "123".
		if (!hash.equals("")) {
			if (!hash.equals("123")) {
				// id is read just above because the request URL needs it. The response comes back
				// asynchronously, after initView has assigned praise.
				oncheck1();
			}

		}
		// 获取传递过来的info
		info = (HomeTwoInfo) getIntent().getSerializableExtra("info");

		progresDialog = (LinearLayout) findViewById(R.id.ll_progress_dialog);
		imageView = (ImageView) findViewById(R.id.loading_icon);
		commentButton = (ImageView) findViewById(R.id.home_two_particulsrs_pl);
		share = (ImageView) findViewById(R.id.home_two_particulsrs_share);
		praise = (ImageView) findViewById(R.id.home_two_particulsrs_praise);
		praise.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		share.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {

				// Can fire again after each reload, for example after a like. Each time it only
				// sets ok again and hides the spinner.
				if (progress == 100) {
					ok = true;
					mLoadAnim.stop();
					progresDialog.setVisibility(View.GONE);
				}
			}

			// 从链接、推送或评论页打开时没有info，分享用网页的标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A title from the intent's info is kept; the page title fills in only when no
				// info was passed.
				if (info == null) {
					info = new HomeTwoInfo(null, title);
				}
			}

		});

		// 加载需要显示的网页
		webView.loadUrl("https://api2.app.example/webview/archive/" + id
				+ "?hash=" + hash);

		// Shown or hidden by onScroll as the article scrolls.
		bottomBar = (RelativeLayout) findViewById(R.id.home_two_particulars_relatively);

		finsh = (ImageView) findViewById(R.id.home_two_particularsec_fanhui);
		finsh.setOnClickListener(this);
		scroll = (MyScrollView) findViewById(R.id.scroll2);
		scroll.smoothScrollTo(0, 0);
		scroll.getChildAt(0).getHeight();
		// Registers this activity for both onScroll, which gets the new offset, and onScrol, which
		// gets the old offset.
		scroll.setOnScrollListener(this);
		scroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollBottom = v.getScrollY() + v.getHeight();
				return false;
			}

		});

	}

	// 为布局中的点击事件写方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮写方法
		case R.id.home_two_particularsec_fanhui:
			// With the flag clear the screen just closes. With it set, the flag is reset and the
			// main screen opens with a slide, while this activity stays on the stack.
			if (!Constant.backAfterLogin) {
				this.finish();
			} else {
				Constant.backAfterLogin = false;
				Intent intent = new Intent(this, HomeMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}

			break;
		// Online, the comment screen opens with id and userphoto once ok is true. Offline there is
		// no break, so control falls into the share case and the share popup opens if ok.
		case R.id.home_two_particulsrs_pl:// 点击评论按钮跳转到评论界面
			// 有网才进入评论
			if (NetUtil.isNetworkConnected(this)) {
				// 判断界面的js代码是否加载
				if (ok) {
					Intent intent = new Intent(this,
							HomeTwoCommentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("userphoto", userphoto);
					startActivity(intent);
				} else {
					Toast.makeText(this, "数据加载中...", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// 无网时继续执行分享按钮的处理
		case R.id.home_two_particulsrs_share:// 点击分享按钮弹出分享
			if (ok) {
				showPopupWindow(v);
			} else {
				Toast.makeText(this, "数据加载中...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.home_two_particulsrs_praise:// 点击赞 点亮
			// A guest is sent to LoginActivity with backAfterLogin set, so a later back from this
			// screen goes to the main screen. onRestart picks up the new hash.
			if (!hash.equals("") && !hash.equals("123")) {
				oncheck();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				Constant.backAfterLogin = true;
				startActivity(intent);
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(int t) {
		// Example: offset 500 in an 800-high view gives bottom 1300. With content 1350 high, 1300
		// > 1250 and the bar shows. With content 3000 high the bar hides, unless the offset is
		// less than lastScrollY.
		int bottom = t + scroll.getHeight();
		if (t < 100) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			if (bottom > scroll.getChildAt(0).getMeasuredHeight() - 100) {
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				bottomBar.setVisibility(View.INVISIBLE);
			}
		}

		// Scrolling upward always shows the bar, whatever the earlier checks chose.
		if (t < lastScrollY) {
			bottomBar.setVisibility(View.VISIBLE);
		}

	}

	private void showPopupWindow(View view) {
		// The popup and its listeners are built anew on every share tap. popupWindow is assigned
		// only at the end, before any button can be pressed.
		contenView = LayoutInflater.from(this).inflate(
				R.layout.popup_window_share, null);

		weiboButton = (Button) contenView.findViewById(R.id.popup_wb);
		qqButton = (Button) contenView.findViewById(R.id.popup_qq);
		wechatFriendsButton = (Button) contenView.findViewById(R.id.popup_wxhy);
		qzoneButton = (Button) contenView.findViewById(R.id.popup_qone);
		wechatMomentsButton = (Button) contenView.findViewById(R.id.popup_py);
		// 取消按钮
		btn_cancel = (LinearLayout) contenView
				.findViewById(R.id.share_btn_cancel);
		// 设置按钮监听
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});
		if (NetUtil.isNetworkConnected(this)) {

		}
		// 微博监听分享
		weiboButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					ShareParams sp = new ShareParams();
					// Weibo gets one text made of the title, the article link and a signature. It
					// uses getUser_logo for the image, where the other platforms use getLogo.
					sp.setText(info.getTitle()
							+ "http://www.app.example/archive/index/"
							+ id + " (来自@DEMOAPP)");
					sp.setImageUrl(info.getUser_logo());
					Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
					wb.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				// Every share button dismisses the popup, whether it shared or only showed the
				// network toast.
				popupWindow.dismiss();
			}
		});
		qzoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					ShareParams sp = new ShareParams();

					// QZone and QQ use the same fields: the title, the article link under the
					// title, a fixed text and the logo.
					sp.setTitle(info.getTitle());
					sp.setTitleUrl("http://www.app.example/archive/index/"
							+ id); // 标题的超链接
					sp.setText("来自DEMOAPP");
					sp.setImageUrl(info.getLogo());
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					qzone.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});

		qqButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					ShareParams sp = new ShareParams();

					sp.setTitle(info.getTitle());
					sp.setTitleUrl("http://www.app.example/archive/index/"
							+ id);// 标题的超链接
					sp.setText("来自DEMOAPP");
					sp.setImageUrl(info.getLogo());
					Platform qzone = ShareSDK.getPlatform(QQ.NAME);
					qzone.share(sp);

				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});

		// 朋友圈监听分享
		wechatMomentsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (NetUtil.isNetworkConnected(context)) {

					Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
					ShareParams sp = new ShareParams();

					// Moments shares as a web page card, so setUrl is the link that opens when the
					// card is tapped.
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("DEMOAPP");
					sp.setTitle(info.getTitle());
					sp.setImageUrl(info.getLogo());
					sp.setUrl("http://www.app.example/archive/index/"
							+ id);
					// onError may run off the main thread, so the toast is posted to the main
					// looper. The class-name match works only when the exception has no message,
					// because toString adds the message when there is one.
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int errorCode,
								Throwable throwable) {
							System.err.println(throwable.toString() + "错误信息");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if (throwable
									.toString()
									.equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
								Toast.makeText(HomeTwoParticularsActivity.this,
										"请下载后在试", Toast.LENGTH_LONG).show();

							}
								}
							});
						}

						@Override
						public void onComplete(Platform platform, int arg1,
								HashMap<String, Object> arg2) {

						}

						@Override
						public void onCancel(Platform platform, int arg1) {

						}

					});
					py.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		// 微信监听分享
		wechatFriendsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					// Same web page card as Moments, sent to a WeChat chat instead of the
					// timeline.
					Platform py = ShareSDK.getPlatform(Wechat.NAME);
					ShareParams sp = new ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("DEMOAPP");
					sp.setTitle(info.getTitle());
					sp.setImageUrl(info.getLogo()); // 实际用到的图
					sp.setUrl("http://www.app.example/archive/index/"
							+ id);
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int errorCode,
								Throwable throwable) {
							System.err.println(throwable.toString() + "错误信息");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if (throwable
									.toString()
									.equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
								Toast.makeText(HomeTwoParticularsActivity.this,
										"请下载后在试", Toast.LENGTH_LONG).show();

							}
								}
							});
						}

						@Override
						public void onComplete(Platform platform, int arg1,
								HashMap<String, Object> arg2) {

						}

						@Override
						public void onCancel(Platform platform, int arg1) {

						}

					});
					py.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});

		// Focusable and full screen, so touches anywhere reach the interceptor below. The
		// semi-transparent background dims the page behind the popup.
		popupWindow = new PopupWindow(contenView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the finger lifts above the top of share_pop_alert_layout, the popup closes.
				// Returning false lets the buttons still receive their touches.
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
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		// Anchored at the bottom edge and spread across the full width.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// The superclass call already closes the screen; when the flag is set, the main screen
		// also opens with the slide and the flag is cleared.
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");
		if (!Constant.backAfterLogin) {
			this.finish();
		} else {
			Constant.backAfterLogin = false;
			Intent intent = new Intent(this, HomeMainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		}

	}

	// 点赞或取消点赞，并刷新网页
	public void oncheck() {
		// Toggles the like: hash, version and id go in the query string. On code 200 the returned
		// like sets the icon, plays the praise animation and reloads the page. A failed request
		// changes nothing, and bad JSON is only printed.
		String Url = "https://api2.app.example/posts/ajax_like";
		final String postUrl = Url + "?hash=" + hash + "&version=" + version
				+ "&id=" + id;
		HttpUrl.post(postUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				System.out.println(result + "===");
				try {
					JSONObject obj = new JSONObject(result);
					int status = obj.getInt("code");
					if (status == 200) {
						JSONObject jsondatas = obj.getJSONObject("result");
						like = jsondatas.getInt("like");
						if (like == 1) {
							praise.setImageResource(R.drawable.particulars_praise_true);
							mAnimation = AnimationUtils.loadAnimation(
									HomeTwoParticularsActivity.this,
									R.anim.praise);
							praise.setAnimation(mAnimation);
							mAnimation.start();
							webView.reload();
						} else if (like == 0) {
							praise.setImageResource(R.drawable.particulars_praise);
							mAnimation = AnimationUtils.loadAnimation(
									HomeTwoParticularsActivity.this,
									R.anim.praise);
							praise.setAnimation(mAnimation);
							mAnimation.start();
							webView.reload();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Holds the most recent praise animation started by oncheck.
	 */
	Animation mAnimation = null;

	// 查询当前的点赞状态
	public void oncheck1() {
		// Same request shape as oncheck but read-only: it sets the icon from like, with no
		// animation and no reload.
		String Url = "https://api2.app.example/posts/check";
		final String postUrl = Url + "?hash=" + hash + "&version=" + version
				+ "&id=" + id;
		HttpUrl.post(postUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println(result + "===");
				try {
					JSONObject obj = new JSONObject(result);
					int status = obj.getInt("code");
					if (status == 200) {
						JSONObject jsondatas = obj.getJSONObject("result");
						like = jsondatas.getInt("like");
						if (like == 1) {
							praise.setImageResource(R.drawable.particulars_praise_true);

						} else if (like == 0) {
							praise.setImageResource(R.drawable.particulars_praise);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onScrol(int l, int t, int oldl, int oldt) {
		// Only the previous offset is kept, for onScroll's scroll-up test.
		lastScrollY = oldt;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 获取本地hash验证是否登录
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		// A set commendok reloads the page, so changes made on the comment screen show up.
		if (Constant.commendok) {
			webView.reload();
		}

	}

}
