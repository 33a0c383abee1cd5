/*
 * Shows a screen with a back button and a notification row. Tapping the row swaps which of two
 * icons, open or closed, is visible, and that state lives only in view visibility. Umeng analytics
 * is told of each resume and pause.
 */
package com.quasato.splash;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasato.service.QuasatoApplication;
import com.umeng.analytics.MobclickAgent;

public class MsgSendActivity extends BaseActivity {

	private TextView goBack;
	private RelativeLayout notification;
	private ImageView msgOpen,msgClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_send);
		QuasatoApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		goBack = (TextView) findViewById(R.id.msg_send_goback);
		notification = (RelativeLayout) findViewById(R.id.msg_send_notification);
		msgOpen = (ImageView) findViewById(R.id.msg_send_open_notification);
		msgClose = (ImageView) findViewById(R.id.msg_send_close_notification);
		// Both views use the activity as their click listener, and onClick routes by view id.
		goBack.setOnClickListener(this);
		notification.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msg_send, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_send_goback:
			finish();
			break;
		case R.id.msg_send_notification:
			// Exactly one of the two icons is visible at a time and the tap swaps them. Nothing is
			// saved, so a new instance starts from the layout's initial visibility.
			if (msgOpen.getVisibility() == View.VISIBLE) {
				msgOpen.setVisibility(View.INVISIBLE);
				msgClose.setVisibility(View.VISIBLE);
			}else{
				msgOpen.setVisibility(View.VISIBLE);
				msgClose.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so MobclickAgent can track session time for this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
}
