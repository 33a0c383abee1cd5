/*
 * Lets a user reset the password for the phone number passed in the intent, using an SMS
 * verification code. onCreate reads the phone number, sets up the title and form, and starts a
 * 30-second countdown that keeps the resend button disabled. Resending posts to the SMS endpoint
 * and restarts the countdown. Submitting validates the form and posts the code and new password;
 * on success it opens LoginActivity and closes this screen. Both requests report the server's code
 * field through toasts.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ReSetPasswrodActivity extends Activity implements OnClickListener {

	private EditText securityCode, password;

	private Button retry;

	private TimeCount time;

	// 标题,返回键
	private TextView name, text;
	String photopath, photokey;
	String key;
	private Context context;
	public String hash;
	private boolean ready, isok;
	String ccc = null;
	public String version;
	private Button regist;
	public String phone;
	String handset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetpassword);
		handset = Build.MODEL + "_"
				+ Build.VERSION.RELEASE;
		version = QuasatoApplication.getVersion(this);
		context = this;

		QuasatoApplication.getInstance().addActivity(this);
		this.phone = this.getIntent().getStringExtra("phone");
		initTitle();
		initView();
		// The countdown starts as soon as the screen opens, so resend stays locked for the first
		// 30 seconds before any tap.
		initChongfa();

	}

	private void initView() {
		regist = (Button) findViewById(R.id.resetpassword_two_regist);
		regist.setOnClickListener(this);
		securityCode = (EditText) findViewById(R.id.resetpassword_two_yanzhengma);
		password = (EditText) findViewById(R.id.resetpassword_two_password);

	}

	private void initTitle() {
		name = (TextView) findViewById(R.id.include_text2);
		name.setText("找回密码");

		text = (TextView) findViewById(R.id.include_image2);
		text.setText("返回");
		text.setOnClickListener(this);
	}

	private void initChongfa() {

		retry = (Button) findViewById(R.id.resetpassword_two_chongfa);
		time = new TimeCount(30000, 1000);// 构造CountDownTimer对象

		time.start();
		// Each tap sends a new code and restarts the same timer, which disables the button again
		// on its first tick.
		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					fasong(phone);
					time.start();
			}

		});

	}
	/**
	 * 发送验证码
	 * 
	 * @param phone
	 *            手机号
	 */
	protected void fasong(String phone) {
		if (NetUtil.isNetworkConnected(this)) {

			Map<String, String> map = new HashMap<String, String>();
			
			// The phone number is URL-encoded and the stored hash is appended; the form map is
			// empty, so all parameters travel in the query string.
			HttpUrl.post("https://api2.appserver.example/sms/send?phone="+Uri.encode(phone)+"&type=p&hash="+SharedPreferencesUtil.getData(this, "hash", "") , map, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					System.out.println(result + "返回正确");

					try {
						JSONObject obj = new JSONObject(result);

						// getString throws when "code" or "error_text" is missing, so a reply
						// lacking either one lands in the catch and shows nothing.
						String login = obj.getString("code");
						String text = obj.getString("error_text");
						// Only "200" and "500" produce a toast; any other code is ignored without
						// feedback.
						if (login.equals("200")) {

							Toast.makeText(getApplicationContext(), "验证码已发送 ",
									Toast.LENGTH_SHORT).show();
						} else if (login.equals("500")) {
							Toast.makeText(getApplicationContext(), text,
									Toast.LENGTH_SHORT).show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});

		} else {

			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();

		}

	}
	/**
	 * 提交服务器数据
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpassword_two_regist:
			// Checks run in order and stop at the first failure: empty code, then empty password,
			// then a password shorter than six characters, so "abc12" is rejected and "abc123"
			// passes.
			if(TextUtils.isEmpty(securityCode.getText().toString())){
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(password.getText().toString())){
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(password.getText().length()<6){
				Toast.makeText(getApplicationContext(), "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
				return;
			}
			if (NetUtil.isNetworkConnected(this)) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("code", securityCode.getEditableText().toString());
				// The push registration id saved under "JPush" is sent along with the reset.
				map.put("register_ids", SharedPreferencesUtil.getData(context,
						"JPush", ""));
				map.put("password", password.getEditableText().toString());
				// repassword is filled from the same field as password, so the two values sent
				// always match.
				map.put("repassword", password.getEditableText().toString());
				map.put("from", "android");
				
			
				HttpUrl.post("https://api2.appserver.example/password/ajax_resetpassword?hash="+SharedPreferencesUtil.getData(this, "hash", "")+"&phone="+Uri.encode(phone), map,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								 String result=new String(arg2);
								 System.out.println(result+"----000");
									
									try {
										JSONObject obj=new JSONObject(result);
										
										String login=obj.getString("code");
										String err=obj.getString("error_text");
										// On "200" the server's error_text is shown as the
										// message, then login opens and this activity finishes, so
										// Back does not return to the form.
										if(login.equals("200")){

											Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(
													ReSetPasswrodActivity.this,
													LoginActivity.class);
											startActivity(intent);
											finish();
										}else
										if(login.equals("500")){
											Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
										
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// Unlike the SMS request, a failed reset request is reported to
								// the user.
								Toast.makeText(ReSetPasswrodActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
							}
						});

			} else {
				Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.include_image2:
			finish();
			break;

		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// ----------------获取验证码的倒计时---------
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,以及倒计时的间隔
		}

		/**
		 * When the countdown ends, the button gets its resend label back and accepts taps again.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			retry.setText("重获验证码");
			retry.setClickable(true);
		}

		/**
		 * Each tick disables the button and shows the remaining whole seconds; integer division
		 * truncates, so 29500 ms remaining shows as 29.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			retry.setClickable(false);
			retry.setText("验证码(" + millisUntilFinished / 1000 + ")");
		}
	}

}
