/*
 * Shows a notification's target page in a JavaScript-enabled WebView, taking the address from the
 * to_url extra and adding a from=android query marker. A looping loading animation covers the page
 * until the WebChromeClient reports full progress, and the back label closes the screen.
 */
package com.quasato.splash;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasato.service.QuasatoApplication;

public class MessageWebView extends Activity {
	private String to_url;
	private ImageView imageView;
	private WebView web;
	private AnimationDrawable mLoadAnim;
	private LinearLayout progresDialog;
	private TextView go_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_webview);
		QuasatoApplication.getInstance().addActivity(this);
		to_url = getIntent().getStringExtra("to_url");
		go_back = (TextView) findViewById(R.id.message_webview_go_back);
		progresDialog = (LinearLayout) findViewById(R.id.ll_progress_dialog);
		imageView = (ImageView) findViewById(R.id.loading_icon);
		go_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		web = (WebView) findViewById(R.id.messagewebview);
		web.getSettings().setJavaScriptEnabled(true);
		// The overlay and animation start before the address check, so the early exit below has to
		// stop the animation as well.
		progresDialog.setVisibility(View.VISIBLE);
		imageView.setBackgroundResource(R.anim.loading_anim);
		mLoadAnim = (AnimationDrawable) imageView.getBackground();
		mLoadAnim.start();
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; only completion hides the overlay, so a page that
				// never reaches 100 keeps it shown.
				if (newProgress == 100) {
					mLoadAnim.stop();
					progresDialog.setVisibility(View.GONE);
				}
			}
		});
		// isNetworkUrl rejects null and non-http(s) addresses, so a missing to_url extra closes
		// the screen without loading anything.
		if (!URLUtil.isNetworkUrl(to_url)) {
			mLoadAnim.stop();
			finish();
			return;
		}
		web.loadUrl(to_url + "?from=android");

	}
}
