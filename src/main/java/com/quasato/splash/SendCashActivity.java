/*
 * Shows a fixed web page in a WebView with a looping frame-animation overlay, which is hidden once
 * the page reports full progress; the back text only finishes the activity.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SendCashActivity extends Activity{

	private Context context;
	private TextView goBack;
	private WebView webView;
	private LinearLayout progresDialog;
	private ImageView imageView;
	private AnimationDrawable mLoadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_cash);

		context = this;
		goBack = (TextView) findViewById(R.id.mine_reward_goback);
        progresDialog = (LinearLayout)findViewById(R.id.ll_progress_dialog);
        imageView = (ImageView)findViewById(R.id.loading_icon);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        progresDialog.setVisibility(View.VISIBLE);
        // The animation is set as the ImageView background and read back as an AnimationDrawable,
        // so the loading_anim resource has to produce that drawable type.
        imageView.setBackgroundResource(R.anim.loading_anim);
        mLoadAnim = (AnimationDrawable) imageView.getBackground();
        mLoadAnim.start();
		webView = (WebView) findViewById(R.id.wv_reward);
		webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and only the value 100 stops the animation and
                // hides the overlay. If the page never completes, the overlay stays visible.
                if(newProgress==100){
                    mLoadAnim.stop();
                    progresDialog.setVisibility(View.GONE);
                }
            }
        });
		// The chrome client is attached before loading, so it receives the first progress
		// callbacks.
		webView.loadUrl("http://www.sample-app.example/event/aboutevent");
	}
}
