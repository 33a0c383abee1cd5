/*
 * Opens the address passed in the webviewurl extra in a JavaScript-enabled WebView, tagged with a
 * from=android query marker, and closes from its back label.
 */
package com.quasato.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

public class MessageParticularsWebView extends Activity implements OnClickListener{
	WebView message_webView;
	TextView go_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_web);
		initView();
		
	}
	private void initView() {
		String url = getIntent().getExtras().getString("webviewurl");
		// URLUtil.isNetworkUrl rejects null and anything not http or https, so such input closes
		// the screen before the WebView or back label is set up.
		if (!URLUtil.isNetworkUrl(url)) {
			finish();
			return;
		}
		message_webView = (WebView) findViewById(R.id.message_webView);
		message_webView.getSettings().setJavaScriptEnabled(true);
		message_webView.loadUrl(url + "?from=android");
		go_back = (TextView) findViewById(R.id.message_webview_go_back);
		go_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_webview_go_back:
			finish();
			break;

		default:
			break;
		}
	}
}
