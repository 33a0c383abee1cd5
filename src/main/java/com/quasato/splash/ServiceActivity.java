/*
 * Shows the terms of service in a WebView on a screen without a title bar, with JavaScript enabled
 * before the page loads. The screen is passed to the application object's addActivity, and the
 * back label finishes it.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasato.service.QuasatoApplication;

/**
 * 服务条款
 */
public class ServiceActivity extends Activity {
	private TextView go_back;
	private WebView webview;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service);
		QuasatoApplication.getInstance().addActivity(this);
		go_back = (TextView) findViewById(R.id.service_goback);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.server_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://www.app.example/help/service/?from=android");
	}
}
