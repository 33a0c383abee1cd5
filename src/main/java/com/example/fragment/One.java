/*
 * Shows a pull-to-refresh list of goods for the first category, fetched page by page from the
 * lists endpoint. onCreateView builds the list view, its adapter and the refresh listener. Pulling
 * down asks for page 1, pulling up advances page, and both go through getList. getList posts the
 * URL, parses the JSON result into FindItemInfo items added to the shared list, and notifies the
 * adapter. The page field is shared between the listeners and the response handler, so it must be
 * set before getList is called.
 */
package com.example.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.FindItemInfo;
import com.quasato.adapter.FindGoodAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.R;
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
 * 第一个分类的初页面
 */
public class One extends Fragment {
	private PullToRefreshListView listview;
	View view;
	/**
	 * Current 1-based page. The listeners change it before each request, the response handler
	 * reads it to decide between replacing and appending, and a failed request rolls back a
	 * pull-up increment.
	 */
	int page = 1;
	private List<FindItemInfo> list;
	private FindItemInfo info;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Starts true and is only set false when a response leaves the list empty; nothing in this
	 * class sets it back, so once false the list stays marked as having no more data.
	 */
	boolean hasMoreData = true;
	private ListView mListView;
	private FindGoodAdapter adapter;
	private String version;
	private String hash;
	private boolean mIsStart = true;

	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		view = inflater.inflate(R.layout.all_circle, null);
		version = QuasatoApplication.getVersion(getActivity());
		hash = SharedPreferencesUtil.getData(getActivity(), "hash", "");
		listview = (PullToRefreshListView) view.findViewById(R.id.pull_listview);
		listview.doPullRefreshing(true, 300);
		listview.setPullLoadEnabled(true);
		setLastUpdateTime();
		// The list and the adapter share one List instance, so getList changes it in place and
		// only needs notifyDataSetChanged to redraw.
		list = new ArrayList<FindItemInfo>();
		adapter = new FindGoodAdapter(getActivity(), list);
		mListView = listview.getRefreshableView();
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts from page 1 so the response handler clears the old items
				// instead of appending.
				page = 1;
				mIsStart = true;
				getList("https://api2.app.example/lists?"
						+ "hash=" + hash + "&&v=" + version + "&&page="
						+ page);
				System.out.println();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				// Incremented before the request, so after the first page the next pull-up asks
				// for page 2; onFailure undoes this step.
				page++;
				getList("https://api2.app.example/lists?" + "hash=" + hash
						+ "&&v=" + version + "&&page=" + page);
			}
		});
		return view;
	}

	public void getList(String url) {
		if (NetUtil.isNetworkConnected(getActivity())) {
			HttpUrl.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The body is decoded with the platform default charset, and page is read here
					// when the response arrives, not when the request was sent.
					String content = new String(arg2);
					// For page 1 the old items are dropped and the adapter is told at once, so a
					// first-page response replaces the list rather than appending to it.
					if (page == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					try {
						JSONObject obj = new JSONObject(content);
						// The code field is compared as a string; only "200" fills the list and
						// ends the pull indicators.
						if (obj.getString("code").equals("200")) {
							JSONArray result = obj.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								JSONObject json = result.getJSONObject(i);
								String goods_ids = json.getString("goods_ids");
								String userlogo = json.getString("userlogo");
								String username = json.getString("username");
								String id = json.getString("id");
								String price = json.getString("price");
								JSONArray pictures = json
										.getJSONArray("picture");
								List<String> picList = new ArrayList<String>();
								for (int j = 0; j < pictures.length(); j++) {
									if (pictures.length() != 0) {
										picList.add(pictures.getString(j));
									}
								}
								String title = json.getString("title");
								String radio = json.getString("radio");
								String desc = json.getString("desc");
								String goods_oldprice = json.getString("goods_oldprice");
								info = new FindItemInfo(userlogo, username,
										price, picList, title, radio, desc, id,
										goods_ids, goods_oldprice);
								list.add(info);
							}
							// After page 1 cleared the list, an empty result leaves size 0, so the
							// list view is hidden and no more data is flagged. On a later page an
							// empty result keeps the earlier items, so size stays above 0 and
							// hasMoreData is unchanged.
							if (list.size() != 0) {
								adapter.notifyDataSetChanged();
							} else {
								listview.setVisibility(View.GONE);
								hasMoreData = false;
							}
							// Both indicators are ended because the same handler serves pull-down
							// and pull-up requests.
							listview.onPullDownRefreshComplete();
							listview.onPullUpRefreshComplete();
							listview.setHasMoreData(hasMoreData);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// The list may already have been cleared or partly filled when parsing
						// fails, so the adapter is refreshed to match it.
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// The toast is only shown while the fragment is attached, since getActivity
					// returns null otherwise.
					if (getActivity() != null) Toast.makeText(getActivity(), "数据请求失败",
							Toast.LENGTH_SHORT).show();
					// Rolls back the pull-up increment so the next pull-up retries the same page:
					// a failure on page 3 leaves page at 2, and the next pull-up asks for 3 again.
					if (page > 1) page--;
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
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
		// A zero time yields an empty label instead of a formatted epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}
