/*
 * Shows a paged list of special albums, each with its goods, under a header holding two event
 * images. onCreateView attaches the header and a SpecialAdapter over the shared list, then starts
 * a pull-down refresh. Pull-down resets page to 1 and calls both requestData and activeData, while
 * pull-up calls only requestData for the next page. requestData posts the page number with a limit
 * of 6, parses each album and its goods into SpecialInfo and SpecialContentInfo, and appends them,
 * clearing first on page 1. activeData collects event logos, URLs and ids, and loads the first two
 * logos into the header images.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.http.HttpUrl;
import com.example.vo.SpecialContentInfo;
import com.example.vo.SpecialInfo;
import com.quasato.adapter.SpecialAdapter;
import com.quasato.manager.LoadImage;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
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

/******
 * 
 * @content 专题页面
 *
 */
@SuppressLint("SimpleDateFormat")@SuppressWarnings("deprecation")
public class SpecialFragment extends Fragment{
	public static final String TAG =  "SpecialFragment";
	private Context context;
	private View view;
	private PullToRefreshListView listView;
	/**
	 * Formats the last-updated label as month-day and 24-hour time, without year or seconds.
	 */
	private SimpleDateFormat      mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private ListView mListView;
	
	private SpecialAdapter adapter;
	/**
	 * Albums shown by SpecialAdapter. The adapter holds this same instance, so updates are
	 * in-place clear and add calls followed by notifyDataSetChanged.
	 */
	private List<SpecialInfo> list;
	private List<SpecialContentInfo> contentList;
	/**
	 * The event logo, URL and id lists are rebuilt together on each activeData success, so index i
	 * in each list refers to the same event.
	 */
	private List<String> listPic;
	private List<String> listUrl;
	private ImageView onePic;
	private ImageView twoPic;
	private View headView;
	private String titlePic;
	private String activePic;
	private String goodId;
	private String id;
	private SpecialInfo info;
	private String icon;
	private String name;
	private String oldPrice;
	private SpecialContentInfo contentInfo;
	public  static  boolean isok = false;
	private String url;
	private String mActiveId;
	private List<String> listId;
	private String price;
	private ViewGroup.LayoutParams params;
	private ViewGroup.LayoutParams mParams;
	public SpecialFragment() {};
	
	/** 页数*/
	int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		Constant.homefour_item=0;
		view = LayoutInflater.from(context).inflate(R.layout.special_layout, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.special_listview);
		// Starts a pull-down refresh when the view opens; album and event data are only requested
		// through the refresh listener registered below.
		listView.doPullRefreshing(true, 300);
		// 允许上拉
		listView.setPullLoadEnabled(true);
		setLastUpdateTime();
		list = new ArrayList<SpecialInfo>();
		adapter = new SpecialAdapter(getActivity(),list);
		mListView = listView.getRefreshableView();
		headView = LayoutInflater.from(context).inflate(R.layout.special_headview, null);
		// The header is added before setAdapter, which older Android versions require. With the
		// header in place, ListView positions are offset by one from adapter positions.
		mListView.addHeaderView(headView);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();  
		params = onePic.getLayoutParams();
		// 修改这个控件的大小
		params.width = (width - 5) / 2;
		params.height = ((width - 5) / 2)*5/8;
		mParams = twoPic.getLayoutParams();
		mParams.width = (width - 5) / 2;
		mParams.height = ((width - 5) / 2)*5/8;
		
		mListView.setDivider(null);
		mListView.setDividerHeight(15);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Only pull-down refreshes the header's event images; pull-up pages the album list
				// alone.
				requestData(page);
				activeData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request, and onFailure steps it back if the load
				// fails.
				page++;
				requestData(page);
			}
		});
		return view;
	}
	
	/**
	 * The page argument shadows the field, so onSuccess checks the page this request was made for,
	 * while onFailure adjusts the field explicitly.
	 */
	private void requestData(final int page) {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			// Paging goes in the form body at 6 albums per page; the hash goes in the URL.
			map.put("page", page+"");
			map.put("limit", "6");
				HttpUrl.post("https://api.store.example/album/special?hash="+SharedPreferencesUtil.getData(getActivity(),"hash", ""),map,new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String string = new String(responseBody);
					// Page 1 clears the rows and notifies the adapter right away, before the
					// response is parsed.
					if (page == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					try {
						JSONObject jsonObject = new JSONObject(string);
						// A non-200 code skips parsing, but the adapter is still notified and both
						// refresh indicators end.
						if (jsonObject.getString("code").equals("200")) {
							JSONArray array = jsonObject.getJSONArray("result");
							for (int j = 0; j < array.length(); j++) {
								JSONObject jsonObject2 = array.getJSONObject(j);
								titlePic = jsonObject2.getString("logo");
								id = jsonObject2.getString("id");
								// A new goods list is created per album, so each SpecialInfo keeps
								// its own goods.
								contentList = new ArrayList<SpecialContentInfo>();
								JSONArray jsonArray = jsonObject2.getJSONArray("goods");
								for (int x = 0; x < jsonArray.length(); x++) {
									JSONObject jsonObject3 = jsonArray.getJSONObject(x);
									goodId = jsonObject3.getString("id");
									icon = jsonObject3.getString("logo");
									name = jsonObject3.getString("name");
									price = jsonObject3.getString("price");
									oldPrice = jsonObject3.getString("old_price");
									contentInfo = new SpecialContentInfo(icon, name,price, oldPrice, goodId);
									contentList.add(contentInfo);
								}
								info = new SpecialInfo(titlePic, id, contentList);
								list.add(info);
							}
						}
						adapter.notifyDataSetChanged();
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					// Uses the field because page here is the parameter. If a pull-up for page 3
					// fails, the field goes back to 2 and the next pull-up retries page 3.
					if (page > 1) SpecialFragment.this.page--;
				}
			});
		}
	}
	
	
	/**
	 * 
	 * @content 活动图片地址
	 * 
	 */
	private void activeData() {
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			HttpUrl.post("https://api.store.example/event/index?hash="+SharedPreferencesUtil.getData(getActivity(),"hash", ""),
					map,new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String string = new String(responseBody);
					// All three lists are replaced on every success response, even when the code
					// is not 200, so events from an earlier response do not carry over.
					listPic = new ArrayList<String>();
					listUrl = new ArrayList<String>();
					listId = new ArrayList<String>();
					try {
						JSONObject jsonObject = new JSONObject(string);
						if (jsonObject.getString("code").equals("200")) {
							JSONArray jsonArray = jsonObject.getJSONArray("result");
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(j);
								activePic = jsonObject2.getString("logo");
								url = jsonObject2.getString("url");
								mActiveId = jsonObject2.getString("id");
								listPic.add(activePic);
								listUrl.add(url);
								listId.add(mActiveId);
								System.out.print(listId + "========---0000000000--------");
							}
							// Each image is loaded only if that many events exist, and the fixed
							// suffix "_3w160h100" is appended to the logo URL before loading.
							if (listPic.size() > 0) LoadImage.loadImage(listPic.get(0)+"_3w160h100", onePic);
							if (listPic.size() > 1) LoadImage.loadImage(listPic.get(1)+"_3w160h100", twoPic);
						}
						// Also ends the refresh indicators, because activeData runs alongside
						// requestData on every pull-down.
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// On failure the header images and event lists stay as they were.
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					
				}
			});
		}
	}
	
	/*** 设置最后更新的时间*/
	private void setLastUpdateTime() {

		// The label uses the time at view creation; this method is called only from onCreateView.
		String text = formatDateTime(System.currentTimeMillis());
		listView.setLastUpdatedLabel(text);
	}

	/*****************
	 * 
	 * @param 时间戳
	 * @return 格式化时间
	 * 
	 * **************/
	private String formatDateTime(long time) {
		// A zero timestamp gives an empty label instead of a formatted epoch time.
		if (0 == time) {
			return "";

		}

		return mDateFormat.format(new Date(time));
	}
}
