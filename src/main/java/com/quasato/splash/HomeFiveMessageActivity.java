/*
 * Shows a paged, pull-to-refresh list of special offers, each entry holding a logo, an id and its
 * own list of goods, under a header row that opens the notification screen. Pulling down reloads
 * from page 1, and pulling up asks for the next page. requestData posts the page, a fixed limit of
 * 6 and the stored hash. The JSON response is turned into SpecialInfo objects appended to the list
 * that the ImageAdapter displays.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.http.HttpUrl;
import com.example.vo.SpecialContentInfo;
import com.example.vo.SpecialInfo;
import com.quasato.adapter.ImageAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFiveMessageActivity extends Activity implements View.OnClickListener {
	/**
	 * Scratch fields overwritten for every parsed entry and good; after a response they hold only
	 * the last values read.
	 */
	private String titlePic,id,icon,name,oldPrice,price,goodId,url,mActiveId,activePic;
	private TextView go_back;
	private ImageAdapter adapter;
	private View headView;
	private List<String> listId,list3,list4;
	private List<SpecialInfo> list;
	private List<SpecialContentInfo> list2;
	private ListView mListView;
	private SpecialContentInfo info2;
	private SpecialInfo info;
	private RelativeLayout re_notifacation;
	/**
	 * Month-day hour:minute, two digits each, used for the pull-to-refresh last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"MM-dd HH:mm");
	private PullToRefreshListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_five_message);
		initView();
		
	}
	
	private void initView() {
		listview = (PullToRefreshListView) findViewById(R.id.five_message_listview);
		go_back = (TextView) findViewById(R.id.five_message_goback);
		go_back.setOnClickListener(this);
		
		listview.doPullRefreshing(true, 300);
		listview.setPullLoadEnabled(true);
		setLastUpdateTime();
		list = new ArrayList<SpecialInfo>();
		adapter = new ImageAdapter(this, list);
		mListView = listview.getRefreshableView();
		
		// The header is attached before setAdapter, which older ListView versions require for
		// addHeaderView to take effect.
		headView = LayoutInflater.from(this).inflate(R.layout.home_five_message_head, null);
		re_notifacation = (RelativeLayout) headView.findViewById(R.id.five_message_notifacation);
		re_notifacation.setOnClickListener(this);
		mListView.addHeaderView(headView);
		mListView.setDivider(null);
		mListView.setDividerHeight(15);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts paging, so the response handler clears the list before adding
				// page 1.
				page = 1;
				requestData(page);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up advances the shared counter before the request; for example, after pages
				// 1 and 2 it sends page 3, which with limit 6 can add up to six entries after the
				// first twelve.
				page++;
				requestData(page);
				
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.five_message_goback:
			finish();
			break;
		case R.id.five_message_notifacation:
			Intent intent = new Intent(HomeFiveMessageActivity.this,MessageActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero timestamp yields an empty label instead of a formatted time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	private int page = 1;
	/**
	 * The page arrives as a final copy so the callback compares the page this request asked for,
	 * not the field, which another pull may have changed in the meantime. With no network
	 * connection nothing is sent and neither completion call below runs.
	 */
	private void requestData(final int page2) {
		if (NetUtil.isNetworkConnected(this)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("page", page2+"");
			map.put("limit", "6");
			HttpUrl.post("https://api2.shop.example/album/special?hash="+SharedPreferencesUtil.getData(HomeFiveMessageActivity.this, "hash", ""), map, new AsyncHttpResponseHandler() {

				// An HTTP failure is ignored, leaving the list and both refresh indicators as they
				// were.
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] arg1, byte[] responseBody) {
					String result = new String(responseBody);
					// A JSONException anywhere below is only logged; the completion calls are then
					// skipped, and entries added before the error stay in the list.
					try {
						JSONObject json = new JSONObject(result);
						String code = json.getString("code");
						// Only code "200" changes the list; any other code skips parsing but still
						// refreshes the adapter and ends both refresh indicators.
						if (code.equals("200")) {
							if (page2 == 1) list.clear();
							JSONArray result_json = json.getJSONArray("result");
							for (int i = 0; i < result_json.length(); i++) {
								JSONObject jsonObject = result_json.getJSONObject(i);
								titlePic = jsonObject.getString("logo");
								id = jsonObject.getString("id");
								// A new goods list for each entry, so each SpecialInfo keeps its
								// own goods instead of sharing one list.
								list2 = new ArrayList<SpecialContentInfo>();
								JSONArray jsonArray2 = jsonObject.getJSONArray("goods");
								for (int j = 0; j < jsonArray2.length(); j++) {
									JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
									goodId = jsonObject2.getString("id");
									icon = jsonObject2.getString("logo");
									name = jsonObject2.getString("name");
									price = jsonObject2.getString("price");
									oldPrice = jsonObject2.getString("old_price");
									info2 = new SpecialContentInfo(icon, name, price, oldPrice, goodId);
									list2.add(info2);
								}
								info = new SpecialInfo(titlePic, id, list2);
								list.add(info);
							}
						}
						adapter.notifyDataSetChanged();
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
		});
		}
	}

}
