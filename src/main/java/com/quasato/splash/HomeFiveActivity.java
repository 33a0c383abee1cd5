/*
 * Shows the signed-in user's profile page: a header with avatar, nickname and brief text, shortcut
 * buttons that open the cart, orders, tickets, messages, settings and profile screens, and a pager
 * holding one CircleFragment. The header is filled from stored preferences when the "wechat"
 * preference equals "wechatlogin", and otherwise from a POST to the shop server carrying the
 * stored domain and hash. onCreate and onStart both run this choice, so on first launch it runs
 * twice. The back key is intercepted so the activity only finishes on a second press within two
 * seconds, tracked by a static flag that a static Handler clears.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragment.CircleFragment;
import com.example.http.HttpUrl;
import com.example.vo.HomeFiveInfo;
import com.quasato.adapter.HomeFiveAdapter;
import com.quasato.manager.LoadImage;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HomeFiveActivity extends BaseActivity {
	private HomeFiveAdapter adapter;
	private Context context;
	private static final String TAG = "HomeFiveActivity";
	private ImageView headImage;
	public List<HomeFiveInfo> list;
	private LinearLayout setting;
	private RadioButton rb_shopcar;
	private RadioButton rb_order_details;
	private RadioButton rb_message;
	private TextView nickname;
	private TextView signname;
	private RadioButton mTicket;
	private ViewPager viewpager;
	/**
	 * Points at the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static HomeFiveActivity instance = null;
	private String hash;
	private Message msg;
	private String domain;
	private RelativeLayout headView;
	/**
	 * Static, so it is shared by every instance; true means a first back press happened less than
	 * two seconds ago.
	 */
	private static boolean isExit = false;
	public static boolean TAGS = false;
	/**
	 * Created in a static initializer, so it has no reference to an activity; any message it
	 * receives resets isExit, which is how the two-second back-press window closes.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	private String logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_five);
		Constant.mainTab = 4;
		context = this;
		instance = this;
		Log.i(TAG, SharedPreferencesUtil.getData(context, "hash", ""));
		QuasatoApplication.getInstance().addActivity(this);
		// Both values are read once here; onStart also uses domain, and the lifecycle always runs
		// onCreate before onStart.
		hash = SharedPreferencesUtil.getData(context, "hash", "");
		domain = SharedPreferencesUtil.getData(context, "domain", "");
		// Views must be bound before the header branch below, which writes into nickname, signname
		// and headImage.
		initView();
		initViewPager();
		if (SharedPreferencesUtil.getData(context, "wechat", "").equals("wechatlogin")) {
			LoadImage.loadImage(SharedPreferencesUtil.getData(context, "logo", ""), headImage);
			nickname.setText(SharedPreferencesUtil.getData(context, "username", ""));
			signname.setText(SharedPreferencesUtil.getData(context, "brief", ""));
		} else {
			// Server path: the domain is URL-encoded into the query. On success the JSON object
			// under "result" supplies username, brief and logo; a missing key throws
			// JSONException, which is only logged, so the header keeps whatever it showed before.
			HttpUrl.post("https://api2.shop.example/domain/posts?domain=" + Uri.encode(domain) + "&hash="
					+ SharedPreferencesUtil.getData(context, "hash", ""), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String success = new String(responseBody);
						JSONObject json = new JSONObject(success);
						JSONObject result_json = json.getJSONObject("result");
						nickname.setText(result_json.getString("username"));
						signname.setText(result_json.getString("brief"));
						LoadImage.loadImage(result_json.getString("logo"), headImage);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// An HTTP failure only shows a short "updating" toast and leaves the header
					// unchanged.
					Toast.makeText(HomeFiveActivity.this.context, "数据更新中...", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Repeats the onCreate choice each time the activity becomes visible, so values changed
		// while another screen was in front are shown again; this request uses a different host
		// and puts the domain in the path instead of a query parameter.
		if (SharedPreferencesUtil.getData(context, "wechat", "").equals("wechatlogin")) {
			LoadImage.loadImage(SharedPreferencesUtil.getData(context, "logo", ""), headImage);
			nickname.setText(SharedPreferencesUtil.getData(context, "username", ""));
			signname.setText(SharedPreferencesUtil.getData(context, "brief", ""));
		} else {
			HttpUrl.post("https://api.shop.example/domain/posts/" + Uri.encode(domain) + "?hash="
					+ SharedPreferencesUtil.getData(context, "hash", ""), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String success = new String(responseBody);
						JSONObject json = new JSONObject(success);
						JSONObject result_json = json.getJSONObject("result");
						nickname.setText(result_json.getString("username"));
						signname.setText(result_json.getString("brief"));
						LoadImage.loadImage(result_json.getString("logo"), headImage);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(HomeFiveActivity.this.context, "数据更新中...", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void initView() {
		setting = (LinearLayout) findViewById(R.id.my_setting);
		viewpager = (ViewPager) findViewById(R.id.mine_viewpager);
		headImage = (ImageView) findViewById(R.id.iv_headimage);
		nickname = (TextView) findViewById(R.id.tv_nickname);
		signname = (TextView) findViewById(R.id.tv_signname);
		rb_shopcar = (RadioButton) findViewById(R.id.home_five_rb_shopcar);
		rb_message = (RadioButton) findViewById(R.id.home_five_rb_message);
		rb_order_details = (RadioButton) findViewById(R.id.home_five_order_details);
		mTicket = (RadioButton) findViewById(R.id.home_five_ticket);
		// Each shortcut sends its clicks to this activity's onClick, which switches on the view
		// id.
		rb_shopcar.setOnClickListener(this);
		rb_message.setOnClickListener(this);
		rb_order_details.setOnClickListener(this);
		mTicket.setOnClickListener(this);
		setting.setOnClickListener(this);
		setting.setOnClickListener(this);
		headImage.setOnClickListener(this);
	}

	List<TextView> textView_list;
	List<Fragment> fragment_list;
	List<TextView> textView_list_bg;

	private void initViewPager() {
		fragment_list = new ArrayList<Fragment>();
		// The pager's adapter reads this list, so the pager has exactly one page.
		fragment_list.add(new CircleFragment());

		viewpager.setAdapter(new viewPagerAdapter(getSupportFragmentManager()));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {

			}

			@Override
			public void onPageScrolled(int postion, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_headimage:
			startActivity(new Intent(this, PersonDataActivity.class));
			break;
		case R.id.my_setting:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.home_five_rb_shopcar:
			startActivity(new Intent(this, ShoppingCarActivity.class));
			break;
		case R.id.home_five_order_details:
			startActivity(new Intent(this, MineOrderSecondActivity.class));
			break;
		case R.id.home_five_ticket:
			Intent intent1 = new Intent(this, MineTicketActivity.class);
			// Passes the current value of the static TAGS flag, which is false unless something
			// assigns it.
			intent1.putExtra("TAGS", TAGS);
			startActivity(intent1);
			break;
		case R.id.home_five_rb_message:
			Intent intent = new Intent(this, HomeFiveMessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches the default handler, which would finish the
		// activity at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Example: a press at 0 s sets isExit and queues the reset for 2 s later; a second press
		// at 1.5 s finds isExit true and finishes, while a press at 2.5 s finds it cleared and
		// starts the cycle again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	/**
	 * Serves pages straight from fragment_list by position; the count equals the list size, so
	 * valid positions run from 0 to size minus one.
	 */
	class viewPagerAdapter extends FragmentPagerAdapter {
		public viewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragment_list.get(position);
		}

		@Override
		public int getCount() {
			return fragment_list.size();
		}
	}
}
