/*
 * Shows orders awaiting receipt in a pull-to-refresh list and lets the user confirm receipt of one
 * order. onCreateView binds ReceiveGoodsAdapter to the shared list field and starts a pull-down
 * refresh. Pull-down loads page 1 through requestPageData, and pull-up appends the next page.
 * requestPageData parses each order and its goods into NotPayOrderInfo and GoodsOrderInfo, then
 * shows an empty-state layout when no orders are loaded. Tapping a row's confirm button stores
 * that order's id in the orderId field and opens a dialog; confirming calls sureReceiveGoods,
 * which posts the id and on success reloads from page 1.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.view.MyListView;
import com.example.vo.GoodsOrderInfo;
import com.example.vo.NotPayOrderInfo;
import com.quasato.adapter.GoodsInfoAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.HomeMainActivity;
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

/****
 * 
 * @content 待收货订单
 *
 */
@SuppressLint("SimpleDateFormat")@SuppressWarnings("deprecation")
public class ReceiveGoodsFragment extends Fragment{
	/**
	 * Application context taken in onCreateView, used for network checks, preference reads, toasts
	 * and the empty-state intent.
	 */
	private Context context;
	private View view;
	private PullToRefreshListView listView;
	/**
	 * Formats the last-updated label as month-day and 24-hour time, without year or seconds.
	 */
	private SimpleDateFormat      mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private ListView mListView;
	
	private ReceiveGoodsAdapter adapter;
	/**
	 * Orders shown by the adapter. The adapter holds this same list instance, so rows change
	 * through in-place clear and add calls; the list is never reassigned after onCreateView.
	 */
	private List<NotPayOrderInfo> list;
	/**
	 * Goods of the order being parsed. A new list is created per order, so each NotPayOrderInfo
	 * keeps its own goods.
	 */
	private List<GoodsOrderInfo> list2;

	/**
	 * Scratch fields that are overwritten for every order and goods entry during parsing; after a
	 * response they hold only the last parsed values.
	 */
	private String orderNum;
	private String ename;
	/**
	 * Id of the order whose confirm button was last tapped. The adapter's click listener sets it,
	 * and showClearDialog and sureReceiveGoods read it, so it must be set before the dialog opens.
	 */
	private String orderId;
	private String express;
	private String createTime;
	
	private String image;
	private String title;
	private String price;
	private String num;
	private String totalPrice;
	/**
	 * Read once from preferences in onCreateView and appended to every order-list URL built in
	 * this class.
	 */
	private String hash;
	private String state;
	private String color;
	private String size;
	/**
	 * Empty-state block holding ordreCon and funBtn. It becomes visible only when the list is
	 * still empty after a successful response.
	 */
	private LinearLayout hideLayout;
	private TextView funBtn;
	private TextView ordreCon;
	private NotPayOrderInfo info;
	/*** 页数*/
	int page = 1;
	public ReceiveGoodsFragment() {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		view = inflater.inflate(R.layout.fragment_pay, null);
		hash = SharedPreferencesUtil.getData(context,"hash", "");
		hideLayout = (LinearLayout) view.findViewById(R.id.lin_layout);
		funBtn = (TextView) view.findViewById(R.id.text_funs);
		ordreCon = (TextView) view.findViewById(R.id.tv_order_text);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.loadding_listview);
		// Starts a pull-down refresh when the view opens; order data is only requested through the
		// refresh listener registered below.
		listView.doPullRefreshing(true, 300);
		// 允许上拉
		listView.setPullLoadEnabled(true);
		setLastUpdateTime();
		list = new ArrayList<NotPayOrderInfo>();
		// The adapter receives this exact list, so later clear and add calls followed by
		// notifyDataSetChanged are how rows update.
		adapter = new ReceiveGoodsAdapter(getActivity(),list);
		mListView = listView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, and onSuccess clears the list for page 1,
				// so a refresh replaces rows instead of appending to them.
				page = 1;
				// Asks the server for orders in state 3; onSuccess also keeps only orders whose
				// state is "3".
				requestPageData("https://api.store.example/order/list?page="+page+ "&hash="+hash+"&state=3");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request. onFailure steps it back, so if loading
				// page 3 fails, page returns to 2 and the next pull-up asks for page 3 again.
				page++;
				requestPageData("https://api.store.example/order/list?page="+page+ "&hash="+hash+"&state=3");
			}
		});
		return view;
	}
	
	/****
	 * 
	 * @content 网络请求
	 * @param url 网络路径
	 * 
	 */
	private void requestPageData(String url) {
		// Nothing is requested when there is no network connection.
		if (NetUtil.isNetworkConnected(context)) {
			// Empty form body; every parameter for this request travels in the URL.
			Map<String,String> map = new HashMap<String, String>();
			HttpUrl.post(url,map,new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String string = new String(responseBody);
					System.out.println(string+"----0000000");
					// Only the first page clears existing rows; any later page is appended to what
					// is already loaded.
					if (page == 1) {
						list.clear();
					}
					try {
						JSONObject jsonObject = new JSONObject(string);
						// The code is compared as a string. A non-200 code skips parsing, but the
						// adapter is still notified, both refresh indicators end and the empty
						// state is updated.
						if (jsonObject.getString("code").equals("200")) {
							
							JSONArray jsonArray = jsonObject.getJSONArray("result");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								orderNum = jsonObject2.getString("order_num");
								ename = jsonObject2.getString("ename");
								express = jsonObject2.getString("express");
								createTime = jsonObject2.getString("create_time");
								orderId = jsonObject2.getString("id");
								totalPrice = jsonObject2.getString("price");
								state = jsonObject2.getString("state");
								// Orders in any other state are dropped, even if the server
								// returns them.
								if (state.equals("3")) {
									JSONArray jsonArray2 = jsonObject2.getJSONArray("goods");
									list2 = new ArrayList<GoodsOrderInfo>();
									for (int w = 0; w < jsonArray2.length(); w++) {
										JSONObject jsonObject3 = jsonArray2.getJSONObject(w);
										image = jsonObject3.getString("logo");
										title = jsonObject3.getString("title");
										
										color = jsonObject3.getString("color");
										// The size shown for a goods entry is read from the
										// "specify" key.
										size = jsonObject3.getString("specify");
										price = jsonObject3.getString("price");
										num = jsonObject3.getString("num");
										GoodsOrderInfo goodsOrderInfo = new GoodsOrderInfo(image, title, color, size, price, num);
										list2.add(goodsOrderInfo);
									}
									
									info = new NotPayOrderInfo(orderNum, ename, express, createTime, num, totalPrice, orderId, list2);
									
									list.add(info);
								}
							}
						}
						// Both completion calls are needed because this one handler serves
						// pull-down and pull-up loads.
						adapter.notifyDataSetChanged();
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
						
						// The check runs on the whole accumulated list, so the empty state appears
						// only when no state-3 orders are loaded at all.
						if (list.size() == 0) {
							hideLayout.setVisibility(View.VISIBLE);
							ordreCon.setText("您暂时没有待收货订单");
							funBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									startActivity(new Intent(context, HomeMainActivity.class));
									Constant.mainTab = 3;
								}
							});
						}else {
							// INVISIBLE hides the empty-state block but keeps its space in the
							// layout.
							hideLayout.setVisibility(View.INVISIBLE);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					// Shows a toast, stops both indicators and undoes a pull-up's page increment;
					// page 1 is never decremented.
					Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					if (page > 1) page--;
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
	
	/***
	 * 
	 * @content 适配器
	 *
	 */
	public class ReceiveGoodsAdapter extends BaseAdapter{
		private Context context;
		/**
		 * Same list object as the fragment's list, so rows reflect its in-place changes once
		 * notifyDataSetChanged is called.
		 */
		List<NotPayOrderInfo> list;
		GoodsInfoAdapter adapter;
		List<GoodsOrderInfo> list2;
		String orderId;
		public ReceiveGoodsAdapter(Context context, List<NotPayOrderInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated once and its views are cached in a ViewHolder tag. Recycled rows
			// reuse the holder, and every displayed field plus the click listener is reset below.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.receivegoods_layout, null);
				holder.totalNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
				holder.totalPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
				holder.listView = (MyListView) convertView.findViewById(R.id.order_listview);
				holder.sure = (TextView) convertView.findViewById(R.id.tv_sure);
				holder.mOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
				holder.mCreateTime = (TextView) convertView.findViewById(R.id.create_time_text);
				holder.ename = (TextView) convertView.findViewById(R.id.tv_expressd);
				holder.express = (TextView) convertView.findViewById(R.id.order_numbers);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			list2 = new ArrayList<GoodsOrderInfo>();
			holder.ename.setText(list.get(position).getEname());
			holder.express.setText(list.get(position).getExpress());
			// Each row gets a new GoodsInfoAdapter over its own order's goods, so a recycled row
			// does not keep the previous order's items.
			holder.listView.setAdapter(new GoodsInfoAdapter(context,list.get(position).getList()));
			holder.totalPrice.setText(list.get(position).getTotalPrice());
			// The total quantity is the sum of each goods num parsed as an int; nums "2" and "3"
			// give 5. A non-numeric num throws NumberFormatException from getView.
			int num = 0;
			for (int i = 0; i < list.get(position).getList().size(); i++) {
				num += Integer.parseInt(list.get(position).getList().get(i).getNum());
			}
			holder.totalNum.setText(num + "");
			orderId = list.get(position).getOrdreId();
			
			// The listener captures the final position, so each button confirms its own row's
			// order even after recycling. It copies that order's id into the fragment's orderId
			// before opening the dialog.
			holder.sure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// 确认收货针对当前点击的订单
					ReceiveGoodsFragment.this.orderId = list.get(position).getOrdreId();
					showClearDialog();
				}
			});
			holder.mOrderNum.setText(list.get(position).getOrderNum());
			QuasatoApplication.getFormatTime(list.get(position).getCreateTime());
			holder.mCreateTime.setText(QuasatoApplication.getFormatTime(list.get(position).getCreateTime()));
			return convertView;
		}
		/**
		 * Caches a row's views so findViewById runs only when the row is first inflated.
		 */
		class ViewHolder{
			private TextView totalNum;
			private TextView totalPrice;
			private MyListView listView;
			private TextView sure;
			private TextView mOrderNum;
			private TextView mCreateTime;
			private TextView ename;
			private TextView express;
		}
	}
	
	
	/*****
	 * @content 自定义对话框
	 */
	private void showClearDialog() {
		// show() is called first so the custom layout set on the dialog's window replaces the
		// default AlertDialog content.
		AlertDialog dlg = new AlertDialog.Builder(getActivity()).create(); 
		dlg.show(); 
		Window window = dlg.getWindow();
		window.setContentView(R.layout.pay_result_dialog); 
		TextView title2 = (TextView) window.findViewById(R.id.tv_title2);
		TextView title3 = (TextView) window.findViewById(R.id.tv_title3);
		TextView title4 = (TextView) window.findViewById(R.id.tv_title4);
		// The two extra title lines are blanked so only the question in title2 is visible.
		title3.setText("");
		title4.setText("");
		title2.setText("您确定已收到货物了吗？");
		LinearLayout ll_title = (LinearLayout) window.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);
		
		
		TextView cancel = (TextView) window.findViewById(R.id.cancel_content);
		cancel.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		
		TextView sure = (TextView) window.findViewById(R.id.sure_content);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The URL carries the tapped orderId and the current preference hash;
				// sureReceiveGoods also sends both as form fields.
				sureReceiveGoods("https://api.store.example/order/ajax_received?id="+orderId+"&"+"hash="+SharedPreferencesUtil.getData(context,"hash", ""));
				dlg.cancel();
			}
		});
	}
	
	
	/*******
	 * 
	 * @content 确认收货
	 * 
	 */
	public void sureReceiveGoods(String url){
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("hash",SharedPreferencesUtil.getData(context,"hash", ""));
			// Holds the value set by the row's click listener before the dialog opened.
			map.put("order_id",orderId);
			HttpUrl.post(url,map,new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String string = new String(responseBody);
					
					try {
						JSONObject jsonObject = new JSONObject(string);
						// On code 200 the list reloads from page 1, which clears it first so the
						// confirmed order can drop out of the list.
						if(jsonObject.getString("code").equals("200")){
							
							page = 1;
							requestPageData("https://api.store.example/order/list?page="+page+ "&hash="+hash+"&state=3");
						}
						// error_text is read and toasted for success and failure codes alike; if
						// the key is absent, the JSONException skips the toast.
						String errro = jsonObject.getString("error_text");
						Toast.makeText(context, errro, Toast.LENGTH_SHORT).show();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A failed confirmation request produces no message or reload.
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				}
			});
			
		}else {
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}
}
