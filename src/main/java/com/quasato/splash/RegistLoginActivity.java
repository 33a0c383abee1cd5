/*
 * Entry screen that fades a splash image over three seconds, then either goes straight to
 * HomeMainActivity or reveals the register/login panel, depending on stored credentials. The
 * animation end handler reads the "first" marker, the saved username, password, WeChat username
 * and hash to choose the path. The buttons open registration, login, or browsing without an
 * account. onCreate also starts JPush, and onResume/onPause forward lifecycle events to the
 * analytics and push libraries.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quasato.service.QuasatoApplication;
import com.quasato.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

public class RegistLoginActivity extends Activity implements OnClickListener {

	private TextView mRegist;
	private TextView mLogin;
	private TextView stroll;//逛逛

	private SharedPreferences sp;
	String username, password;
	public String weChatusername, weChatpassword;
	// 第1次启动应用 显示的引导页面
	private RelativeLayout mSplashLayout;
	// 记录是否第1次启动 没有 first 数据值时为 -1
	private int firstSplash = -1;
	private RelativeLayout splashLayout;

	private String login;

	private Context context;

	 /**
	  * Holds the most recently created instance in a static field, so it can be reached without a
	  * reference to the activity.
	  */
	 static Activity registLoginActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_login);
		QuasatoApplication.getInstance().addActivity(this);
		context = this;
		initView();
		registLoginActivity = this;

		// SharedPreferences 获取数据
		username = SharedPreferencesUtil.getData(context, "USERNAME", "");
		// Credentials are read once here; the animation end handler later checks these fields
		// rather than rereading preferences.
		password = SharedPreferencesUtil.getData(context, "PASSWORD", "");
		weChatusername = SharedPreferencesUtil.getData(context, "username", "");

		mSplashLayout = (RelativeLayout) findViewById(R.id.rl_splash_pic);

		// The routing below runs only from this animation's end callback, so the splash stays up
		// for the 3000 ms duration first.
		AlphaAnimation alpha = new AlphaAnimation(36.000f, 0.000f);
		alpha.setDuration(3000);

		mSplashLayout.setAnimation(alpha);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				String value = SharedPreferencesUtil.getData(context, "first",
						null);
				// A null "first" value selects -1 and any stored value selects 0; the two branches
				// differ only in that branch 0 finishes this activity after opening the home
				// screen.
				if (value == null) {
					firstSplash = -1;
				} else {
					firstSplash = 0;
				}
				switch (firstSplash) {
				case -1:

					mSplashLayout.setVisibility(View.INVISIBLE);

					// The panel shows unless a full username/password pair or a WeChat username is
					// saved; for example, a saved username with an empty password and no WeChat
					// name still shows the panel.
					if ((TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) && TextUtils.isEmpty(weChatusername)) {
						// 显示注册 和登录的界面
						splashLayout.setVisibility(View.VISIBLE);

					} else {
						System.out.println(SharedPreferencesUtil.getData(context, "hash", "") );
						// A stored hash equal to "123" keeps the user on the panel even when
						// credentials are saved.
						if(!SharedPreferencesUtil.getData(context, "hash", "").equals("123")){
						// 跳转到HomeMainActivity页
						startActivity(new Intent(RegistLoginActivity.this,
								HomeMainActivity.class));
						splashLayout.setVisibility(View.INVISIBLE);

						}else{
						splashLayout.setVisibility(View.VISIBLE);
						}
					}

					break;
				case 0:

					mSplashLayout.setVisibility(View.INVISIBLE);

					// 未保存用户名或密码（也无第三方登录）
					if ((TextUtils.isEmpty(username)
							|| TextUtils.isEmpty(password)) && TextUtils.isEmpty(weChatusername)) {
						splashLayout.setVisibility(View.VISIBLE);

					} else {
						// 已保存用户名和密码，或已第三方登录
						if(!SharedPreferencesUtil.getData(context, "hash", "").equals("123")){
						startActivity(new Intent(RegistLoginActivity.this,
								HomeMainActivity.class));
						splashLayout.setVisibility(View.INVISIBLE);
						finish();
						}else{
						splashLayout.setVisibility(View.VISIBLE);
						}

					}

					break;
				}

			}

			public void onAnimationRepeat(Animation animation) {
				// 将在这个Animation开始执行循环时被调用。

			}

			public void onAnimationStart(Animation arg0) {
				// 当动画开始时调用
				if (SharedPreferencesUtil.getData(context, "hash", "").equals(
						"123")) {
					SharedPreferencesUtil.saveData(context, "hash", "123");
				}
			}
		}

		);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		splashLayout = (RelativeLayout) findViewById(R.id.rl_img);
		mRegist = (TextView) findViewById(R.id.page_regist);
		mLogin = (TextView) findViewById(R.id.page_login);
		stroll = (TextView) findViewById(R.id.stroll_fun);
		// 注册点击事件
		mRegist.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		//逛逛有趣的点击事件
		stroll.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.regist_login, menu);
		return true;
	}

	// =点击监听事件

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 逛逛有趣的点击事件，跳转到首页
		case R.id.stroll_fun:
			// Browsing finishes this screen, while register and login leave it on the back stack,
			// so Back returns here from them.
			this.startActivity(new Intent(this, HomeMainActivity.class));
			finish();
			break;
	
		// 点击注册
	case R.id.page_regist:
				Intent intentm1=new Intent(this, RegistOneActivity.class);
			startActivity(intentm1);
			break;
		// 点击登录
		case R.id.page_login:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

			break;

		}
	}

	public static void exitActivity() {
		// Ends the whole app process by its own pid, not just this activity.
		Process.killProcess(Process.myPid());
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(context);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(context);
	};
}
