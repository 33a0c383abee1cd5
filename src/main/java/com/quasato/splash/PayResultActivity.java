/*
 * Retries a failed payment. The chosen channel, the order id from the intent and the app version
 * are posted to URL_Pay_Result. On a "200" reply the result object is passed as a string, under
 * the Ping++ charge extra, to the package's WXPayEntryActivity, which is started for a result.
 * When that screen returns RESULT_OK with pay_result "success", syncServer reports the order. A
 * "200" reply from that call opens MineOrderActivity with the returned id and closes this screen.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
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
 * 支付失败：选择支付方式重新支付
 */
public class PayResultActivity extends Activity implements OnClickListener {
	/**
	 * Matches the startActivityForResult call to its reply in onActivityResult.
	 */
	private static final int REQUEST_CODE = 1;
	private TextView go_back;
	private TextView pay;
	private RadioButton alipayButton, wxButton;
	/**
	 * Order id from the "id" extra, sent in both the repay and the sync request.
	 */
	private String id;
	private String hash;
	private String version;
	/**
	 * Set only by a "200" reply. It is read right after to build the payment intent.
	 */
	private JSONObject result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_result);
		QuasatoApplication.getInstance().addActivity(this);
		id = getIntent().getStringExtra("id");
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		version = QuasatoApplication.getVersion(this);
		go_back = (TextView) findViewById(R.id.pay_result_goback);
		pay = (TextView) findViewById(R.id.textview_pay);
		alipayButton = (RadioButton) findViewById(R.id.radiobutton_alipay);
		wxButton = (RadioButton) findViewById(R.id.radiobutton_wx);
		go_back.setOnClickListener(this);
		pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_result_goback:
			finish();
			break;
		case R.id.textview_pay:
			// "wx" when the WeChat button is checked, otherwise "alipay", including when neither
			// button is checked.
			repay(wxButton.isChecked() ? "wx" : "alipay");
			break;
		}
	}

	/**
	 * 重新支付：取得支付凭据后交给支付页面
	 */
	private void repay(String channel) {
		if (NetUtil.isNetworkConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("channel", channel);
			map.put("version", version);
			HttpUrl.post(Constant.URL_Pay_Result + "?hash=" + hash, map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json.getString("code").equals("200")) {
							result = json.getJSONObject("result");
						} else {
							Toast.makeText(PayResultActivity.this, json.getString("error_text"), Toast.LENGTH_SHORT).show();
							// These returns skip launching the payment screen for an error code or
							// a parse failure.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PayResultActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent();
					String packageName = getPackageName();
					// The component is built by name, so an activity must exist at packageName +
					// ".wxapi.WXPayEntryActivity" for this launch to resolve.
					intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
					// Concatenating with "" calls JSONObject.toString, which sends the charge as
					// JSON text.
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result + "");
					startActivityForResult(intent, REQUEST_CODE);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(PayResultActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and any non-OK result, such as a cancel, are ignored here.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (data.getExtras().getString("pay_result").equals("success")) {
				syncServer();
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 通知服务器订单已支付
	 */
	private void syncServer() {
		if (NetUtil.isNetworkConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("version", version);
			// Only a "200" reply does anything. Other codes, parse errors and network failures
			// leave the user on this screen with no message.
			HttpUrl.post(Constant.URL_SyncServer + "?hash=" + hash, map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						if (json.getString("code").equals("200")) {
							Intent intent = new Intent(PayResultActivity.this, MineOrderActivity.class);
							intent.putExtra("order_id", json.getJSONObject("result").getString("id"));
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}
	}
}
