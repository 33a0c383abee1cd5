/*
 * Starts password recovery from a phone number. A tap on the next button trims the number and,
 * when it is non-empty, calls sendCode. sendCode checks the network and posts to the registration
 * URL with the encoded phone, type=p and the stored hash in the query string. A reply whose code
 * is "200" opens ReSetPasswrodActivity with the number in the "phone" extra; any other code shows
 * the server's error_text.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：输入手机号，发送验证码后去重设密码
 */
public class ForgetPwdActivity extends Activity implements OnClickListener {
	private TextView go_back;
	private ClearText phone;
	private Button next;
	/**
	 * Set on each tap of next. The response handler reads this field when it builds the reset
	 * intent, so it carries whatever was typed at the latest tap.
	 */
	private String phString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_pwd);
		QuasatoApplication.getInstance().addActivity(this);
		go_back = (TextView) findViewById(R.id.forget_goback);
		phone = (ClearText) findViewById(R.id.login_emailEt);
		// A phone keypad is requested; the text is still free-form and is only checked for
		// emptiness before it is sent.
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		next = (Button) findViewById(R.id.sign_in_button2);
		go_back.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_goback:
			finish();
			break;
		case R.id.sign_in_button2:
			phString = phone.getText().toString().trim();
			if (TextUtils.isEmpty(phString)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				sendCode();
			}
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		if (NetUtil.isNetworkConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			// Uri.encode keeps characters such as + or & in the number from splitting the query
			// string. The hash falls back to "" when none is stored, and the form map stays empty
			// because everything goes in the URL.
			HttpUrl.post(Constant.URL_Regist + "?phone=" + Uri.encode(phString) + "&type=p&hash="
					+ SharedPreferencesUtil.getData(this, "hash", ""), map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// The body is decoded with the platform default charset. A body that is
						// not valid JSON, or lacks code, only reaches printStackTrace, so the user
						// sees no toast.
						JSONObject obj = new JSONObject(new String(responseBody));
						String code = obj.getString("code");
						// The code is compared as a string, so a numeric 200 in the JSON still
						// matches through getString.
						if (code.equals("200")) {
							Toast.makeText(getApplicationContext(), "验证码已发送 ", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(ForgetPwdActivity.this, ReSetPasswrodActivity.class);
							intent.putExtra("phone", phString);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), obj.getString("error_text"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(ForgetPwdActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}
}
