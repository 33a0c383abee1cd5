/*
 * Lets the user type a feedback message and post it to a server endpoint whose URL comes from a
 * string resource. onCreate wires the back and submit text views to this activity's onClick.
 * Submit runs feedBack, which checks connectivity and non-blank text before posting a form map
 * holding a fixed contact value and the trimmed comment. The async handler parses the JSON reply
 * and, when its "code" field equals "200", replaces the input text and shows a toast. onResume and
 * onPause forward lifecycle events to the analytics agent.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedbackActivity extends Activity implements View.OnClickListener{
	
	private TextView goBack;
	private TextView submit;
	private EditText feedContent;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_feedback);
		
		// Keeps the activity as a Context so the anonymous response handler and the toasts can
		// reach it after onCreate returns.
		context = this;
		
		QuasatoApplication.getInstance().addActivity(this);

		goBack = (TextView) findViewById(R.id.userfeedback_goback);
		goBack.setOnClickListener(this);
		
		submit = (TextView) findViewById(R.id.tv_submit);
		submit.setOnClickListener(this);
		
		feedContent = (EditText) findViewById(R.id.sys_msg_frame);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_feedback, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.userfeedback_goback:
			finish();
			// The toast still works after finish() because finish only schedules teardown; the
			// activity is not yet destroyed here.
			Toast.makeText(context, "已取消反馈", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_submit:
			feedBack();
			break;
		}
		
	}
	
	private void feedBack(){
		if(NetUtil.isNetworkConnected(context)){
			// Because of trim, whitespace-only input such as "   " counts as empty and goes to the
			// else branch.
			if(!TextUtils.isEmpty(feedContent.getText().toString().trim())){
				String url = getString(R.string.feedback);
				Map<String, String> map = new HashMap<String, String>();
				map.put("contact", "info@mail.example");
				// The text is read and trimmed again here, so the posted comment carries no
				// leading or trailing whitespace.
				map.put("comment", feedContent.getText().toString().trim());
				HttpUrl.post(url, map, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String content = new String(responseBody);
						try {
							JSONObject jb = new JSONObject(content);
							// getString throws JSONException when "code" is absent, which falls
							// into the catch below.
							String code = jb.getString("code");
							// Any other code leaves the input unchanged and shows no message.
							if(code.equals("200")){
								feedContent.setText("反馈");
								Toast.makeText(context, "内容已发送", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
					
				});
			}else{
				System.out.println("============");
				Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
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
	
}
