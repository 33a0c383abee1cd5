/*
 * Shows the user's notifications in a pull-to-refresh list, fetched as JSON pages from the
 * notification endpoint with the stored hash. Both pull gestures build a page URL and hand it to
 * getList. On a 200 code, getList parses each notification into a MessageInfo and appends it to
 * the shared list that the adapter renders. The page field is shared between the gesture handlers
 * and the response callback, which reads it only when the reply arrives. Tapping an item with a
 * to_url opens it in MessageWebView. The back arrow and the back key either close the screen or
 * return to HomeMainActivity, depending on the TAG extra.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.MessageInfo;
import com.quasato.adapter.MessageAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshBase.OnRefreshListener;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification list loaded page by page. Pull-down requests page 1 again, while pull-up increments
 * page first and then requests; a request that fails gives that page back.
 */
public class MessageActivity extends Activity {
	/**
	 * Accumulates items across pages; the adapter is built on this same instance, so changes show
	 * once notifyDataSetChanged is called.
	 */
	private List<MessageInfo> list;
	private MessageAdapter adapter;
	private MessageInfo info;
	private PullToRefreshListView listview;
	private TextView go_back;
	private ListView mListView;
	/**
	 * Month-day hour:minute with no year, used only for the last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private String hash;
	/**
	 * Last requested page, 1-based; pull-up raises it before its request is sent.
	 */
	int page =1;
	/**
	 * Once false, nothing shown sets it back to true, so later responses keep reporting no more
	 * data.
	 */
	boolean hasMoreData = true;
	/**
	 * Set from the TAG extra; when true, leaving starts HomeMainActivity instead of only
	 * finishing.
	 */
	boolean tag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message);
		QuasatoApplication.getInstance().addActivity(this);
		tag=getIntent().getBooleanExtra("TAG",false);
		hash = SharedPreferencesUtil.getData(this, "hash", "");
		initView();
	}
	private void initView() {
		go_back = (TextView) findViewById(R.id.message_go_back);
		go_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(tag){
				startActivity(new Intent(MessageActivity.this,HomeMainActivity.class));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);}
				else
					finish();
			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.message_listview);			
		listview.doPullRefreshing(true, 300);
		listview.setPullLoadEnabled(true);
		setLastUpdateTime();
		list = new ArrayList<MessageInfo>();
		adapter = new MessageAdapter(this, list);
		mListView = listview.getRefreshableView();	
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    page = 1;
    // The hash read in onCreate and the current page go straight into the query string.
    String url ="https://api.server.example/notification/newsystem?hash="+hash+"&page="+page;
    getList(url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				String url ="https://api.server.example/notification/newsystem?hash="+hash+"&page="+page;
				getList(url);
			}
			
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items whose to_url is empty or null do nothing when tapped; position indexes list
		// directly.
		if(!TextUtils.isEmpty(list.get(position).getTo_url())){
			Intent intent = new Intent(MessageActivity.this,MessageWebView.class);
			// MessageWebView reads the address from the "to_url" extra
			intent.putExtra("to_url",list.get(position).getTo_url());
			startActivity(intent);}
			}
		});
	}
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}
	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	public void getList(String url){
		// When offline, no request is sent: a toast is shown and the refresh ends.
		if(NetUtil.isNetworkConnected(this)){			
		HttpUrl.post(url, new AsyncHttpResponseHandler() {			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				System.out.println(content+"---");
				// Checked when the reply arrives: a page-1 reply clears the list even when its
				// code is not 200, which leaves the list empty.
				if(page == 1){
					list.clear();
				}
				System.out.println(content+"------");
				try {
					JSONObject obj = new JSONObject(content);
					// The code field is compared as the string "200"; any other value skips
					// parsing and only ends the refresh.
					if(obj.getString("code").equals("200")){
					JSONObject ob = obj.getJSONObject("result");
					JSONArray result = ob.getJSONArray("notification");
					// getString throws JSONException when a key is missing, ending the loop at
					// that item; items added before it stay in the list.
					for(int i=0; i<result.length();i++){
						JSONObject json = result.getJSONObject(i);
					String id = json.getString("id");
					String conten = json.getString("content");
					String to_url = json.getString("to_url");
					String post_id = json.getString("post_id");
					String comment_id = json.getString("comment_id");
					String create_time = json.getString("create_time");
					String is_read = json.getString("is_read");
					String datetime = json.getString("datetime");
					String subject = json.getString("subject");
					info = new MessageInfo(id,conten,to_url,post_id,comment_id,create_time,is_read,datetime,subject);
					list.add(info);
				        }
					// list.size() counts every loaded page. An empty page 3 after 20 items still
					// notifies and keeps hasMoreData true; only an empty list overall hides the
					// view.
					if(list.size()!=0){
					adapter.notifyDataSetChanged();	
					}else{
						listview.setVisibility(View.GONE);
						hasMoreData = false;
					}					
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
					listview.setHasMoreData(hasMoreData);
					}else{
						adapter.notifyDataSetChanged();
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
						// Example: pull-up moved page from 2 to 3 and the code is not 200, so page
						// returns to 2 and the next pull-up asks for 3 again.
						if (page > 1) page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(MessageActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				listview.onPullDownRefreshComplete();
				listview.onPullUpRefreshComplete();
				if (page > 1) page--;
			}
		});
		}else{Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
			listview.onPullDownRefreshComplete();
			listview.onPullUpRefreshComplete();
			if (page > 1) page--;
		}
	}
	@Override
	public void onBackPressed() {
		// Activity's default back handling already finishes this screen; with tag set,
		// HomeMainActivity is also started, as with the back arrow.
		super.onBackPressed();
		System.out.println("按下了back键 onBackPressed()");		
		if(!tag)finish();
		else{
		startActivity(new Intent(MessageActivity.this,HomeMainActivity.class));
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);}
	}
}
