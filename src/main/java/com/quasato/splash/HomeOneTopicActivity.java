/*
 * Shows one post passed in as a serializable "posts" extra: its description is rendered as HTML in
 * a WebView, and the same description plus username, time, title and avatar fill the text and
 * image views. The back image closes the screen.
 */
package com.quasato.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.vo.Posts;
import com.quasato.manager.LoadImage;
import com.quasato.service.QuasatoApplication;
import com.umeng.analytics.MobclickAgent;

public class HomeOneTopicActivity extends Activity{
	TextView title,time,content,name;
	ImageView photo;
	TextView next,num,biaoti;
	WebView webView;
	Button button;
	ImageView finsh;
	ScrollView scroll;
	ListView imageListview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_one_topic);
		QuasatoApplication.getInstance().addActivity(this);
		initView();
		
		
	}

	private void initView() {
		// The intent must carry the "posts" extra; without extras or that key the lines below
		// throw.
		Posts topic = (Posts) getIntent().getExtras().getSerializable("posts");
		//加载webview
		webView=(WebView) findViewById(R.id.home_one_webView);  

		// The regex matches a single backslash, so every backslash is removed, e.g. <p
		// class=\"a\"> becomes <p class="a">.
		String topicDetails=topic.getDescription().replaceAll("\\\\", "");
		String mimeType = "text/html";        
		String encoding = "UTF-8";  
		// A null base URL loads the HTML with no origin, and about:blank is the history entry.
		webView.loadDataWithBaseURL(null, topicDetails, mimeType, encoding, "about:blank");        
		
		
		title=(TextView)findViewById(R.id.home_one_topic_title);
		time=(TextView)findViewById(R.id.home_one_topic_createtime);
		name=(TextView)findViewById(R.id.home_one_topic_name);
		content=(TextView)findViewById(R.id.home_one_topic_content);
		photo=(ImageView)findViewById(R.id.home_one_topic_photo);
		scroll=(ScrollView)findViewById(R.id.home_one_topic_scroll);
		//主动至顶
		scroll.smoothScrollTo(0, 0);
		
		// The title view shows the poster's username, and the name view below shows the post
		// title.
		title.setText(topic.getPosts_user_username());
		time.setText(topic.getCreate_time());
		name.setText(topic.getTitle());
		content.setText(topic.getDescription());
		LoadImage.loadImage(topic.getPosts_user_logo(), photo);
		
		biaoti=(TextView) findViewById(R.id.include_text2);
		biaoti.setText("详情");
		finsh=(ImageView) findViewById(R.id.include_image2);
		finsh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
//	友盟统计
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
