/*
 * Runs the launch screen: it reports device activation, fades out a splash image over three
 * seconds, then either opens HomeMainActivity or reveals register, login and browse buttons over a
 * three-page ViewPager. The routing happens in the fade's end callback and uses the stored
 * username and password, a stored "username" entry and the stored hash. A hash equal to "123"
 * always leads to the buttons. The activation request is sent only when NetUtil reports a
 * connection, and its reply is only logged.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.http.HttpUrl;
import com.quasato.adapter.ViewPagerAdapter;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @描述 引导界面
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	private List<View> views;
	private ViewPagerAdapter adapter;
	private RelativeLayout splashLayout;
	// 1.注册2，登录3.逛一逛

	private TextView mRegist;
	private TextView mLogin;
	private TextView stroll;
	private RelativeLayout mSplashLayout;
	private Context context;
	/**
	 * Set to -1 when no "first" preference is stored and to 0 otherwise; it selects the routing
	 * branch once the fade ends.
	 */
	private int firstSplash = -1;
	String username;
	String password;
	public String weChatusername;
	public String weChatpassword;
	private QuasatoApplication application;
	/**
	 * Holds the manifest's UMENG_CHANNEL value, sent as "channel"; it stays "" if that lookup
	 * fails.
	 */
	String resultData="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		application = new QuasatoApplication();
		QuasatoApplication.getInstance().addActivity(this);
		// Must be set before deviceActive, which passes context to NetUtil.
		context = this;
		//激活
		deviceActive();
		initView();
		// Credentials are read once here, so the end-of-fade routing sees the values stored when
		// the screen was created.
		username = SharedPreferencesUtil.getData(context, "USERNAME", "");
		password = SharedPreferencesUtil.getData(context, "PASSWORD", "");
		weChatusername = SharedPreferencesUtil.getData(context, "username", "");
		// 第一次弹出splash
		mSplashLayout = (RelativeLayout) findViewById(R.id.rl_splash_pic);
		AlphaAnimation alpha = new AlphaAnimation(36.0f, 0.0f);
		// The routing below runs when this 3000 ms fade ends, not from a separate timer.
		alpha.setDuration(3000);
		mSplashLayout.setAnimation(alpha);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 已登录且hash有效时直接进入主页，否则显示引导页
				String frist = null;
				// Passing null as the default makes a missing "first" entry come back as null,
				// which maps to -1.
				frist = SharedPreferencesUtil.getData(context, "first", frist);
				if (frist == null) {
					firstSplash = -1;
				}else{
					firstSplash = 0;
				}
				switch (firstSplash) {
				case -1:
					mSplashLayout.setVisibility(View.INVISIBLE);
					// With no saved username/password and no stored "username", the buttons
					// appear; otherwise home opens unless the hash is "123". This branch leaves
					// GuideActivity on the back stack.
					if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
						if(TextUtils.isEmpty(weChatusername)){
						splashLayout.setVisibility(View.VISIBLE);
						}else{
							if(!SharedPreferencesUtil.getData(context, "hash", "").equals("123")){
							startActivity(new Intent(GuideActivity.this,HomeMainActivity.class));
							splashLayout.setVisibility(View.INVISIBLE);
							}else{
							splashLayout.setVisibility(View.VISIBLE);
							}
						}
					} else {
						if(!SharedPreferencesUtil.getData(context, "hash", "").equals("123")){
						startActivity(new Intent(GuideActivity.this,HomeMainActivity.class));
						splashLayout.setVisibility(View.INVISIBLE);
						}else{
						splashLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				case 0:
					mSplashLayout.setVisibility(View.INVISIBLE);
					// Unlike the -1 branch, opening home here also finishes GuideActivity, and a
					// stored "username" alone is enough to try home.
					if ((TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) && TextUtils.isEmpty(weChatusername)) {
						splashLayout.setVisibility(View.VISIBLE);
					} else {
						if(!SharedPreferencesUtil.getData(context, "hash", "").equals("123")){
						startActivity(new Intent(GuideActivity.this,HomeMainActivity.class));
						splashLayout.setVisibility(View.INVISIBLE);
						GuideActivity.this.finish();
						}else{
						splashLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
				}
			}
		});
	}

	// 初始化
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		splashLayout = (RelativeLayout) findViewById(R.id.rl_img);
		mRegist = (TextView) findViewById(R.id.page_regist);
		mLogin = (TextView) findViewById(R.id.page_login);
		stroll = (TextView) findViewById(R.id.stroll_fun);
		mRegist.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		stroll.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
			views.add(inflater.inflate(R.layout.guide_one, null));
			views.add(inflater.inflate(R.layout.guide_two, null));
			views.add(inflater.inflate(R.layout.guide_three, null));


		adapter = new ViewPagerAdapter(views, this);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

	}
	// 设备激活统计接口
		private void deviceActive(){
			if(NetUtil.isNetworkConnected(context)){
				Map<String, String> param = new HashMap<String, String>();
				// The handset value joins the device model and Android release with an underscore,
				// e.g. MODEL_RELEASE.
				param.put("handset", android.os.Build.MODEL+"_"+android.os.Build.VERSION.RELEASE);
				param.put("version", QuasatoApplication.getVersion(this));
				android.content.pm.PackageManager manager = getPackageManager();
		        	try {
						ApplicationInfo info = manager.getApplicationInfo(getPackageName(),android.content.pm.PackageManager.GET_META_DATA);
						// Reads the channel from the application's manifest meta-data; a
						// NameNotFoundException leaves resultData empty.
						resultData =info.metaData.getString("UMENG_CHANNEL");
						System.out.println(resultData+"ddddddddddddddddd999999");
		        	} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				param.put("channel", resultData);
				param.put("device_id", HttpUrl.getId());
				Log.i("Guide", param.toString());
				HttpUrl.post("https://api.service.example/signin/deviceActive", param,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						Log.i("devicejflkdsjlfjdslkjfl", content);
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					}
				});
			}
		}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Browsing opens home and closes this screen, while register and login keep it underneath.
		case R.id.stroll_fun:
			startActivity(new Intent(GuideActivity.this,HomeMainActivity.class));
			this.finish();
			break;
		case R.id.page_regist:
			startActivity(new Intent(GuideActivity.this,RegistOneActivity.class));
			break;
		case R.id.page_login:
			startActivity(new Intent(GuideActivity.this,LoginActivity.class));
			break;
		default:
			break;
		}
	}

}
