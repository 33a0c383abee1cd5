/*
 * Shows three account-binding rows and a back control. Tapping a row only swaps which of its two
 * status images is shown on screen, and no request is made. onCreate inflates the layout, wires
 * the listeners in initView and registers the activity with the application object, while onResume
 * and onPause report the lifecycle to MobclickAgent.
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

public class AccountBindActivity extends BaseActivity {

	private RelativeLayout bindWeChat, bindSina, bindQQ;
	private ImageView wechatOpen, wechatClose, sinaOpen, sinaClose, qqOpen,
			qqClose;
	private TextView goBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_bind);
		// Comes after setContentView because findViewById only finds views in the inflated layout.
		initView();
		QuasatoApplication.getInstance().addActivity(this);
	}

	private void initView() {
		goBack = (TextView) findViewById(R.id.bind_goback);
		bindWeChat = (RelativeLayout) findViewById(R.id.bind_wechat);
		bindSina = (RelativeLayout) findViewById(R.id.bind_weibo);
		bindQQ = (RelativeLayout) findViewById(R.id.bind_qq);

		wechatOpen = (ImageView) findViewById(R.id.wechat_open);
		wechatClose = (ImageView) findViewById(R.id.wechat_close);
		sinaOpen = (ImageView) findViewById(R.id.sina_open);
		sinaClose = (ImageView) findViewById(R.id.sina_close);
		qqOpen = (ImageView) findViewById(R.id.qq_open);
		qqClose = (ImageView) findViewById(R.id.qq_close);

		// The activity itself is the listener for all four views, and onClick tells them apart by
		// id.
		bindWeChat.setOnClickListener(this);
		bindSina.setOnClickListener(this);
		bindQQ.setOnClickListener(this);
		goBack.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.account_bind, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_goback:
			finish();
			break;
		case R.id.bind_wechat:
			// Each row toggles its pair of images. If the open image is visible, it is hidden and
			// the closed one is shown. Any other visibility, including GONE, shows the open image
			// again. INVISIBLE keeps the hidden image's layout space.
			if (wechatOpen.getVisibility() == View.VISIBLE) {
				wechatOpen.setVisibility(View.INVISIBLE);
				wechatClose.setVisibility(View.VISIBLE);
			} else {
				wechatClose.setVisibility(View.INVISIBLE);
				wechatOpen.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bind_weibo:
			if (sinaOpen.getVisibility() == View.VISIBLE) {
				sinaOpen.setVisibility(View.INVISIBLE);
				sinaClose.setVisibility(View.VISIBLE);
			} else {
				sinaClose.setVisibility(View.INVISIBLE);
				sinaOpen.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bind_qq:
			if (qqOpen.getVisibility() == View.VISIBLE) {
				qqOpen.setVisibility(View.INVISIBLE);
				qqClose.setVisibility(View.VISIBLE);
			} else {
				qqClose.setVisibility(View.INVISIBLE);
				qqOpen.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so each visible period of the activity is reported
		// to MobclickAgent between the two calls.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
