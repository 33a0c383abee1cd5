/*
 * Hosts the main screen as a TabActivity with four tabs switched by a radio group, after first
 * routing any incoming deep-link URI. onCreate reads the URI host, records the wanted tab in
 * Constant.mainTab and may open a detail, login or comment screen; initRadioGroup then reads that
 * value to pick the starting tab. Each tab switch calls initNum, which fetches notification counts
 * and shows or hides the four badge views. Choosing "five" while the stored hash is empty or
 * equals "123" opens a bottom popup offering login or registration instead, and the back key needs
 * two presses within two seconds to close.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragment.SpecialFragment;
import com.example.http.HttpUrl;
import com.example.vo.FindItemInfo;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMainActivity extends TabActivity implements OnClickListener {

	TabHost tabhost;
	RadioGroup radio;
	public static final int CameraRequestCode = 1001;
	/**
	 * Set together with shareClicked by the share deep links to the URI path with every slash
	 * removed; static, so the values outlive this activity once it finishes.
	 */
	public static String keys;
	private PopupWindow popupWindow;
	int w = 0;
	public static int shareClicked = 0;
	private Context context;
	private String hash;
	private FindItemInfo info;
	private QuasatoApplication application;
	RadioButton two, one, four, five;
	private View contenView;
	private LinearLayout btn_regist, btn_login, btn_cancel;
	TextView t_one, t_two, t_four, t_five;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_main);
		Intent intent = getIntent();

		String data = intent.getDataString();
		// An empty or absent data string skips routing, so Constant.mainTab keeps whatever value
		// it already had when initRadioGroup reads it.
		if (!TextUtils.isEmpty(data)) {
			Uri uri = intent.getData();
			String host = uri.getHost();
			Log.i("44444", host);
			if (host.equals("archive")) {
				Constant.mainTab = 1;
				Constant.backAfterLogin = true;
				// replace removes every slash, not only the leading one: a path "/57" gives "57",
				// and "/a/b" gives "ab".
				String uri1 = uri.getPath().replace("/", "");
				Intent intent1 = new Intent(this, HomeTwoParticularsActivity.class);
				intent1.putExtra("id", uri1);
				startActivity(intent1);
			} else if (host.equals("topics")) {
				Constant.mainTab = 2;
			} else if (host.equals("topic")) {
				Constant.mainTab = 2;
				String uri1 = uri.getPath().replace("/", "");
				Intent intent1 = new Intent(this, ParticularsActivity.class);
				overridePendingTransition(R.anim.slide_left_inner,
						R.anim.slide_left_outer);
				intent1.putExtra("id", uri1);
				startActivity(intent1);
			} else if (host.equals("lists")) {
				Constant.mainTab = 3;
				Constant.homefour_item = 1;
			} else if (host.equals("goods")) {
				String uri1 = uri.getPath().replace("/", "");
				Intent intent1 = new Intent(this, GoodParticularsActivity.class);
				overridePendingTransition(R.anim.slide_left_inner,
						R.anim.slide_left_outer);
				intent1.putExtra("id", uri1);
				startActivity(intent1);
			} else if (host.equals("archivecomment")) {
				Constant.mainTab = 1;
				Constant.backAfterLogin = true;
				String uri1 = uri.getPath().replace("/", "");
				Intent intent1 = new Intent(this, HomeTwoCommentActivity.class);
				intent1.putExtra("id", uri1);
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_left_out);
			} else if (host.equals("topiccomment")) {
				Constant.mainTab = 2;
				Constant.backAfterLogin = true;
				String uri1 = uri.getPath().replace("/", "");
				Intent intent1 = new Intent(this, CircleCommentActivity.class);
				intent1.putExtra("id", uri1);
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_left_out);
			} else if (host.equals("sign")) {
				Constant.mainTab = 0;
				LoginActivity.isok = true;
				String uri1 = uri.getPath().replace("/", "");
				Intent intent1 = new Intent(this, LoginActivity.class);
				intent1.putExtra("id", uri1);
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
			} else if (host.equals("sharepackage")) {
				shareClicked = 1;
				SpecialFragment.isok = true;
				String uri1 = uri.getPath();
				Log.i("33333333333", uri1 + "-----");
				keys = uri1.replace("/", "");
				// finish() only schedules closing; the rest of onCreate still runs, so views,
				// badges and tabs are built anyway.
				this.finish();

			} else if (host.equals("share")) {
				shareClicked = 1;
				SpecialFragment.isok = true;
				String uri1 = uri.getPath().replace("/", "");
				keys = uri1;
				this.finish();
			}else if(host.equals("home")){
				// Value 3 is mapped by initRadioGroup to the "four" tab, as is every value other
				// than 1, 2 and 4.
				Constant.mainTab=3;
			}
		}

		two = (RadioButton) findViewById(R.id.radio_two);
		one = (RadioButton) findViewById(R.id.radio_one);
		four = (RadioButton) findViewById(R.id.radio_four);
		five = (RadioButton) findViewById(R.id.radio_five);

		t_one = (TextView) findViewById(R.id.home_main_one);
		t_two = (TextView) findViewById(R.id.home_main_two);
		t_four = (TextView) findViewById(R.id.home_main_four);
		t_five = (TextView) findViewById(R.id.home_main_five);
		initNum();
		application = new QuasatoApplication();
		application.finishActivities();

		context = this;
		// Must run after the routing above, since it reads Constant.mainTab as set there.
		initRadioGroup();

	}

	/**
	 * Maps Constant.mainTab to the starting tab: 1 to "one", 2 to "two", 4 to "five", and any
	 * other value, such as 0 or 3, to "four". The buttons are checked before the listener is
	 * attached, so this initial check does not run the listener's initNum or tab switch.
	 */
	private void initRadioGroup() {
		int tab = Constant.mainTab;
		radio = (RadioGroup) findViewById(R.id.radiogroup);
		tabHost();
		// No tab is selected for value 1; "one" shows because it is the first tab tabHost() added.
		if (tab == 1) {
			one.setChecked(true);
		} else if (tab == 2) {
			two.setChecked(true);
			tabhost.setCurrentTabByTag("two");

			tabhost.addTab(tabhost
					.newTabSpec("two")
					.setIndicator("two")
					.setContent(new Intent(HomeMainActivity.this,
							HomeOneActivity.class)));
		} else if (tab == 4) {
			five.setChecked(true);
			tabhost.setCurrentTabByTag("five");

			tabhost.addTab(tabhost
					.newTabSpec("five")
					.setIndicator("five")
					.setContent(new Intent(HomeMainActivity.this,
							HomeFiveActivity.class)));
		} else {
			four.setChecked(true);
			tabhost.setCurrentTabByTag("four");

			tabhost.addTab(tabhost
					.newTabSpec("four")
					.setIndicator("four")
					.setContent(
							new Intent(HomeMainActivity.this,
									TomatoShopActivity.class)));
		}
		radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.radio_four:
					initNum();
					Constant.mainTab = 3;
					tabhost.setCurrentTabByTag("four");
					break;
				case R.id.radio_two:
					initNum();
					Constant.mainTab = 2;
					tabhost.setCurrentTabByTag("two");
					break;
				case R.id.radio_one:
					initNum();
					Constant.mainTab = 1;
					tabhost.setCurrentTabByTag("one");
					break;
				case R.id.radio_five:
					initNum();
					// Only this case leaves Constant.mainTab unchanged, so the popup's cancel
					// paths can restore the previously checked button from it. When the hash is
					// empty or equals "123" the popup opens and the visible tab stays as it was.
					if (SharedPreferencesUtil.getData(context, "hash", "")
							.equals("123")
							|| TextUtils.isEmpty(SharedPreferencesUtil.getData(
									context, "hash", ""))) {
						showPopupWindow(group);
					} else {
						tabhost.setCurrentTabByTag("five");
					}

					break;
				}
			}
		});

	};

	/**
	 * Adds the tabs in the order one, two, five, four, each backed by its own activity; the first
	 * added is shown until another is selected.
	 */
	private void tabHost() {
		tabhost = getTabHost();
		System.out
				.println("mainmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
		tabhost.addTab(tabhost.newTabSpec("one").setIndicator("one")
				.setContent(new Intent(this, HomeTwoActivity.class)));

		tabhost.addTab(tabhost.newTabSpec("two").setIndicator("two")
				.setContent(new Intent(this, HomeOneActivity.class)));

		tabhost.addTab(tabhost.newTabSpec("five").setIndicator("five")
				.setContent(new Intent(this, HomeFiveActivity.class)));

		tabhost.addTab(tabhost.newTabSpec("four").setIndicator("four")
				.setContent(new Intent(this, TomatoShopActivity.class)));

	}

	/**
	 * Asks any app that can pick an image to return one; the result comes back under request code
	 * 2, not CameraRequestCode.
	 */
	public void openAlbum() {
		Intent intent = new Intent();

		intent.setType("image/*");

		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intent, 2);

	}

	/**
	 * Builds a full-screen, focusable popup from popup_window anchored at the bottom. The cancel
	 * button and a tap above the alert panel both dismiss it and re-check the button matching
	 * Constant.mainTab values 1 to 3, which fires the radio listener again and so switches to that
	 * tab.
	 */
	private void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容  
		contenView = LayoutInflater.from(context).inflate(R.layout.popup_window, null);

		btn_regist = (LinearLayout) contenView.findViewById(R.id.btn_regist);
		btn_login = (LinearLayout) contenView.findViewById(R.id.btn_login);

		btn_cancel = (LinearLayout) contenView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if(Constant.mainTab == 1){
					one.setChecked(true);
				}else if(Constant.mainTab == 2){
					two.setChecked(true);
				}else if(Constant.mainTab == 3){
					four.setChecked(true);
				}
				five.setChecked(false);
			}
		});

		// Login and register close the popup without restoring the radio group, so "five" stays
		// checked while the next screen opens.
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeMainActivity.this, LoginActivity.class);
				intent.putExtra("homemain", true);
				startActivity(intent);
				popupWindow.dismiss();

			}
		});
		btn_regist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeMainActivity.this, RegistOneActivity.class));
				popupWindow.dismiss();

			}
		});

		popupWindow = new PopupWindow(contenView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);

		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// If pop_alert_layout starts at y=900 inside the popup, a release at y=400 lies in
				// the dimmed area above it and dismisses the popup, while a release at y=1000
				// lands on the panel and keeps it open.
				int height = contenView.findViewById(R.id.pop_alert_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
						if(Constant.mainTab == 1){
							one.setChecked(true);
						}else if(Constant.mainTab == 2){
							two.setChecked(true);
						}else if(Constant.mainTab == 3){
							four.setChecked(true);
						}
						five.setChecked(false);
					}
				}
				// Returning false lets the popup still deliver the touch normally, so the panel's
				// buttons keep working.
				return false;
			}
		});
		// 实例化一个ColorDrawable颜色为半透明  
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景  
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;
		// Back is always consumed here and never reaches super, so only exit() decides whether the
		// activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			r = true;
		} else
			r = super.onKeyDown(keyCode, event);
		return r;
	}

	/**
	 * Static, so the flag is shared by every instance of this activity and stays set until
	 * mHandler clears it.
	 */
	private static boolean isExit = false;

	/**
	 * First press sets isExit, shows the toast and queues a reset 2000 ms later; a second press
	 * before the reset finishes. Presses at 0 ms and 1500 ms close the screen; presses at 0 ms and
	 * 2500 ms just show the toast again.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	/**
	 * Static handler; any message it receives clears isExit, whatever its what value.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	@Override
	public void onClick(View v) {

	}

	/**
	 * Posts the stored hash to the notification-count service and, when the response code is 200,
	 * toggles each badge: "me" controls t_five, "daily" t_four, "topic" t_two and "home" t_one. A
	 * count of 0 makes the badge INVISIBLE, keeping its layout space; any other value shows it.
	 */
	public void initNum() {
		String url = "https://api2.app-host.example/notification/num?debug=test"
				+ "&hash=" + SharedPreferencesUtil.getData(this, "hash", "");
		HttpUrl.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);

				try {
					JSONObject re = new JSONObject(result);
					int code = re.getInt("code");
					// Read before the code check, so a response without a "result" object throws
					// and is caught below even when code is not 200.
					JSONObject resu = re.getJSONObject("result");
					if (code == 200) {

						if (resu.getInt("me") == 0) {
							t_five.setVisibility(View.INVISIBLE);
						} else {
							t_five.setVisibility(View.VISIBLE);
						}
						if (resu.getInt("daily") == 0) {
							t_four.setVisibility(View.INVISIBLE);
						} else {
							t_four.setVisibility(View.VISIBLE);
						}
						if (resu.getInt("topic") == 0) {
							t_two.setVisibility(View.INVISIBLE);
						} else {
							t_two.setVisibility(View.VISIBLE);
						}
						if (resu.getInt("home") == 0) {
							t_one.setVisibility(View.INVISIBLE);
						} else {
							t_one.setVisibility(View.VISIBLE);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Failures are ignored, so badges keep whatever visibility they had before.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * Only delegates to the superclass; badges are refreshed on tab changes, not on restart.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
