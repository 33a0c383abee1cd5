/*
 * Fetches a paged feed of "shangpinqingdan" posts as JSON and shows it in a pull-to-refresh list.
 * Pulling down sets page to 1 and pulling up increments it; both go through getList, whose async
 * handler turns each entry into a HomeTwoInfo, adds it to the list the adapter also holds and asks
 * for a redraw. The listeners and the callbacks share the page field, and a failed request rolls
 * the increment back. When shown, the tab stores its index in Constant.hometwo_item.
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

public class HomeTwoTabTwo extends Fragment
{
	private View view;
	private PullToRefreshListView listview;
	private HomeTwoListViewAdapter adapter;
	private List<HomeTwoInfo> list;
	int page = 1;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ListView mListView;
	boolean hasMoreData = true;
	private String version,hash;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		view = inflater.inflate(R.layout.home_two_two, null);
		version = QuasatoApplication.getVersion(getActivity());
		hash = SharedPreferencesUtil.getData(getActivity(),"hash","");
		listview = (PullToRefreshListView) view.findViewById(R.id.home_two_twoListView);
		list = new ArrayList<HomeTwoInfo>();
		// The adapter keeps this exact list instance, so the response handler fills and clears it
		// in place instead of replacing it.
		adapter = new HomeTwoListViewAdapter(getActivity(), list);
		mListView=listview.getRefreshableView();
		mListView.setDivider(null);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		setLastUpdateTime();
		listview.doPullRefreshing(true,200);
		listview.setPullLoadEnabled(true);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(adapter);
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A refresh reloads from the first page
				page = 1;
				getList("https://api.feed.example/posts?type=shangpinqingdan&&page="+page+"&version="+version+"&hash="+hash);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// Incrementing before the call makes the request ask for the following page;
				// onFailure undoes it so a retry repeats that page.
				page++;
				getList("https://api.feed.example/posts?type=shangpinqingdan&&page="+page+"&version="+version+"&hash="+hash);
			}
		});

		setLastUpdateTime();
		listview.doPullRefreshing(true, 200);
		return view;
	}

	private void setLastUpdateTime()
	{
		String text = formatDateTime(System.currentTimeMillis());
		listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time)
	{
		if (0 == time)
		{
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	public void getList(String url)
	{

		if (NetUtil.isNetworkConnected(getActivity()))
		{
			Map<String, String> map = new HashMap<String, String>();
			
			HttpUrl.post(url, map, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
				{
					String content = new String(responseBody);
					// A request for page 1 is a refresh, so existing rows are removed before
					// parsing and the response replaces them; other pages append. With the clear
					// done first, a parse error leaves the list empty and the catch block shows it
					// so.
					if(page==1){
						list.clear();
					}
					try
					{
						JSONObject j = new JSONObject(content);
						JSONArray ja = j.getJSONArray("result");
						// All these keys must be present in every entry; a missing one throws
						// JSONException, which ends the loop and keeps entries already added. The
						// post's "id" goes in as groupid and "view_num" as comments.
						for (int i = 0; i < ja.length(); i++)
						{
							JSONObject jj = ja.getJSONObject(i);
							String logo = jj.getString("logo");
							int like= jj.getInt("like");
							String title = jj.getString("title");
							String comments = jj.getString("view_num");
							String ups = jj.getString("ups");
							JSONObject user = jj.getJSONObject("user");
							String user_name = user.getString("username");
							String user_logo = user.getString("logo");
							String domain = user.getString("domain");
							JSONObject group = jj.getJSONObject("group");
							String groupname = group.getString("name");
							String groupid = jj.getString("id");
							HomeTwoInfo info = new HomeTwoInfo(like,logo, title, user_name, user_logo, groupname,groupid,domain,comments,ups);
							list.add(info);
						}
						// The size checked is the whole list's: an empty first page hides the list
						// and sets hasMoreData false, but an empty page 4 still has earlier rows,
						// so the list remains visible and hasMoreData keeps its value.
						if (list.size() != 0)
						{
							adapter.notifyDataSetChanged();
						}
						else
						{
							listview.setVisibility(View.GONE);
							hasMoreData = false;
						}

						// Both indicators are completed, as the handler does not know whether a
						// pull-down or a pull-up made the request.
						listview.onPullDownRefreshComplete();
						listview.onPullUpRefreshComplete();
						listview.setHasMoreData(hasMoreData);

					}
					catch (JSONException e)
					{
						e.printStackTrace();
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
					if (getActivity() != null) Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_SHORT).show();
					// Example: if loading page 4 fails, page returns to 3 and the next pull-up
					// requests 4 again; a failure at page 1 leaves it at 1.
					if (page > 1) page--;
					listview.onPullDownRefreshComplete();
					listview.onPullUpRefreshComplete();
				}
			});
		}
		else
		{
			Toast.makeText(getActivity(), "请检查当前网络", Toast.LENGTH_SHORT).show();
			
		}
		
		
	}
	/**
	 * Becoming visible stores 1 in the shared Constant.hometwo_item; becoming hidden does not
	 * touch it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){	   
	    super.setUserVisibleHint(isVisibleToUser);
	    if(isVisibleToUser){
	    	Constant.hometwo_item=1;
	    }
	}
}
