/*
 * Shows a promotion page in a WebView and offers a full-screen share sheet for it. onCreate reads
 * the ActivesInfo extra, starts a looping load animation and loads the page URL. The animation is
 * hidden once the page reports full progress. When the activity resumes after
 * HomeMainActivity.shareClicked has been set to 1, the flag is cleared and the share sheet opens.
 * Each sheet button builds ShareSDK params from infos for Sina Weibo, QQ, QZone, WeChat friends or
 * WeChat Moments, then closes the sheet. The back key and the back label both set Constant.mainTab
 * to 3 and open HomeMainActivity with a slide animation.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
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

import com.example.vo.ActivesInfo;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;

import java.util.HashMap;

public class ActiveOneActivity extends Activity implements OnClickListener {
    
	private static final String TAG = "ActiveOneActivity";
	private TextView go_back;
	private Context context;
	/**
	 * Holds the activity data from the launching intent; the page load and every share handler
	 * read its URL, id and share fields.
	 */
	private ActivesInfo infos;
	private Button wb;
	private Button qq;
	private Button hy;
	private Button qone;
	private Button py;
	private LinearLayout btn_cancel;
	/**
	 * Replaced on each showPopupWindow call; the button handlers and the touch interceptor dismiss
	 * whichever instance is current.
	 */
	private PopupWindow popupWindow;
	private View contenView;
	private WebView mActiveWeb;
	private LinearLayout progresDialog;
	private ImageView imageView;
	private AnimationDrawable mLoadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_active_one);
		context = this;
		// ShareSDK is initialised here so that the getPlatform and share calls in the sheet
		// handlers find it ready.
		ShareSDK.initSDK(context);
		
		// The intent must carry an "ActivesInfo" extra; without it infos stays null, and the
		// loadUrl call below would throw.
		infos = (ActivesInfo) getIntent().getSerializableExtra("ActivesInfo");//获得activiesinfo对象
		Log.i(TAG, getIntent().getSerializableExtra("ActivesInfo")+"==========");
		mActiveWeb = (WebView) findViewById(R.id.wv_activie_one);
		progresDialog = (LinearLayout) findViewById(R.id.ll_progress_dialog);
		imageView = (ImageView) findViewById(R.id.loading_icon);
		go_back = (TextView) findViewById(R.id.active_goback);
		go_back.setOnClickListener(this);
		
		progresDialog.setVisibility(View.VISIBLE);//显示提示框
		imageView.setBackgroundResource(R.anim.loading_anim);
		// The cast only works because the background was just set to the animation-list resource;
		// getBackground returns that drawable.
		mLoadAnim = (AnimationDrawable) imageView.getBackground();
		mLoadAnim.start();//开始动画
		mActiveWeb.setWebChromeClient(new WebChromeClient(){
			
		   @Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, so the animation and overlay stay up through
				// partial loads and go away only when loading is complete.
				if (newProgress == 100) 
				{
					mLoadAnim.stop();
					progresDialog.setVisibility(View.GONE);
				}
			}	
			
		});
		// JavaScript is switched on before loadUrl, so the page's scripts run from the first load.
		mActiveWeb.getSettings().setJavaScriptEnabled(true);
		mActiveWeb.loadUrl(infos.getUrl());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.active_goback:
			// The shared tab index is set before HomeMainActivity starts. Unlike onBackPressed,
			// this path does not call finish, so this activity stays on the back stack.
			Constant.mainTab =3;
			startActivity(new Intent(ActiveOneActivity.this, HomeMainActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {//判断分享按钮是否被点击
		super.onResume();
		// The static flag is written by HomeMainActivity and reset here before the sheet opens, so
		// a later resume without a new share tap does not reopen it.
		if (HomeMainActivity.shareClicked ==1) {
			HomeMainActivity.shareClicked = 0;
			Log.i(TAG, HomeMainActivity.keys+SharedPreferencesUtil.getData(context, "hash", ""));
			mActiveWeb =  (WebView) findViewById(R.id.wv_activie_one);
			showPopupWindow(mActiveWeb);
		}
	}

	private void showPopupWindow(View parent) {//显示分享的popwindow
		// A fresh sheet view is inflated on each call, so listeners are attached to new buttons
		// every time and none pile up.
		contenView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);
		wb = (Button) contenView.findViewById(R.id.popup_wb);
		qq = (Button) contenView.findViewById(R.id.popup_qq);
		hy = (Button) contenView.findViewById(R.id.popup_wxhy);
		qone = (Button) contenView.findViewById(R.id.popup_qone);
		py = (Button) contenView.findViewById(R.id.popup_py);
		btn_cancel = (LinearLayout) contenView.findViewById(R.id.share_btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		if(NetUtil.isNetworkConnected(this))
		{
	
		}
		wb.setOnClickListener(new OnClickListener() {//分享到微博的popwindow
			
			@Override
			public void onClick(View v) {
				// Every share handler checks connectivity first and shows a toast when offline.
				// The sheet is dismissed in both cases.
				if (NetUtil.isNetworkConnected(context)) {
					ShareParams sp = new ShareParams();
					// Activity id "3" shares a link built from the stored "hash" value,
					// HomeMainActivity.keys and the app version. Any other id uses the share URL
					// from infos.
					if (infos.getId().equals("3")) {
						// The Weibo params set only text and an image, so the link is appended
						// inside the text itself.
						sp.setText("#示例家App#美学家居生活小件集合店，我刚刚领取了20个红包，最大有10元现金券。示例商店精挑细选家居生活精品小件，拒绝枯燥无感的生活品味，拿着红包速速来战！"+"http://www.shop.example/package/getpackage?"+"key="+SharedPreferencesUtil.getData(context, "hash", "")+"&sharekey="+HomeMainActivity.keys+"&from=android&version="+QuasatoApplication.getVersion(ActiveOneActivity.this)+"(来自@EXAMPLESHOP)");
					}else {
						sp.setText("#示例家App#"+ infos.getShare_title() +infos.getShare_url()+"(来自@EXAMPLESHOP)");
					}
					sp.setImageUrl(infos.getShare_pic());
				    Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
				    wb.share(sp);
				}
				else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			    popupWindow.dismiss();
			}
		});
		qone.setOnClickListener(new OnClickListener() {//分享到QQZone
			
			@Override
			public void onClick(View v) {
			    if (NetUtil.isNetworkConnected(context)) {
					ShareParams sp = new ShareParams();
					sp.setTitle(infos.getShare_title());//标题
					if (infos.getId().equals("3")) {
						// QZone and QQ take the link through setTitleUrl, while the WeChat
						// handlers below use setUrl.
						sp.setTitleUrl("http://www.shop.example/package/getpackage?"+"key="+SharedPreferencesUtil.getData(context, "hash", "")+"&sharekey="+HomeMainActivity.keys+"&from=android&version="+QuasatoApplication.getVersion(ActiveOneActivity.this));
					}else{
						sp.setTitleUrl(infos.getShare_url());//链接地址
					}
					  
					sp.setText(infos.getShare_desc());//描述
					sp.setImageUrl(infos.getShare_pic());//图片
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					qzone.share(sp);
				}
				else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		qq.setOnClickListener(new OnClickListener() {//分享到QQ
			
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					ShareParams sp = new ShareParams();
					sp.setTitle(infos.getShare_title());
					sp.setText(infos.getShare_desc());
					if (infos.getId().equals("3")) {
						sp.setTitleUrl("http://www.shop.example/package/getpackage?"+"key="+SharedPreferencesUtil.getData(context, "hash", "")+"&sharekey="+HomeMainActivity.keys+"&from=android&version="+QuasatoApplication.getVersion(ActiveOneActivity.this));
					}
					else {
						sp.setTitleUrl(infos.getShare_url());
					}
					sp.setImageUrl(infos.getShare_pic());
					Platform qzone = ShareSDK.getPlatform(QQ.NAME);
					qzone.share(sp);
				}
				else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		py.setOnClickListener(new OnClickListener() {//分享到朋友圈
			
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
					ShareParams sp = new ShareParams();
					// SHARE_WEBPAGE makes WeChat send a link card from the title, text, URL and
					// image, rather than plain text.
					sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(infos.getShare_title());
					sp.setText(infos.getShare_desc());
					if (infos.getId().equals("3")) {
						Log.i("000000", infos.getId());
						sp.setUrl("http://www.shop.example/package/getpackage?"+"key="+SharedPreferencesUtil.getData(context, "hash", "")+"&sharekey="+HomeMainActivity.keys+"&from=android&version="+QuasatoApplication.getVersion(ActiveOneActivity.this));
					}
					else {
						sp.setUrl(infos.getShare_url());
					}
					sp.setImageUrl(infos.getShare_pic());
					
					// A result listener is attached only for WeChat Moments and WeChat friends;
					// cancel and completion are ignored, and only errors are handled.
					py.setPlatformActionListener(new PlatformActionListener() { //监听分享结果
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							System.err.println(arg2.toString()+"错误信息");
							// The error callback may arrive off the UI thread, so the toast is
							// posted to the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							// Throwable.toString gives the bare class name only when the exception
							// carries no message, so this text check matches just that case.
							if (arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {//未安装微信客户端
								Toast.makeText(ActiveOneActivity.this, "请下载后在试", Toast.LENGTH_LONG).show();
							}
							
								}
							});
						}
						
						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
						
						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}
					});
					py.share(sp);
				}
				else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		// Mirrors the Moments handler, but targets the WeChat friends platform.
		hy.setOnClickListener(new OnClickListener() {//分享到微信好友
			
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform py = ShareSDK.getPlatform(Wechat.NAME);
					ShareParams sp = new ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(infos.getShare_title());
					sp.setText(infos.getShare_desc());
					if (infos.getId().equals("3")) {
						sp.setUrl("http://www.shop.example/package/getpackage?"+"key="+SharedPreferencesUtil.getData(context, "hash", "")+"&sharekey="+HomeMainActivity.keys+"&from=android&version="+QuasatoApplication.getVersion(ActiveOneActivity.this));
					}
					else {
						sp.setUrl(infos.getShare_url());
					}
					sp.setImageUrl(infos.getShare_pic());
					
					py.setPlatformActionListener(new PlatformActionListener() { //监听分享结果
						
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							System.err.println(arg2.toString()+"错误信息");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if (arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {//未安装微信客户端
								Toast.makeText(ActiveOneActivity.this, "请下载后在试", Toast.LENGTH_LONG).show();
							}
								}
							});
						}
						
						@Override
						public void onCancel(Platform arg0, int arg1) {
						}
						
						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
						}
					});
					py.share(sp);
				}
				else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		// 创建pop窗，大小为全屏  
		popupWindow = new PopupWindow(contenView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);  
		// The window was created full-screen and focusable with the sheet view as its content;
		// focus lets it take key and touch input ahead of the activity.
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// 弹出动画  
		popupWindow.setAnimationStyle(R.style.AnimBottom);  
		// Closes the sheet when a touch is released above the visible panel. For example, with the
		// panel top at 1200 px, a release at y=800 dismisses it, while a release at y=1400 leaves
		// it open.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contenView.findViewById(R.id.share_pop_alert_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						popupWindow.dismiss();
					}
				}
				// Returning false lets the event continue to the popup's normal handling, so the
				// buttons inside the panel still get their clicks.
				return false;
			}
		});
		// ARGB colour with alpha 0x80, about half-transparent black, dims the page behind the
		// sheet.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		popupWindow.setBackgroundDrawable(dw);
		// The parent view supplies only the window token; the sheet is anchored to the bottom and
		// stretched across the full width.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}
	@Override
	public void onBackPressed() {
	    // super.onBackPressed finishes this activity first, and then HomeMainActivity is started
	    // with tab index 3.
	    super.onBackPressed();
	    System.out.println("按下了back键 onBackPressed()");
	    Constant.mainTab =3;
		startActivity(new Intent(ActiveOneActivity.this, HomeMainActivity.class));
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

}
