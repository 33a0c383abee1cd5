/*
 * Signs the user in either with a phone number and password posted to a sign-in endpoint, or
 * through ShareSDK authorization for Weibo, QZone or WeChat. On the third-party path, authorize
 * starts showUser, and the SDK answers through onComplete, onCancel or onError. Those callbacks
 * fill the shared request map and send codes through UIHandler to handleMessage, which picks an
 * endpoint from the button tags and calls thirdLogin. A successful response writes profile fields
 * to SharedPreferences and opens the home or phone-binding screen. The channel string read in
 * initView is appended to every sign-in URL, so initView must run before any login.
 */
package com.quasato.splash;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.http.HttpUrl;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.ProgressDialogUtils;
import com.quasato.utils.SharedPreferencesUtil;
import com.quasato.utils.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback receives the MSG_ codes sent through UIHandler, and PlatformActionListener
 * receives the ShareSDK results started by authorize.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {

	public static final String TAG = "LoginActivity";
	/**
	 * handleMessage has cases only for CANCEL, ERROR and COMPLETE, so MSG_USERID_FOUND and
	 * MSG_LOGIN reach its empty default branch.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Set to this in onCreate before initView runs, because initView already reads preferences
	 * through it.
	 */
	private Context context;
	// UI 控件
	private ClearText mUserName;
	private ClearText mPassword;
	private Button mBtnLogin;
	private Toast mToast;
	private ProgressDialog mDialog;
	private TextView mRegist;
	private ImageButton QQ;
	private ImageButton mWeiBo;
	private ImageButton mWeChat;
	private CheckBox remPwd;
	// 用户的用户名和密码
	private String username;
	private String password;
	private CheckBox autoLogin;
	
	private InputMethodManager manager = null;
        private QuasatoApplication application;

	public ProgressDialogUtils progressDialog = null;

	public String birthday;
	public String brief;
	public String city;
	public String domain;
	public String hash;
	public String logo;
	public String sex;

	/**
	 * Holds is_phone_v from the third-party response; "0" sends the user to BindPhoneNumActivity
	 * instead of HomeMainActivity.
	 */
	private String mIsBind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Initialised before any Platform is constructed in onClick; onDestroy pairs it with
		// stopSDK.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_logins);
		QuasatoApplication.getInstance().addActivity(this);

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		this.application =new QuasatoApplication();
		QuasatoApplication.getInstance().addActivity(this);

		this.context = this;
		// Resets the "login" preference to "0" every time this screen is created.
		SharedPreferencesUtil.saveData(context, "login", "0");
		
		
		// Relies on the layout set above, since every findViewById inside it resolves against
		// activity_logins.
		initView();

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		// The "JPush" preference is later sent as register_ids with both kinds of login.
		JPushInterface.init(this); // 初始化 JPush

	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * When true, initView copies the "id" extra from the launching intent into the id field.
	 */
	public static boolean isok = false;
	private TextView resetpassword;
	private RelativeLayout layout;
	/**
	 * Stays "" when the meta-data lookup fails, and the sign-in URLs then end in "channel=".
	 */
	String resultData="";

	private void initView() {
		if (isok) {
			id= getIntent().getStringExtra("id");
		}
		resetpassword = (TextView) findViewById(R.id.tv_move_resetpassword);
		resetpassword.setOnClickListener(this);
		layout = (RelativeLayout) findViewById(R.id.rl_layout);
		goBack = (TextView) findViewById(R.id.logins_goback);
		mUserName = (ClearText) findViewById(R.id.login_emailEt);
		mPassword = (ClearText) findViewById(R.id.login_pswEt);
		mBtnLogin = (Button) findViewById(R.id.sign_in_button2);
		mWeiBo = (ImageButton) findViewById(R.id.sina_login1);
		QQ = (ImageButton) findViewById(R.id.qq_login1);
		mWeChat = (ImageButton) findViewById(R.id.weixin_login1);
		mRegist = (TextView) findViewById(R.id.tv_move_regist);
		remPwd = (CheckBox) findViewById(R.id.remember_pwd);
		// The checkbox still has its state from the inflated layout at this point, so saved
		// credentials are restored only when the layout starts it checked.
		if (remPwd.isChecked()) {
			mUserName.setText(SharedPreferencesUtil.getData(context,
					"USERNAME", ""));
			mPassword.setText(SharedPreferencesUtil.getData(context,
					"PASSWORD", ""));
		}
		autoLogin = (CheckBox) findViewById(R.id.auto_login);
		if (autoLogin.isChecked()) {
		}
		mRegist.setOnClickListener(this);
		goBack.setOnClickListener(this);
		mWeiBo.setOnClickListener(this);
		QQ.setOnClickListener(this);
		mWeChat.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mPassword.setOnClickListener(this);

		// The listener is attached after the restore above, so filling in saved credentials does
		// not wipe the password; any later edit to the username clears it.
		mUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mPassword.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		PackageManager packageManager = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// This channel value becomes the channel query parameter on the phone, Weibo, WeChat
			// and QQ sign-in URLs.
			resultData = applicationInfo.metaData.getString("UMENG_CHANNEL");
			System.out.println(resultData+"ddddddddddddddddd999999");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Posts device and app details with the stored hash to the activity endpoint; it is skipped
	 * when offline, and the response is only logged.
	 */
	private void userStatistics() {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			
			// Release and model are joined with no separator, for example "9" and "Pixel 3" give
			// "9Pixel 3".
			map.put("handset", Build.VERSION.RELEASE
					+ Build.MODEL);
			map.put("version", QuasatoApplication.getVersion(this));
			map.put("hash", SharedPreferencesUtil.getData(context, "hash", ""));

			HttpUrl.post("https://api2.service.example/user/activity", map, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String content = new String(responseBody);
					Log.i(TAG, content+"=========");
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
					
				}
			});
		}
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logins, menu);
		return true;
	}

	String id;
	private TextView mForget;
	private TextView goBack;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sign_in_button2:
			if (TextUtils.isEmpty(mUserName.getText())) {
				mUserName.setShakeAnimation();
				showToast("用户名不能为空");
			} else if (TextUtils.isEmpty(mPassword.getText())) {
				mPassword.setShakeAnimation();
				showToast("密码不能为空");
			} else {
				// The request is asynchronous, so the credential save and statistics below run
				// right after posting, before any response arrives.
				phoneNumLogin();
				// Credentials are stored only when both checkboxes are ticked, whatever the login
				// result.
				if (remPwd.isChecked() &&autoLogin.isChecked()) {
					SharedPreferencesUtil.saveData(context, "USERNAME", mUserName
							.getText().toString().trim());
					SharedPreferencesUtil.saveData(context, "PASSWORD", mPassword
							.getText().toString().trim());
				}
				// Sent even when phoneNumLogin rejects the format, because only empty fields stop
				// this branch.
				userStatistics();
			}

			
			break;
		case R.id.logins_goback:
			// Cleared so that a later successful phone login opens HomeMainActivity instead of
			// only finishing.
			Constant.backAfterLogin = false;
			finish();
			break;
		case R.id.tv_move_regist:
			startActivity(new Intent(this, RegistOneActivity.class));
			break;
		case R.id.tv_move_resetpassword:
			Intent intent2 = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.sina_login1:
			// Each platform button tags itself; handleMessage checks Weibo, then WeChat, then QQ.
			// For example, pressing QQ after Weibo clears the Weibo tag, so QQ is chosen, and
			// pressing Weibo last wins because it is checked first.
			mWeiBo.setTag("weibo");
			authorize(new SinaWeibo(this));
			break;
		case R.id.qq_login1:
			mWeiBo.setTag(null);
			mWeChat.setTag(null);
			QQ.setTag("qq");
			authorize(new QZone(this));
			break;
		case R.id.weixin_login1:
			mWeiBo.setTag(null);
			mWeChat.setTag("wechat");
			authorize(new Wechat(this));
			break;
		default:
			break;
		}
	}

	/**
	 * 授权
	 * 
	 * @param plat
	 */
	private void authorize(Platform plat) {
		// If the platform already holds an authorization with a user id, two messages go out that
		// handleMessage ignores. showUser below runs in every case, so the result always arrives
		// through the listener callbacks.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
			}
		}
		plat.SSOSetting(false);
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	/**
	 * Only the platform name is put in the message; userId and userInfo are not read here.
	 */
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action matters, because that is the action showUser starts.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);

		}
	}

	/**
	 * Written by onComplete and read by thirdLogin, so it has to be built before MSG_AUTH_COMPLETE
	 * is handled.
	 */
	Map<String, String> map;

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The platform user id is added to the SDK result before the whole map is serialised
			// into "data".
			res.put("uid", platform.getDb().getUserId());
			JSONObject json = new JSONObject(res);
			map = new HashMap<String, String>();
			map.put("data", json + "");

			map.put("register_ids", SharedPreferencesUtil.getData(context,
					"JPush", ""));
			// Concatenating with "" turns a null token into the text "null" instead of failing; a
			// numeric expire time of 0 becomes "0".
			map.put("token", platform.getDb().getToken() + "");
			map.put("refresh_token", platform.getDb().getTokenSecret() + "");
			map.put("expire_time", platform.getDb().getExpiresTime() + "");
			map.put("hash", SharedPreferencesUtil.getData(context, "hash", ""));
			map.put("device_id", HttpUrl.getId());
			System.out.println(new JSONObject(res));
			// Sent only after the map is complete, because handling it posts that map.
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The stack trace is printed for every action, not only user-info.
		t.printStackTrace();

	}

	/**
	 * Always returns false; the codes are handled entirely here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			// Stored authorizations for all three platforms are dropped, so the next attempt asks
			// the user to authorize again.
			if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
				ShareSDK.getPlatform(Wechat.NAME).removeAccount();
			}

			if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}

			if (ShareSDK.getPlatform(QZone.NAME).isValid()) {
				ShareSDK.getPlatform(QZone.NAME).removeAccount();
			}
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
				ShareSDK.getPlatform(Wechat.NAME).removeAccount();
			}

			if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
				ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
			}

			if (ShareSDK.getPlatform(QZone.NAME).isValid()) {
				ShareSDK.getPlatform(QZone.NAME).removeAccount();
			}
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// The dialog is shown before the network check. It is dismissed right here when
			// offline; otherwise the thirdLogin callbacks dismiss it.
			progressDialog = new ProgressDialogUtils();
			progressDialog.show(context);
			if (NetUtil.isNetworkConnected(context)) {
				// Tag checks follow the order described at the button handlers, so the most
				// recently pressed platform wins.
				if (mWeiBo.getTag() != null && mWeiBo.getTag() != ""
						&& mWeiBo.getTag().equals("weibo")) {
					String url = "https://api2.service.example/signin/weibo?channel="
							+ resultData;
					thirdLogin(url);
				} else if (mWeChat.getTag() != null && mWeChat.getTag() != ""
						&& mWeChat.getTag().equals("wechat")) {
					String url = "https://api2.service.example/signin/wechat?channel="
							+ resultData;
					thirdLogin(url);
				} else if (QQ.getTag().equals("qq")) {
					String url = "https://api2.service.example/signin/qq?channel="+ resultData;
					thirdLogin(url);
				}
			} else {
				progressDialog.dismiss();
			}
		}

			break;

		default: {
		}
			break;
		}
		return false;
	}

	/**
	 * 第三方登录
	 * 
	 * @param url
	 */

	private void thirdLogin(String url) {
		if (NetUtil.isNetworkConnected(context)) {

			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String content = new String(responseBody);
					try {
						JSONObject json = new JSONObject(content);
						String code = json.getString("code");
						// Only code "200" stores the profile and navigates; any other code just
						// dismisses the dialog.
						if (code.equals("200")) {
							JSONObject result = json.getJSONObject("result");

							SharedPreferencesUtil.saveData(context, "username", result
									.getString("username"));
							SharedPreferencesUtil.saveData(context, "domain", result
									.getString("domain"));
							SharedPreferencesUtil.saveData(context, "hash", result
									.getString("hash"));
							SharedPreferencesUtil.saveData(context, "logo", result
									.getString("logo"));
							SharedPreferencesUtil.saveData(context, "brief", result
									.getString("brief"));
							SharedPreferencesUtil.saveData(context, "sex", result
									.getString("sex"));
							SharedPreferencesUtil.saveData(context, "city", result
									.getString("city"));
							SharedPreferencesUtil.saveData(context, "birthday", result
									.getString("birthday"));

							// The server's "mode" field is stored under the "job" key.
							SharedPreferencesUtil.saveData(context, "job", result
									.getString("mode"));
							// The "wechat" key gets "wechatlogin" whichever of the three platforms
							// was used.
							SharedPreferencesUtil.saveData(context, "wechat",
									"wechatlogin");

							mIsBind = result.getString("is_phone_v");
							if (mIsBind.equals("0")) {
								startActivity(new Intent(LoginActivity.this,
										BindPhoneNumActivity.class));
								finish();
							} else {
								startActivity(new Intent(LoginActivity.this,
										HomeMainActivity.class));
								finish();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Also reached after a JSONException, because the catch falls through to it.
					progressDialog.dismiss();
				}

				@Override 
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A transport failure clears every stored platform authorization, as cancel
					// and error do.
					progressDialog.dismiss();
					Toast.makeText(context, "登录失败,请重新登录", Toast.LENGTH_SHORT)
							.show();
					if (ShareSDK.getPlatform(Wechat.NAME).isValid()) {
						ShareSDK.getPlatform(Wechat.NAME).removeAccount();
					}

					if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
						ShareSDK.getPlatform(SinaWeibo.NAME).removeAccount();
					}

					if (ShareSDK.getPlatform(QZone.NAME).isValid()) {
						ShareSDK.getPlatform(QZone.NAME).removeAccount();
					}

				}
			});
		}
	}

	/**
	 * 手机号登录
	 */
	private void phoneNumLogin() {
		// Rules: Tools.isUserName must accept the trimmed username, and the trimmed password must
		// have at least 6 characters and no space. For example, "12345" fails on length and "abc
		// 12345" fails on the space.
		username = mUserName.getText().toString().trim();
		password = mPassword.getText().toString().trim();
		if (!Tools.isUserName(username) || password.length() < 6
				|| password.indexOf(" ") != -1) {
			showToast("账号或者密码输入有误");
		} else {
			// 显示登陆进度
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("正在登录,请稍后...");
			mDialog.setIndeterminate(true);
			// Back can dismiss the dialog but a touch outside cannot; the response callbacks also
			// dismiss it.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();

			if (NetUtil.isNetworkConnected(this)) {

				Map<String, String> map = new HashMap<String, String>();

				map.put("phone", username);
				map.put("password", password);
				map.put("hash", SharedPreferencesUtil.getData(context, "hash", ""));
				map.put("register_ids", SharedPreferencesUtil.getData(context,
						"JPush", ""));

				HttpUrl.post("https://api2.service.example/signin/index/phone?channel="+ resultData, map,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String content = new String(responseBody);
								System.out.println("456"+ SharedPreferencesUtil.getData(context,
										"JPush", "")+"-------");
								try {
									JSONObject obj = new JSONObject(content);
									String code = obj.getString("code");
									if (code.equals("200")) {
										JSONObject result = obj
												.getJSONObject("result");
										Log.i(TAG, "login success-----");
										// Only hash, domain, logo, username and brief are saved on
										// the phone path, unlike the fuller third-party save.
										QuasatoApplication.saveLoginInfo(context,
												result.getString("hash"),
												result.getString("domain"),
												result.getString("logo"),
												result.getString("username"),
												result.getString("brief")
												);
										
										// The flag decides the destination: false opens
										// HomeMainActivity, and true only finishes, returning to
										// the calling screen, and resets the flag.
										if (!Constant.backAfterLogin ) {
											startActivity(new Intent(
													LoginActivity.this,
													HomeMainActivity.class));
											finish();
										} else {
										    Constant.backAfterLogin = false;
											finish();
										}

									} else if (code.equals("400")) {
										// Only "400" gets a message; other non-200 codes just
										// close the dialog.
										showToast("账号或密码有误");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// Runs after a parse error too, so the dialog never stays open on
								// a malformed body.
								mDialog.dismiss();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {

								mDialog.dismiss();
							}
						});
			} else {
				showToast("请检查网络设置");
			}

		}
	}

	/**
	 * 显示toast
	 * 
	 * @param msg
	 *            toast内容
	 */
	private void showToast(String msg) {
		// One Toast is reused, so a new message replaces the text of the current one instead of
		// queuing another.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity receives touches that no view consumes, so tapping empty space hides the
		// keyboard when a focused view has a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if ((getCurrentFocus() != null && getCurrentFocus()
					.getWindowToken() != null)) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared after the default back handling, matching the behaviour of the goback button.
		Constant.backAfterLogin =false;
	}

}
