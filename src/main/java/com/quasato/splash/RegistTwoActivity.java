/*
 * Second registration step. The phone number comes from the launching intent, and a 30-second
 * countdown locks the resend button. The register button checks the code and password before
 * posting a signup request. The manifest channel and stored hash go in the URL, and the form
 * fields go in the POST body. A "200" reply stores hash, domain and logo in shared preferences and
 * opens HomeMainActivity. Resending the code relaunches this same activity with the same phone, so
 * the countdown starts again from onCreate.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页面二
 */
public class RegistTwoActivity extends Activity implements View.OnClickListener {

	public String version;
	private Context context;
	private TimeCount time;
	@SuppressWarnings("unused")
	private boolean isok;
	private boolean ready;
	String ccc=null;
	private EditText nickname;
	private Button regist;
	private Button retry;
	private TextView name;
	private TextView text;
	String key;
	String resultData="";
	String photokey;
	private EditText securityCode;
	String photopath;
	private EditText password;
	String handset;
	public String hash;
	/**
	 * Read from the "phone" intent extra in onCreate, and passed through Uri.encode in both the
	 * signup URL and the SMS URL.
	 */
	public String phone;//注册的手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registtwo);
		// Model and OS release joined with an underscore, e.g. model "X1" on release "9" gives
		// "X1_9". userStatistics builds its own value as release followed by model, with no
		// separator.
		handset=android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
		version = QuasatoApplication.getVersion(this);
		context = this;
		QuasatoApplication.getInstance().addActivity(this);
		phone = getIntent().getStringExtra("phone");
		initTitle();//头布局
		initView();//初始化控件
		initChongfa();//重发验证码倒计时
		
	}

	private void initView() {
		nickname = (EditText) findViewById(R.id.regist_two_nickname);//用户昵称
		regist = (Button) findViewById(R.id.regist_two_regist);//注册按钮
		regist.setOnClickListener(this);
		securityCode = (EditText) findViewById(R.id.regist_two_yanzhengma);//验证码输入
		password = (EditText) findViewById(R.id.regist_two_password);
		
	}

	private void initTitle() {
		name = (TextView) findViewById(R.id.include_text2);
		name.setText("注册");
		text = (TextView) findViewById(R.id.include_image2);
		text.setText("返回");
		text.setOnClickListener(this);		
	}
	private void initChongfa() {
		retry = (Button) findViewById(R.id.regist_two_chongfa);
		// 30000 ms in total with 1000 ms ticks. Each tick disables the button and shows the
		// remaining whole seconds, and onFinish makes it clickable again.
		time = new TimeCount(30000, 1000);
		time.start();
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();//重获验证码
				// The countdown restarts as soon as the request is queued, without waiting for its
				// reply. The button is unclickable while counting, so this only runs after
				// onFinish.
				time.start();
			}
		});
	}
	
	//活跃度统计
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void userStatistics() {
		// Skipped entirely when offline. The reply body is only printed, and failures are ignored.
		if(NetUtil.isNetworkConnected(context)){
			String url = "https://api2.sample-app.example/user/activity";
			Map<String, String> map = new HashMap();
			// Release followed directly by model, unlike the underscore-joined handset field used
			// for signup.
			map.put("handset", Build.VERSION.RELEASE+ Build.MODEL);//设备型号
			map.put("version", QuasatoApplication.getVersion(this));//版本号
			map.put("hash", SharedPreferencesUtil.getData(context,"hash",""));
			HttpUrl.post(url, map, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
                    System.out.print(result + "------------");
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
			});
		}
		
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_two_regist:
			// The body is filled before validation, so the map is built even when a check below
			// rejects the input.
			Map<String, String> map = new HashMap();
			map.put("code", securityCode.getEditableText().toString());
			map.put("register_ids", SharedPreferencesUtil.getData(context, "JPush", ""));
			map.put("password", password.getText().toString());
			map.put("username", nickname.getText().toString());
			map.put("handset", handset);
			map.put("from", "android");
			// Checks run in order and only the first failure is shown: empty code, then empty
			// password, then a password shorter than six characters. For example, "abc12" (5) is
			// rejected and "abc123" (6) passes. The nickname is never checked.
			if(TextUtils.isEmpty(securityCode.getText().toString())){
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(password.getText().toString())){
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			}
			else if(password.getText().length()<6){
				Toast.makeText(getApplicationContext(), "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
			}else{
				PackageManager packageManager = this.getPackageManager();

				try {
					// The channel comes from the manifest's UMENG_CHANNEL meta-data and is
					// appended as the channel query parameter. If the package lookup throws, the
					// earlier resultData (initially "") is sent.
					ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
					resultData = info.metaData.getString("UMENG_CHANNEL");
					System.out.println(resultData+"ddddddddddddddddd999999");
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				if(!NetUtil.isNetworkConnected(this)){
					Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
					// Returning here also skips the userStatistics call at the end of this case.
					return;
				}
				String registUrl = "https://api2.sample-app.example/signup/withcode?hash="+SharedPreferencesUtil.getData(context,"hash","")+"&phone="+Uri.encode(phone)+"&version="+version+"&channel="+resultData;
				HttpUrl.post(registUrl, map, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(result+"----000");
						try {
							JSONObject obj = new JSONObject(result);
							String login = obj.getString("code");
							// The server's "code" field is compared as a string. Only "200" and
							// "500" lead to any action; any other value is ignored without a
							// message.
							if(login.equals("200")){
								JSONObject ob = obj.getJSONObject("result");
								hash= ob.getString("hash");
								String domain = ob.getString("domain");
								String logo = ob.getString("logo");
								// SettingActivity later reads these "hash" and "domain"
								// preferences back.
								SharedPreferencesUtil.saveData(context, "hash", hash);
								SharedPreferencesUtil.saveData(context, "domain", domain);
								SharedPreferencesUtil.saveData(context, "logo", logo);
								Intent intent = new Intent(getApplicationContext(), HomeMainActivity.class);//到主页面
								// This activity is not finished here, so it stays on the back
								// stack under the home screen.
								startActivity(intent);
							}else if(login.equals("500")){
								Toast.makeText(getApplicationContext(), "用户名已经被占用", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						 Toast.makeText(RegistTwoActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Runs after every register tap that passes the network check, including taps rejected
			// by validation.
			userStatistics();//活跃度调用
			break;
		case R.id.include_image2:
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getNowTime(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}
	/**
	 * Inner class, so its callbacks can reach the retry button of the enclosing activity.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}

		@Override
		public void onFinish()
		{
			retry.setText("重获验证码");
			retry.setClickable(true);//重新获得点击
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			retry.setClickable(false);//防止重复点击
			// Integer division truncates, e.g. 12500 ms left shows "验证码(12)".
			retry.setText("验证码(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with MobclickAgent.onPause in onPause, so statistics are counted per visible
		// period.
		MobclickAgent.onResume(this);//友盟统计
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	//重获验证码处理
	protected void sendCode() {
		if(NetUtil.isNetworkConnected(this)){
			// Phone is URL-encoded, the device id comes from HttpUrl.getId, and the POST body is
			// empty.
			String url = "https://api2.sample-app.example/sms/send?phone="+Uri.encode(phone)+"&device_id="+HttpUrl.getId()+"&version="+version+"&hash="+SharedPreferencesUtil.getData(this,"hash","");
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Map<String, String> map = new HashMap();
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
		
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					System.out.println(result+"返回正确");
					
					try {
						JSONObject obj = new JSONObject(result);
						String login = obj.getString("code");
						// Read before the code is checked, so every reply must carry error_text.
						// When it is absent, getString throws, the catch only prints the trace,
						// and no toast appears even for "200".
						String text = obj.getString("error_text");
						if(login.equals("200")){
							Toast.makeText(getApplicationContext(), "验证码已发送 ", Toast.LENGTH_SHORT).show();
							// On success this activity relaunches itself with the same phone and
							// finishes. The new instance's onCreate then starts a fresh countdown.
							Intent intent = new Intent(context, RegistTwoActivity.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
							finish();
						}else if(login.equals("500")){
							// On "500" the server's own error_text is shown as the message.
							Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					 Toast.makeText(RegistTwoActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
		
	}
	 
	
}
