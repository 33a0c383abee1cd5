/*
 * Shows one domain owner's posts in a pull-to-refresh list. The domain comes from the fragment's
 * arguments. Pulling down or up calls getList with the posts URL built from that domain and the
 * hash read from shared preferences at that moment. getList posts with an empty parameter map,
 * reads the owner's username, brief and logo from result, and builds one HomeFiveInfo per post
 * that carries both those owner fields and the post's own fields. The items go into the list the
 * adapter shares, and the pull indicators are closed after parsing.
 */
package com.example.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.HomeFiveInfo;
import com.quasato.adapter.HomeFiveMasterAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.ProgressDialogUtils;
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

public class PersonMasterFragment extends Fragment {
	private PullToRefreshListView listview;
	private TextView personMaster;
	private HomeFiveMasterAdapter adapter;
	View view;
	/**
	 * Nothing in this class changes page, so it stays 1 and every successful response clears the
	 * list before refilling it.
	 */
	int page = 1;
	private List<HomeFiveInfo> list;
	private Message msg;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	boolean hasMoreData = true;
	private ListView mListView;
	public ProgressDialogUtils progressDialog;
	String domain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment must be created with an arguments Bundle, or getArguments returns null and
		// this line throws.
		domain = getArguments().getString("domain");
		view = inflater.inflate(R.layout.person_circle_layout, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.xistview);
		listview.doPullRefreshing(true, 300);
		listview.setPullLoadEnabled(true);
		setLastUpdateTime();
		list = new ArrayList<HomeFiveInfo>();
		adapter = new HomeFiveMasterAdapter(getActivity(), list);
		mListView = listview.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The hash is read from shared preferences on every pull, so a hash saved after
				// the view was created is used by the next request.
				getList("https://api2.app.example/domain/posts?"
						+ "domain=" + Uri.encode(domain) + "&hash="
						+ SharedPreferencesUtil.getData(getActivity(), "hash", ""));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Identical to the pull-down request: there is no page parameter, so a pull-up
				// reloads the same posts rather than fetching more.
				getList("https://api2.app.example/domain/posts"+"?domain=" + Uri.encode(domain) + "&hash="
						+ SharedPreferencesUtil.getData(getActivity(), "hash", ""));
			}
		});
		return view;
	}

	public void getList(String url) {
		if (NetUtil.isNetworkConnected(getActivity())) {
			// An empty map is sent as the post parameters; the query values travel only in the
			// URL.
			Map<String, String> map = new HashMap<String, String>();
			HttpUrl.post(
					url, map, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String content = new String(arg2);
							System.out.println(content + "---------postssss");
							if (page == 1) {
								list.clear();
							}
							try {
								JSONObject j = new JSONObject(content);
								// The owner's username, brief and logo are read once per response
								// and copied into every post item built below.
								JSONObject jj = j.getJSONObject("result");
								String username = jj.getString("username");
								String brief = jj.getString("brief");
								String logo = jj.getString("logo");
								if (!TextUtils.isEmpty("posts")) {
									JSONArray p = jj.getJSONArray("posts");
									for (int i = 0; i < p.length(); i++) {
										JSONObject post = p.getJSONObject(i);
										String id = post.getString("id");
										String post_logo = post.getString("logo");
										String title = post.getString("title");
										JSONObject user = post.getJSONObject("user");
										String post_username = user.getString("username");
										// This local shadows the domain field, so each item gets
										// the post author's domain from the response, not the
										// domain this fragment was opened with.
										String domain = user.getString("domain");

										HomeFiveInfo info = new HomeFiveInfo(logo,
												username, brief, post_logo, post_username,
												title, id, domain);
										list.add(info);
									}
									// Because page 1 always clears the list first, a response with
									// an empty posts array hides the list view and sets
									// hasMoreData to false, and nothing here makes the view
									// visible again.
									if (list.size() != 0) {
										adapter.notifyDataSetChanged();
									} else {
										listview.setVisibility(View.GONE);
										hasMoreData = false;
									}
									// Both indicators are closed because either pull direction can
									// have started this request.
									listview.onPullDownRefreshComplete();
									listview.onPullUpRefreshComplete();
									listview.setHasMoreData(hasMoreData);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							// On failure only a toast is shown; the list keeps its current items.
							Toast.makeText(getActivity(), "数据请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(getActivity(), "请检查当前网络",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time yields an empty label rather than a formatted epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

}
