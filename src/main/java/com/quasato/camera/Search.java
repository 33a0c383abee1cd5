/*
 * Lets the user search server tags in one category and pick one or create a new one. The "find"
 * extra (brand "品牌", location "地点" or price "价格") sets the request type and the input hint. Text
 * edits and pull gestures call getList, which posts to tag/search and fills the shared list that
 * the adapter shows. Tapping a result, or "done" (tagAdd, which creates the tag), writes the tag
 * id and a flag into PreviewPhoto's static fields, then finishes with title "200" and the name.
 * The return button and back key finish with title "400". The page field is shared by the refresh
 * listener, the text watcher and the failure rollback.
 */
package com.quasato.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.AllCircle;
import com.example.vo.PicturesInfo;
import com.quasato.adapter.DiaLogListViewAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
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

public class Search extends Activity implements View.OnClickListener {

	/**
	 * Container of the "done" button; it is visible only while the input box holds text.
	 */
	private RelativeLayout re;// 完成
	private TextView text;// 完成按钮字体
	private EditText edittext;// 输入框
	private TextView go_back;// 返回
	private String hint_find;// 提示内容
	private String version;// 版本号
	private String hash;// 身份凭证
	private String type;// 类型
	/**
	 * Next page to request: reset to 1 on new text or pull-down, raised on pull-up, lowered again
	 * when a request fails.
	 */
	int page=1;//页数
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");// 格式化时间
	private PullToRefreshListView listview;// 可上拉下拉
	private List<AllCircle> list;
	DiaLogListViewAdapter adapter;
	private ListView mListView;
	/**
	 * Stays true until a page comes back empty or the whole list is empty; passed to the list view
	 * to stop further pull-up loads.
	 */
	boolean  hasMoreData = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_search);
		initView(); // 初始化

	}

	private void initView() {
		//创建一个list数据
		List<String> list1=new ArrayList<String>();
		// The sample list built here is only converted to JSON and printed; nothing below reads
		// it.
		list1.add("1");
		list1.add("2");
		list1.add("3");
		PicturesInfo p=new PicturesInfo("张三",list1);
		PicturesInfo p1=new PicturesInfo("里斯",list1);
		PicturesInfo p2=new PicturesInfo("王五",list1);
		PicturesInfo p3=new PicturesInfo("赵六",list1);
		List<PicturesInfo> info=new ArrayList<PicturesInfo>();
		//添加到整体的数据中
		info.add(p);
		info.add(p1);
		info.add(p2);
		info.add(p3);
		//将一个对象转换成json字符串
		Gson g=new Gson();
		String json=g.toJson(info);
		System.out.println("+++"+json);
		hint_find = getIntent().getStringExtra("find");
		// hint_find must be non-null here; brand maps to type "2", location to "3" and price to
		// "4", and any other value leaves type null.
		if(hint_find.equals("品牌")){
			type = "2";
		}else if(hint_find.equals("地点")){
			type = "3";
		}else if(hint_find.equals("价格")){
			type = "4";
		}
		// The identity hash falls back to "" when none is stored and goes with every request
		// below.
		hash = SharedPreferencesUtil.getData(Search.this, "hash", "");
		listview= (PullToRefreshListView) findViewById(R.id.camera_serarch_ListView);
		list=new ArrayList<AllCircle>();
		adapter= new DiaLogListViewAdapter(Search.this, list);
		mListView = listview.getRefreshableView();
		//去掉menu之间的分割线
		mListView.setDivider(null);
		//去掉阴影
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		setLastUpdateTime();

		// 手动刷新
		listview.doPullRefreshing(true, 200);

		// 允许上拉
		listview.setPullLoadEnabled(true);
		//去掉阴影
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter wraps the same list object that getList clears and refills, so
		// notifyDataSetChanged is enough to redraw it.
		mListView.setAdapter(adapter);
		//设置对lsitview的点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		long arg3) {
			// Brand stores the id in one_id, price in two_id and location in three_id; tagAdd uses
			// the same mapping.
			if (Search.this.hint_find.equals("品牌")) {
				PreviewPhoto.one_id=list.get(arg2).getId();
		}else if (Search.this.hint_find.equals("价格")) {
				PreviewPhoto.two_id=list.get(arg2).getId();
		}else if (Search.this.hint_find.equals("地点")) {
				PreviewPhoto.three_id=list.get(arg2).getId();
		}
		
		if (Search.this.hint_find.equals("品牌")) {
				PreviewPhoto.isone=true;
		}else if (Search.this.hint_find.equals("地点")) {
				PreviewPhoto.isthree=true;
		}else if (Search.this.hint_find.equals("价格")) {
				PreviewPhoto.istwo=true;
		}
		
		Intent intent=new Intent();
		intent.putExtra("title", "200");
		intent.putExtra("name", list.get(arg2).getName());
		// Every outcome returns RESULT_CANCELED, so the caller must read the "title" extra: "200"
		// means a tag was chosen and "400" means none was.
		Search.this.setResult(Activity.RESULT_CANCELED, intent);
		Search.this.finish();
			}
		});
		// Both callbacks read edittext, which is assigned later in this method, so no refresh
		// callback may run before that assignment.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getList("https://api.example/tag/search", page, version, edittext.getEditableText().toString(),type);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; onSuccess appends it because the page is not 1.
				page++;
				getList("https://api.example/tag/search", page, version, edittext.getEditableText().toString(),type);
			}
		});
		re = (RelativeLayout) findViewById(R.id.camera_serarch_re2);
		re.setOnClickListener(this);
		text = (TextView) findViewById(R.id.camera_serarch_text);
		edittext = (EditText) findViewById(R.id.camera_edittext);
		edittext.setHint("告诉小番茄们是什么" + hint_find + "...");
		go_back = (TextView) findViewById(R.id.search_finsh);
		go_back.setOnClickListener(this);
		// 输入框监听事件
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit restarts at page 1, so the next response replaces the list instead of
				// appending to it.
				page = 1;
				// 当输入框出现文字，就显示
				if (TextUtils.isEmpty(s)) {
					re.setVisibility(View.GONE);
				} else {
					re.setVisibility(View.VISIBLE);
				}

				// 当提示内容为“价格”的时候，则在后面加上人民币的符号。
				if (hint_find.equals("价格")) {
					// For a price search, typing "500" shows "500人民币" on the done button.
					text.setText(s + "人民币");
				} else {
					text.setText(s);
				}
				
				// afterTextChanged sends the same request again, so each edit issues two searches
				// with identical arguments.
				getList("https://api.example/tag/search", page, version, edittext.getEditableText().toString(),type);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				getList("https://api.example/tag/search", page, version, edittext.getEditableText().toString(),type);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_serarch_re2:// 完成
			
			// The text sent is the done-button label, so for a price search the new tag includes
			// the currency suffix.
			tagAdd(hash,text.getText().toString(),type);
			break;
		case R.id.search_finsh:// 返回
			Intent intent=new Intent();
			intent.putExtra("title", "400");
			Search.this.setResult(Activity.RESULT_CANCELED, intent);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置最后更新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; any other time is shown as month-day hour:minute.
		if (0 == time){
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	public void getList(final String url,final int page,String version,String q,String type) {
		// With no connection, nothing is sent and only a toast is shown.
		if (NetUtil.isNetworkConnected(Search.this)) {
			Map<String, String> map = new HashMap<String, String>();
			// 传的参数有验证密码hash，搜索词q，类型type，返回的页数page，以及版本号
			map.put("hash", hash);
			map.put("q", ""+q);
			map.put("type", type);
			map.put("page", ""+page);
			map.put("version", "" + version);
			// The hash is sent both in the query string and in the form body.
			HttpUrl.post(url + "?hash=" + hash, map, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String content = new String(arg2);
					System.out.println("++++" + content);
					// This reads the page parameter captured when the request was made, not the
					// field, so a later edit cannot change how this response is merged.
					if (page == 1) {
						list.clear(); // 清除所以集合
					}
					JSONObject json;
					try {
						json = new JSONObject(content);
						if (json.getString("code").equals("200")) {
							JSONArray tag = json.getJSONArray("result");
							for (int i = 0; i < tag.length(); i++) {
								JSONObject tagg = tag.getJSONObject(i);
								String id = tagg.getString("id");
								String name = tagg.getString("name");
								AllCircle info = new AllCircle(name,id);
								list.add(info);
							}
							// A page with no items sets hasMoreData to false, and the list view
							// then stops offering pull-up loads.
							hasMoreData = tag.length() != 0;
						}
						if (list.size() != 0) {
							listview.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else {
							listview.setVisibility(View.GONE);
							hasMoreData = false;
						}
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
						listview.setHasMoreData(hasMoreData);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// Undoes the pull-up increment so the next pull retries the same page. For
					// example, a failed page 3 sets page back to 2, and the next pull asks for 3
					// again; page never drops below 1.
					if (Search.this.page > 1) Search.this.page--;
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
					Toast.makeText(Search.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				}
			});

		} else {
			Toast.makeText(this, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 创建标签的方法
	 */
	public void tagAdd(String hash,final String q,final String type) {
		String url = "https://api.example/tag/ajax_add?hash=" + hash;
		Map<String, String> map = new HashMap<String, String>();
		map.put("q", q);//搜索词
		map.put("type", type);//类型
		HttpUrl.post(url, map, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result= new String(arg2);
					System.out.println(result+"---"+type+"--"+q);
					try {
						JSONObject obj =new JSONObject(result);
						// Any code other than "200" leaves the activity open with no message.
						if (obj.getString("code").equals("200")) {
							if (Search.this.hint_find.equals("品牌")) {
								PreviewPhoto.isone=true;
						}else if (Search.this.hint_find.equals("地点")) {
								PreviewPhoto.isthree=true;
						}else if (Search.this.hint_find.equals("价格")) {
								PreviewPhoto.istwo=true;
						}
						
						// The server returns the created tag, and its id and name are what the
						// caller receives, exactly as in a list tap.
						JSONObject re=obj.getJSONObject("result");
						String id=re.getString("id");
						String name=re.getString("name");
						
						if (Search.this.hint_find.equals("品牌")) {
							PreviewPhoto.one_id=id;
						}else if (Search.this.hint_find.equals("价格")) {
							PreviewPhoto.two_id=id;
						}else if (Search.this.hint_find.equals("地点")) {
							PreviewPhoto.three_id=id;
						}
						
						Intent intent=new Intent();
						intent.putExtra("title", "200");
						intent.putExtra("name", name);
						Search.this.setResult(Activity.RESULT_CANCELED, intent);
						Search.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			// On a network failure nothing happens, and the screen stays open.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
		
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    System.out.println("按下了back键 onBackPressed()");
	    
		Intent intent=new Intent();
		// Sends the same "400" result as the return button.
		intent.putExtra("title", "400");
		Search.this.setResult(Activity.RESULT_CANCELED, intent);
		this.finish();
	}
}
