/*
 * Binds a phone number to the account by checking an SMS code, then reports the server's answer.
 * initView registers an SMSSDK event handler that forwards each callback as a message to handler,
 * so SDK results are handled on the main thread; onDestroy unregisters it. The send button
 * requests a code for an 11-character number with region 86, and the bind button submits the typed
 * code. A completed submit event calls bindPhoneNum, which posts the phone and code with the saved
 * hash. When the server answers 200 with is_phone_v equal to "1", a dialog shows the package
 * amount and leads home or to the ticket screen.
 */
package com.quasato.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.http.HttpUrl;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNumActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "BindPhoneNumActivity";

	private Context context;

	private TextView goBack;

	private ClearText mEditText, mValidateCode;

	private Button mSendCode;
	

	private EventHandler eh;
	
	private TimeCount time;
	
	/**
	 * Holds is_phone_v from the bind response; only "1" opens the success dialog.
	 */
	private String mIsBind;//是否绑定手机号

	private String code;
	
	/**
	 * Package amount from the bind response, kept as text for the dialog.
	 */
	private String amount;
	
	private TextView mBindNum;//立即绑定按钮
	
	private boolean ready,isok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_phone_num);
		
		context = this;
		
		//初始化ShareSDK
		ShareSDK.initSDK(context);
		//初始化控件
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the same eh that initView registered, so SDK callbacks stop reaching this
		// activity once it is destroyed.
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}
	
	private void initView(){
		//返回按钮
		goBack = (TextView) findViewById(R.id.bindphone_goback);
		//手机号码EditText
		mEditText = (ClearText) findViewById(R.id.tv_bindphone);
		//验证码EdiText
		mValidateCode = (ClearText) findViewById(R.id.tv_input_code);
		//发送验证码按钮
		mSendCode = (Button) findViewById(R.id.btn_send_code);
		//立即绑定按钮
		mBindNum = (TextView) findViewById(R.id.tv_bind_btn);
		//点击事件
		goBack.setOnClickListener(this);
		mEditText.setOnClickListener(this);
		mValidateCode.setOnClickListener(this);
		mSendCode.setOnClickListener(this);
		mBindNum.setOnClickListener(this);
		
		//为注册和验证注册事件
		eh = new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
				// Packs event into arg1, result into arg2 and data into obj; handleMessage reads
				// them back from the same slots.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
				
			}};
			
		SMSSDK.registerEventHandler(eh);
		ready = true;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindphone_goback:
			finish();
			break;
			
		case R.id.btn_send_code:
			
			if (TextUtils.isEmpty(mEditText.getText().toString())) {
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Rejects any length other than 11: "123" and a 12-character entry both fail; empty
			// input was already caught above.
			if ((mEditText.getText().length() > 0 && mEditText.getText().length() < 11) || mEditText.getText().length() > 11) {
				Toast.makeText(context, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The button label carries the state: the first tap requests a code and relabels the
			// button, and a tap on the relabelled button goes to initRepeat.
			if (mSendCode.getText().toString().equals("发送验证码")) {
				SMSSDK.getVerificationCode("86", mEditText.getText().toString().trim());
				mSendCode.setText("重获验证码");
			}else if (mSendCode.getText().toString().equals("重获验证码")) {
				initRepeat();
			}
			break;
			
		case R.id.tv_bind_btn:
			// The check result comes back through eh and handler, which call bindPhoneNum only
			// when the submit completes.
			SMSSDK.submitVerificationCode("86", mEditText.getText().toString(), mValidateCode.getText().toString());
			
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			// RESULT_COMPLETE with the submit event means the code was accepted; with the get
			// event it means the SMS was sent.
			if(result == SMSSDK.RESULT_COMPLETE){
				if(event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
					isok = true;
					bindPhoneNum();
				}else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
					Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
				}
			}else{
				((Throwable)data).printStackTrace();
				// The error text is looked up by resource name, and the toast is shown only when
				// the lookup gives a positive id.
				int resId = cn.smssdk.framework.utils.R.getStringRes(getApplicationContext(), "smssdk_network_error");
				isok = false;
				if(resId>0){
					Toast.makeText(BindPhoneNumActivity.this, resId, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	private void initRepeat() {
		// A 30000 ms timer ticking every 1000 ms, so the button counts down for about 30 seconds.
		time = new TimeCount(30000, 1000);
		fasong(mEditText.getText().toString().trim());
		time.start();
		
		// Replaces the activity as the button's listener, so later taps resend and restart the
		// timer directly, without onClick's label check.
		mSendCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fasong(mEditText.getText().toString().trim());
				time.start();
			}
		});
		
	}
	
	/**
	 * Uses no instance state, so it can be static; it only requests a code for region 86.
	 */
	public static void fasong(String str){
		
		SMSSDK.getVerificationCode("86", str);
	}
	
	//定时器
	class  TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//中间是隔时间
		}
		@Override
		public void onFinish() {//孤单定时结束后还原
			// When the countdown ends, the button gets back its resend label and becomes
			// clickable.
			mSendCode.setText("重获验证码");
			mSendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//中间过程
			mSendCode.setClickable(false);
			// Integer division drops the fraction: 12500 ms left shows 12.
			mSendCode.setText("验证码(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	private void bindPhoneNum(){
		if(NetUtil.isNetworkConnected(context)){
			
			// An empty code field stops the request and shows a toast instead.
			if (!TextUtils.isEmpty(mValidateCode.getText().toString().trim())) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", mEditText.getText().toString().trim());
				map.put("code", mValidateCode.getText().toString().trim());
				
				// The hash saved in preferences, or "" if none, goes in the query string while
				// phone and code go in the body.
				HttpUrl.post("https://api2.mallapp.example/setting/phone?hash="+SharedPreferencesUtil.getData(context, "hash", ""), map, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						Log.i(TAG, mEditText.getText().toString().trim());
						Log.i(TAG, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							code = jsonObject.getString("code");
							if (code.equals("200")) {
								
								JSONObject jsonObject_result = jsonObject.getJSONObject("result");
								JSONObject jsonObject_package = jsonObject_result.getJSONObject("package");
								
								// Read as an int and turned into text for the dialog label.
								amount = jsonObject_package.getInt("amount")+"";
								
								mIsBind = jsonObject_result.getString("is_phone_v");
								
								if (mIsBind.equals("1")) {
									ticketDialog();
								}
							}else if (code.equals("400")) {
								// Code "400" shows the server's own error_text; other codes give
								// no message.
								Toast.makeText(context, jsonObject.getString("error_text"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
					}
				});
				
			}else {
				Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}
			
		}else {
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 绑定成功提示
	 */
	private void ticketDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.bind_success_dialog);
    	// Outside taps do not dismiss it, so the user must choose one of the two buttons.
    	dialog.setCanceledOnTouchOutside(false);//设置点击对话框之外的区域不响应
        TextView know = (TextView) window.findViewById(R.id.tv_know);
        TextView mSee = (TextView) window.findViewById(R.id.tv_gosee);
        
        TextView mAmount = (TextView) window.findViewById(R.id.tv_amountss);
        
        mAmount.setText(amount);
        
        know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each button starts the next screen, finishes this activity and then closes the
				// dialog.
				startActivity(new Intent(BindPhoneNumActivity.this, HomeMainActivity.class));
				finish();
				dialog.cancel();
			}
		});
        
        mSee.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(BindPhoneNumActivity.this, MineTicketActivity.class);
				// The ticket screen is launched with TAGS set to "bindphone".
				i.putExtra("TAGS", "bindphone");
				startActivity(i);
				finish();
				dialog.cancel();
			}
		});
	}

}
