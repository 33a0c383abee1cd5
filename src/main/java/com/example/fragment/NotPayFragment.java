/*
 * Shows a paged pull-to-refresh list of orders, requesting state=1 and keeping only orders whose
 * state field is "1". requestPageData posts to the order list URL and turns each kept order into a
 * NotPayOrderInfo. Each such order carries its own GoodsOrderInfo list and its countdown as a
 * string. When the list ends up empty, a hidden layout appears with a message and a button that
 * opens HomeMainActivity. Pull-down resets page to 1, pull-up advances it, and failure rolls an
 * advanced page back.
 */
package com.example.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.GoodsOrderInfo;
import com.example.vo.NotPayOrderInfo;
import com.quasato.adapter.NotPayOrderAdapter;
import com.quasato.refresh.load.PullToRefreshBase;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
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

public class NotPayFragment extends Fragment{
	
	
	private View view;
	private Context context;
	
	//填充
	private TextView funBtn, orderCon;
	private LinearLayout hideLayout;
	
	private PullToRefreshListView listView;
	private ListView mListView;
	private List<NotPayOrderInfo> list;
	private NotPayOrderInfo info;
	private NotPayOrderAdapter adapter;
	
	
	private List<GoodsOrderInfo> list2;
	
	/**
	 * Formats as two-digit month-day, then hour:minute, for the last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	int page = 1;
 
	
	private String hash;
	
	/**
	 * Scratch fields reused while parsing each order and goods item; they hold no state between
	 * requests that the code reads.
	 */
	private String orderNum;
	private String createTime;
	private String orderId;
	private String state;
	private String price;
	private String num;
	private String totalPrice;
	private String title;
	private String color;
	private String image;
	private String size;
	
	
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		view = inflater.inflate(R.layout.fragment_pay, null);
		// The hash is read once here; every page URL uses this copy.
		hash = SharedPreferencesUtil.getData(context,"hash","");
		
		//填充
		hideLayout = (LinearLayout) view.findViewById(R.id.lin_layout);
		funBtn = (TextView) view.findViewById(R.id.text_funs);
		orderCon = (TextView) view.findViewById(R.id.tv_order_text);
		
		listView = (PullToRefreshListView) view.findViewById(R.id.loadding_listview);
		listView.doPullRefreshing(true, 300);
		listView.setPullLoadEnabled(true);
		// The label is set once, to the time the view was created; later refreshes do not update
		// it.
		setLastUpdateTime();
		
		list = new ArrayList<NotPayOrderInfo>();
		adapter = new NotPayOrderAdapter(getActivity(), list);
		mListView = listView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setAdapter(adapter);

		mListView.setOverScrollMode(PullToRefreshListView.OVER_SCROLL_NEVER);
		
		
		//设置刷新事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				page = 1;
				// With page reset to 1, the success handler clears the list, so this pull replaces
				// the rows.
				requestPageData(param+page+"&hash="+hash+"&state=1");

			}
 

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				page++;
		        requestPageData(param+page+"&hash="+hash+"&state=1");
			}

		});
		
		 
		
		return view;
	}
	
	/*
	 * 获取相应的数据
	 */
	
	final private String param = "https://api2.shop.example/order/list?page=";
	/**
	 * Without network nothing happens: no toast, and neither pull indicator is completed.
	 */
	private void requestPageData(String url){

		//判断网络是否可用
		if(NetUtil.isNetworkConnected(context)) {
			
			Map<String,String>map = new HashMap<String, String>();
			HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] response) {
					String result = new String(response);
					System.out.println(result+"----1000000");
					// Clearing happens before parsing, so a page-1 reply with a non-200 code still
					// leaves the list empty.
					if(page == 1){
						list.clear();
					}
					try {
						JSONObject json = new JSONObject(result);
						System.out.print(json+"-------");
						String code = json.getString("code");
						if(code.equals("200")){
							JSONArray result2 = json.getJSONArray("result");
							for (int i = 0; i < result2.length(); i++) {
								JSONObject obj = result2.getJSONObject(i);
								orderNum = obj.getString("order_num");
								createTime = obj.getString("create_time");
								// Read as an int and later turned into a string with ""+countdown,
								// for both the order and each of its goods.
								int countdown = obj.getInt("countdown");
								orderId = obj.getString("id");
								System.out.print(orderId+"-------------");
								totalPrice = obj.getString("amount");
								 state = obj.getString("state");
								// Orders in any other state are skipped but still count toward the
								// page the server returned.
								if (state.equals("1")) {
									
									//解析商品的详细信息
									JSONArray goods = obj.getJSONArray("goods");
									// A new list per order, so each NotPayOrderInfo holds only its
									// own goods.
									list2 = new ArrayList<GoodsOrderInfo>();
									for (int j = 0; j < goods.length(); j++) {
										JSONObject con = goods.getJSONObject(j);
										image = con.getString("logo");
										title = con.getString("title");
										color = con.getString("color");
										size = con.getString("specify");
										price = con.getString("price");
										num = con.getString("num"); 
										// Each goods item also gets the order's countdown and
										// create time.
										GoodsOrderInfo goodsOrderInfo = new GoodsOrderInfo(image, title, color, size, price, num,""+countdown,createTime);
										list2.add(goodsOrderInfo);
									}
									//解析订单的具体信息，封装成list集合
									info = new NotPayOrderInfo(orderNum, createTime, num, totalPrice, orderId, list2,""+countdown);
									list.add(info);
								   
								}
							}
						}
						//通知更新数据
						adapter.notifyDataSetChanged();
						// Both completions are called because the reply may belong to either a
						// pull-down or a pull-up.
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
						//判断数据集合里面是否有数据
						if(list.size() == 0){
							hideLayout.setVisibility(View.VISIBLE);
							orderCon.setText("您暂时没有订单");
							// The click listener is set again each time an empty result arrives.
							// Tapping opens HomeMainActivity and then sets Constant.mainTab to 3.
							funBtn.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, HomeMainActivity.class);
									startActivity(intent);
									Constant.mainTab = 3;
									
								}
							});
						}else{
							hideLayout.setVisibility(View.INVISIBLE);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
					listView.onPullDownRefreshComplete();
					listView.onPullUpRefreshComplete();
					// Only a pull-up moves page above 1, so this undoes that step and the next
					// pull-up asks for the same page again.
					if (page > 1) page--;
				}
			});
		}
		
	}
	
	
	/**
     * 设置  刷新时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        listView.setLastUpdatedLabel(text);

    }

    /**
     * A time of 0 gives an empty label; any other value is formatted with mDateFormat.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }


}
