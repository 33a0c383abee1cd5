/*
 * Shows one circle topic in a WebView loaded from the server with the login hash, app version and
 * topic id, covering it with a frame-animated loading panel until the page reports full progress.
 * A bottom toolbar offers back, comment, share and like; it is hidden while scrolling through the
 * middle of the page. Comment and share wait until the page has finished loading. The like state
 * is read at start and toggled on tap through two POST calls, and their JSON replies set the like
 * icon. Sharing opens a popup whose buttons fill ShareSDK parameters from the Dynamic in the
 * intent, or from one built from the page title when none was passed.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.http.HttpUrl;
import com.example.view.MyScrollView;
import com.example.view.MyScrollView.OnScrollListener;
import com.example.vo.Dynamic;
import com.example.vo.PicturesInfo;
import com.quasato.adapter.ImageAdapter;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 圈子主题详情页
@SuppressLint({ "HandlerLeak", "NewApi", "InlinedApi" })
public class ParticularsActivity extends Activity implements OnClickListener,
		OnScrollListener   {
	// Static flag that onRestart reads and clears; when it is true on return to this screen, the
	// page is reloaded. onCreate resets it so a stale value from an earlier instance does not
	// trigger a reload.
	public static boolean commentisok1 = false;
	ImageView finsh;
	ImageAdapter adapter;
	List<String> imageList ;
	ImageView imageView;
	ListView imageListView;
	
	//微博参数
	private View contenView;  //  弹出窗口
	private PopupWindow popupWindow; // 分享弹出窗口
	private LinearLayout btn_cancel;
	private Button wb,qq,hy,qone,py;
	private String  json;
	
	ImageView praise, pl, share;
	// 滑动窗口
	MyScrollView scroll;
	Message msg;
	// Topic data that supplies the share text and image. It comes from the "info" intent extra, or
	// is built in onReceivedTitle when that extra is absent.
	Dynamic info;
	boolean TAG = false;
	// Becomes true the first time the WebView reports progress 100 and is never set back, so the
	// comment and share buttons stay enabled through later reloads.
	boolean isok = false;
	
	WebView webview;
	private String version;
	private String hash;
	private LinearLayout progresDialog;
	private AnimationDrawable mLoadAnim;
		String id;
	    
		Handler hand;
		private Context context;
		// Last like state returned by the server: 1 means liked and 0 means not liked; any other
		// value leaves the icon as it was.
		private int like;
		boolean praisecheck = false;
	 RelativeLayout rel;
	// 动画加载
	Animation  mAnimation =null;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Constant.goods_post_topic=2;
		setContentView(R.layout.particulars);
		commentisok1 = false;
		//单例
		QuasatoApplication.getInstance().addActivity(this);
		//版本号
		version = QuasatoApplication.getVersion(this);
		// hash
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		context = this;
		// Must run after hash and version are read, because it builds the page URL from them and
		// may start the like-status query. It also finds progresDialog and imageView, which the
		// next lines use.
		initView();

		progresDialog.setVisibility(View.VISIBLE);
		// 通过代码去改变loadingImageView的Background, 在代码中修改Background属性时要使用setBackgroundResource,
		// 而不是setBackgroundDrawable
		// 否则动画不会播放
		imageView.setBackgroundResource(R.anim.loading_anim);
		// 通过loadingImageView拿到背景帧动画AnimationDrawable
		mLoadAnim = (AnimationDrawable) imageView.getBackground();
		// 开始执行帧动画
		mLoadAnim.start();

	}

	private void initView() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		info = (Dynamic) intent.getSerializableExtra("info");
		// 已登录时查询点赞状态
		if (hash.equals("") || hash.equals("123")) {
		}else{
			oncheck1();
		}
		System.out.println(like+"like");
		praise = (ImageView) findViewById(R.id.particulsrs_praise);// 赞
		praise.setOnClickListener(ParticularsActivity.this);
		webview = (WebView) findViewById(R.id.particulars_webview);
		progresDialog = (LinearLayout) findViewById(R.id.ll_progress_dialog);
		imageView = (ImageView) findViewById(R.id.loading_icon);
		finsh = (ImageView) findViewById(R.id.particularsec_fanhui);
		pl = (ImageView) findViewById(R.id.particulsrs_pl);
		share = (ImageView) findViewById(R.id.particulsrs_share);
		finsh.setOnClickListener(this);
		pl.setOnClickListener(this);
		share.setOnClickListener(this);
		scroll = (MyScrollView) findViewById(R.id.particulars_scroll);
		scroll.smoothScrollTo(0, 0);
		scroll.setOnScrollListener(this);
		rel = (RelativeLayout) findViewById(R.id.particulars_relativelayout);
		webview.getSettings().setJavaScriptEnabled(true);
		// Progress reaches 100 after each completed load, including the reloads triggered by
		// liking or by returning from comments.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					isok=true;
					mLoadAnim.stop();
					progresDialog.setVisibility(View.GONE);
				}
			}

			// 从链接、推送或评论页打开时没有info，分享用网页的标题，不带图片
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (info == null) {
					// The single PicturesInfo with null fields keeps info.getPicture().get(0)
					// working in the share handlers, so the share is sent with a null image URL.
					info = new Dynamic(Collections.singletonList(new PicturesInfo(null, null)), title);
				}
			}
		});
	
		// The like calls in oncheck and oncheck1 send the same hash, version and id values as this
		// page URL.
		webview.loadUrl("https://api2.sample-app.example/webview/topic?hash="+hash+"&&version="+version+"&&id="+id);
	}

	// listener
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.particularsec_fanhui:// 返回
			// backAfterLogin is set when the like button sends the user to login. In that case
			// back clears the flag and opens HomeMainActivity without finishing this screen.
			if (!Constant.backAfterLogin) {
				ParticularsActivity.this.finish();
			} else {
				Constant.backAfterLogin = false;
				startActivity(new Intent(this, HomeMainActivity.class));
			}
			break;
		case R.id.particulsrs_pl: // 评论
			// Comments open only after the page has fully loaded; before that a loading toast is
			// shown instead.
			if (isok) {
				Intent intent = new Intent(this, CircleCommentActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			} else {
				Toast.makeText(context, "数据加载中...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.particulsrs_share: // 分享对话框
			if (isok) {
				showPopupWindow(webview);

			} else {
				Toast.makeText(this, "数据加载中...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.particulsrs_praise: // 赞
			
			// Re-reads the hash because the user may have logged in since onCreate, and oncheck
			// builds its request from this field.
			hash = SharedPreferencesUtil.getData(this, "hash", "");
			if (hash.equals("") || hash.equals("123")) {
				Intent intent = new Intent(this,LoginActivity.class);
				// Set before starting login so that the back button here later leads to
				// HomeMainActivity.
				Constant.backAfterLogin=true;
				startActivity(intent);
			} else {
				oncheck();
			}
			
			break;
		default:
			break;
		}
	}
	// Previous vertical offset, stored by onScrol so that onScroll can detect an upward scroll.
	int lastScrotllTop; 

	@Override
	public void onScroll(int y) {
		// The toolbar is visible within 100 px of the top or of the content bottom and invisible
		// in between; any upward scroll shows it again. Example: with a view height of 800 and
		// content of 3000, y=2150 gives bottom 2950 > 2900, so it is visible. y=1000 while
		// scrolling down hides it.
		int bottom = y+scroll.getHeight();
		
		//y表示当前纵向滚动的距离
		if(y<100){
			rel.setVisibility(View.VISIBLE);
		}else if(bottom>scroll.getChildAt(0).getMeasuredHeight()-100){
			rel.setVisibility(View.VISIBLE);
		}else{
			rel.setVisibility(View.INVISIBLE);
		}
		if(y<lastScrotllTop){
			rel.setVisibility(View.VISIBLE);
		}
	}


	// Records oldy only; the comparison with the current offset happens in onScroll.
	@Override
	public void onScrol(int x, int y, int oldx, int oldy) {
		//y表示当前纵向滚动的距离
		lastScrotllTop = oldy;
	}

	/**
	 * 分享方式
	 * 
	 * @param parent  弹出窗口所依附的视图
	 */
	@SuppressLint("ResourceAsColor")
	private void showPopupWindow(View parent) { // 弹出分享界面
		// Every call inflates a new content view and builds a new PopupWindow with freshly bound
		// buttons. The fields keep only the latest instance, which each handler dismisses.
		contenView = LayoutInflater.from(this).inflate(
				R.layout.popup_window_share, null);
		wb = (Button) contenView.findViewById(R.id.popup_wb);
		 qq = (Button) contenView.findViewById(R.id.popup_qq);
		 hy = (Button) contenView.findViewById(R.id.popup_wxhy);
		 qone = (Button) contenView.findViewById(R.id.popup_qone);
		 py = (Button) contenView.findViewById(R.id.popup_py);
		btn_cancel = (LinearLayout) contenView.findViewById(R.id.share_btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 新浪分享
	wb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weibo takes a single text holding the description, the topic link and a suffix,
				// plus the first picture's URL as the image.
				if (NetUtil.isNetworkConnected(context)) {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setText(info.getDes()+"http://www.sample-app.example/topic/id/"+id+" (来自@SAMPLEAPP)");
					sp.setImageUrl(info.getPicture().get(0).getUrl());
					Platform wb= ShareSDK.getPlatform(SinaWeibo.NAME);
					wb.share(sp);
				} else {
					Toast.makeText(context, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				// The popup closes whether the share started or the network check failed.
				popupWindow.dismiss();
			}
		});
	//qone分享
		qone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform.ShareParams sp = new Platform.ShareParams();
					// QZone, like QQ below, takes the title, the link behind the title and a short
					// text as separate fields.
					sp.setTitle(info.getDes());
					sp.setTitleUrl("http://www.sample-app.example/topic/id/"+id);
					sp.setText("来自SAMPLEAPP");
					sp.setImageUrl(info.getPicture().get(0).getUrl());
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					qzone.share(sp);
				} else {
					Toast.makeText(context, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
	// QQ分享
		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle(info.getDes());
					sp.setTitleUrl("http://www.sample-app.example/topic/id/"+id);
					sp.setText("来自SAMPLEAPP");
					sp.setImageUrl(info.getPicture().get(0).getUrl());
					Platform qzone = ShareSDK.getPlatform(QQ.NAME);
					qzone.share(sp);
				} else {
					Toast.makeText(context, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		// 微信朋友圈
		py.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
					Platform.ShareParams sp = new Platform.ShareParams();
					// A webpage share uses the URL as the link target and the title, text and
					// image for its preview card.
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("SAMPLEAPP");
					sp.setTitle(info.getDes());
					sp.setImageUrl(info.getPicture().get(0).getUrl());
					sp.setUrl("http://www.sample-app.example/topic/id/"+id);
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform platform, int action,
								Throwable t) {
							System.err.println(t.toString()+"错误信息");
							// Posted to the main looper so the Toast is shown on the main thread,
							// whatever thread reports the error.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							// Throwable.toString returns the bare class name only when the
							// exception has no message, so this toast appears only for a
							// message-less client-missing exception.
							if(t.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")){
								Toast.makeText(ParticularsActivity.this, "请下载后在试", Toast.LENGTH_LONG).show();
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
					Toast.makeText(context, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		// 微信好友
		hy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform py = ShareSDK.getPlatform(Wechat.NAME);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("SAMPLEAPP");
					sp.setTitle(info.getDes());
					sp.setImageUrl(info.getPicture().get(0).getUrl());
					sp.setUrl("http://www.sample-app.example/topic/id/"+id);
					py.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1,
								Throwable t) {
							System.err.println(t.toString()+"错误信息");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if(t.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")){
								Toast.makeText(ParticularsActivity.this, "请下载后在试", Toast.LENGTH_LONG).show();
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
					Toast.makeText(context, "请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();

			}
		});

		// Full-screen and focusable, so the dimmed area takes touches and the back key closes the
		// popup.
		popupWindow = new PopupWindow(contenView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);

		// 点击弹出框以外的区域时关闭
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contenView.findViewById(R.id.share_pop_alert_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});

		// 半透明黑色背景
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		// Anchored to the bottom edge at full width, using the AnimBottom style for its enter and
		// exit animation.
		popupWindow.showAtLocation(parent,
				Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

	}

	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 友盟统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 重写
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");
		// super.onBackPressed has already started finishing this activity. When the intent's TAG
		// extra is true, HomeMainActivity is also opened with a custom transition.
		TAG = getIntent().getBooleanExtra("TAG", false);
		if (!TAG) {
			ParticularsActivity.this.finish();
		} else {

			startActivity(new Intent(this, HomeMainActivity.class));
			overridePendingTransition(R.anim.close_top, R.anim.open_bottom);
		}
	}

	// 点赞
	public void oncheck() {
		String url = "https://api2.sample-app.example/topic/ajax_like";
		
		// Toggles the like on the server, which replies with the new state. Both states play the
		// same animation and reload the page so it shows the update. A non-200 code, malformed
		// JSON or a failed request leaves the icon unchanged.
		HttpUrl.post(url+"?hash="+hash+"&version="+version+"&id="+id, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes with the platform default charset.
				String data = new String(responseBody);
				System.out.println(data+"---");
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					int code=obj.getInt("code");
				if(code==200){
					JSONObject result = obj.getJSONObject("result");
					like = result.getInt("like");
					
					// 动画加载
				
					if(like==1){
						praise.setImageResource(R.drawable.particulars_praise_true);
						mAnimation =  AnimationUtils.loadAnimation(ParticularsActivity.this,R.anim.praise);
						praise.setAnimation(mAnimation);
						mAnimation.start();  
								webview.reload();
					}else if (like==0){
						praise.setImageResource(R.drawable.particulars_praise);
						mAnimation =  AnimationUtils.loadAnimation(ParticularsActivity.this,R.anim.praise);
						praise.setAnimation(mAnimation);
						mAnimation.start();
								webview.reload();
					}
				}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	
	// 查询点赞状态
public void oncheck1() {
		String url = "https://api2.sample-app.example/topic/check";
		
		// Same query parameters as oncheck, but this call only reads the state; it sets the icon
		// with no animation and no reload.
		HttpUrl.post(url+"?hash="+hash+"&version="+version+"&id="+id, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);
				
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					int code=obj.getInt("code");
				if(code==200){
					JSONObject result = obj.getJSONObject("result");
					like = result.getInt("like");
					if(like==1){
						praise.setImageResource(R.drawable.particulars_praise_true);
					}else if (like==0){
						praise.setImageResource(R.drawable.particulars_praise);
					}
				}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	// 重写
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the hash so that a login done on another screen is used by later like calls.
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		// The flag is cleared before reloading, so a single set of the flag gives exactly one
		// reload.
		if(commentisok1==true){
			commentisok1 = false;
			webview.reload();
		
		}
	}

}
