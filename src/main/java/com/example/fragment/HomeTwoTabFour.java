/*
 * Shows a paged, pull-to-refresh list of posts fetched with type=meirong. onCreateView builds the
 * list and the adapter over one shared list. It registers a listener whose pull-down and pull-up
 * handlers set the page and call getList. getList posts the URL and turns each result entry, with
 * its user and group objects, into a HomeTwoInfo. It then refreshes the view and the has-more-data
 * flag. When the fragment becomes visible, it records 3 in Constant.hometwo_item.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.HomeTwoInfo;
import com.quasato.adapter.HomeTwoListViewAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.R;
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

public class HomeTwoTabFour extends Fragment {
	private View view;
	private String hash;
	private String version;
	private List<HomeTwoInfo> list;
	/**
	 * Pull-down sets the page to 1, pull-up adds one, and a failure above page 1 subtracts one
	 * again.
	 */
	int page=1;
	private PullToRefreshListView listview;
	private ListView mListView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private HomeTwoListViewAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_two_two, null);
		// The version and the stored hash (empty string if absent) go into every request URL.
		version = QuasatoApplication.getVersion(getActivity());
		hash = SharedPreferencesUtil.getData(getActivity(), "hash", "");
		listview = (PullToRefreshListView) view.findViewById(R.id.home_two_twoListView);
		list = new ArrayList<HomeTwoInfo>();
		// The adapter reads this same list, which getList clears and fills before notifying it.
		adapter = new HomeTwoListViewAdapter(getActivity(), list);
		mListView = listview.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		setLastUpdateTime();
		listview.doPullRefreshing(true, 200);
		listview.setPullLoadEnabled(true);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 makes onSuccess clear the list first, so a pull-down replaces the rows.
				page = 1;
				getList("https://api.shop.example/posts?type=meirong&page="+page+"&version="+version+"&hash="+hash);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getList("https://api.shop.example/posts?type=meirong&page="+page+"&version="+version+"&hash="+hash);
			}
		});
	
		setLastUpdateTime();
		listview.doPullRefreshing(true, 200);
		return view;
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
    
	/**
	 * Starts true and becomes false only when a reply leaves the list empty. Its value is passed
	 * to setHasMoreData after each parsed reply.
	 */
	boolean hasMoreData  = true;
	public void getList(String url){
		// Offline, only a toast is shown and nothing is requested.
		if (NetUtil.isNetworkConnected(getActivity())) {
			Map<String,String> map =  new HashMap<String,String>();
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String content = new String(arg2);
					// The list is cleared when the reply arrives, so earlier rows stay visible
					// while page 1 loads.
					if(page == 1){
						list.clear();
					}
					JSONObject j;
					try {
						j = new JSONObject(content);
						// No status code is read; a missing "result" array throws straight to the
						// catch.
						JSONArray ja =j.getJSONArray("result");
						
						for(int i=0;i<ja.length();i++){
							JSONObject jj = ja.getJSONObject(i);
							String logo  = jj.getString("logo");
							int like  = jj.getInt("like");
							String title  = jj.getString("title");
							String comments  = jj.getString("view_num");
							String ups  = jj.getString("ups");
							
							JSONObject user =jj.getJSONObject("user");
							String user_name  = user.getString("username") ;
							String user_logo = user.getString("logo");
							String domain= user.getString("domain");
							
							
							JSONObject group =jj.getJSONObject("group");
							String groupname  = group.getString("name") ;
							// The id is taken from the post entry, not from the nested group.
							String groupid = jj.getString("id");
							HomeTwoInfo info =new HomeTwoInfo(like, logo, title, user_name, user_logo,groupname,groupid,domain,comments,ups);
							list.add(info);
						
						}
						
						// A list still empty after a reply hides the whole pull-to-refresh view.
						if(list.size()!=0){
							adapter.notifyDataSetChanged();
						}else{
							listview.setVisibility(View.GONE);
							hasMoreData   = false ;
						}
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
						
						listview.setHasMoreData(hasMoreData);
				
					} catch (JSONException e) {
						e.printStackTrace();
						// Rows parsed before the error are still shown; the indicators are not
						// stopped on this path.
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// getActivity is null once the fragment is detached, so the toast is skipped
					// then.
					if (getActivity() != null) Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_SHORT).show();
					// Example: a failed pull-up to page 3 sets page back to 2, and the next
					// pull-up retries 3.
					if (page > 1) page--;
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
				}
			});
		} else {
			Toast.makeText(getActivity(), "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// A value of 3 marks this tab as the visible one for code that reads
			// Constant.hometwo_item.
			Constant.hometwo_item = 3;
		}else{
			System.out.println("fourfalse");
		}
	}
}
