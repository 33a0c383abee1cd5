/*
 * Shows the user's orders in state "2" (待发货) as a pull-to-refresh list with paging, and shows a
 * placeholder with a shortcut to the home screen when no such orders exist. onCreateView builds
 * the views and the adapter over one shared list. It then registers a listener whose pull-down and
 * pull-up handlers set the page counter and call requestPageData. requestPageData posts the query
 * and parses the JSON reply into NotPayOrderInfo entries, each holding its GoodsOrderInfo items.
 * It then stops both refresh indicators and switches the placeholder.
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
import com.quasato.adapter.DeliveGoodsAdapter;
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

/**
 *
 *待发货
 */
public class DeliveGoodsFragment extends Fragment {
    private Context context;
    private View view;
    private String hash;
    private PullToRefreshListView listView;
    private ListView mListView;
    /**
     * Gives two-digit month and day followed by 24-hour time, with no year, for the last-updated
     * label in the pull header.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private DeliveGoodsAdapter adapter;

    /**
     * Scratch holders that each parsed order and goods entry overwrite in turn before their values
     * are copied into new info objects.
     */
    private String state;
    private String createTime;
    private String orderNum;
    private String orderId;
    private String num;
    private String totalPrice;
    private String price;
    private String image;
    private String title;
    private String color;
    private String size;


    /**
     * The same instance is handed to the adapter, so requestPageData changes rows by clearing or
     * adding here and then calling notifyDataSetChanged.
     */
    private List<NotPayOrderInfo> list ;
    /**
     * Replaced with a fresh list for every kept order, so orders never share goods.
     */
    private List<GoodsOrderInfo> list2;

    private NotPayOrderInfo info;

    private LinearLayout hideLayout ;
    private TextView funBtn ;
    
    private TextView ordreCon ;

    /**
     * Page to request next: pull-down resets it to 1, pull-up adds one, and a failed request takes
     * the increment back.
     */
    int page = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is used for preferences, the network check, toasts and the
        // placeholder's Intent.
        context =getActivity().getApplicationContext();
        view = inflater.inflate(R.layout.fragment_pay,null);
        // Read once per view creation and placed in every request URL; an absent key gives an
        // empty string.
        hash = SharedPreferencesUtil.getData(context,"hash","");
        hideLayout = (LinearLayout) view.findViewById(R.id.lin_layout);
        funBtn = (TextView) view.findViewById(R.id.text_funs);
        ordreCon = (TextView) view.findViewById(R.id.tv_order_text);
        listView = (PullToRefreshListView)view.findViewById(R.id.loadding_listview);
        listView.doPullRefreshing(true, 300);
        listView.setPullLoadEnabled(true);
        setLastUpdateTime();
        list = new ArrayList<>();
        // Built over the empty list that is then filled asynchronously by requestPageData.
        adapter = new DeliveGoodsAdapter(getActivity(),list);
        mListView = listView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes onSuccess clear the list before it adds rows, so a pull-down
                // replaces the content instead of appending.
                page = 1;
                requestPageData("https://api.shop.example/order/list?page=" + page + "&hash=" + hash + "&state=2");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves before the request is sent; onFailure moves it back so the
                // same page is asked for again.
                page++;
                requestPageData("https://api.shop.example/order/list?page=" + page + "&hash=" + hash + "&state=2");
            }
        });
        return view;
    }


    /** 请求待发货的订单信息
     *
     * @param url
     */
    private void requestPageData(String url){
        // With no connection nothing is sent and the page counter keeps any change made by the
        // listener.
        if (NetUtil.isNetworkConnected(context)){
            // Empty body parameters: page, hash and state all travel in the URL query.
            Map<String,String> map = new HashMap<>();
            //进行网络请求
            HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // The bytes are decoded with the platform default charset.
                    String result = new String(bytes);
                    System.out.println(result+"----0000000");
                    //获取到数据
                    if (page == 1){
                        list.clear();
                    }
                    try {
                        JSONObject json = new JSONObject(result) ;
                        System.out.println(json+"----0000000");
                        // A code other than "200" skips parsing, but the adapter update, indicator
                        // stop and placeholder check below still run.
                        if (json.getString("code").equals("200")){
                            JSONArray result1 = json.getJSONArray("result");
                            System.out.println(result1+"----0000000");
                            for ( int i = 0 ; i < result1.length();i++){
                                JSONObject obj = result1.getJSONObject(i);
                                orderNum = obj.getString("order_num");
                                createTime = obj.getString("create_time");
                                orderId = obj.getString("id");
                                totalPrice = obj.getString("amount");
                                state = obj.getString("state");
                                // Entries whose state is not "2" are dropped even though the query
                                // already asks for state=2.
                                if (state.equals("2")){
                                    JSONArray goods = obj.getJSONArray("goods");
                                    list2 = new ArrayList<GoodsOrderInfo>();
                                    for (int w = 0 ; w < goods.length();w++){
                                        JSONObject con = goods.getJSONObject(w);
                                        image = con.getString("logo");
                                        title = con.getString("title");
                                        color = con.getString("color");
                                        size = con.getString("specify");
                                        price = con.getString("price");
                                        num = con.getString("num");
                                        GoodsOrderInfo goodsOrderInfo = new GoodsOrderInfo(image,title,color,size,price,num);
                                        list2.add(goodsOrderInfo);
                                    }
                                    info = new NotPayOrderInfo(orderNum,createTime,num,totalPrice,orderId,list2);
                                    list.add(info);  //待发货订单的集合
                                }
                            }
                        }
                        // Reached for any parsed reply, including an empty result array.
                        adapter.notifyDataSetChanged();
                        // 停止刷新
                        listView.onPullDownRefreshComplete();
                        // 停止加载
                        listView.onPullUpRefreshComplete();
                        // An empty list, for example after a page-1 reply with no state-2 orders,
                        // shows the placeholder. Its button then opens HomeMainActivity and sets
                        // Constant.mainTab to 3.
                        if (list.size() == 0){
                            hideLayout.setVisibility(View.VISIBLE);
                            ordreCon.setText("您暂时没有待发货订单");
                            funBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(context,HomeMainActivity.class));
                                    Constant.mainTab = 3;
                                }
                            });
                        }else {
                            // INVISIBLE hides the placeholder but keeps its space in the layout.
                            hideLayout.setVisibility(View.INVISIBLE);
                        }

                    } catch (JSONException e) {
                        // Orders parsed before the bad entry stay in the list.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(context,"数据请求失败",Toast.LENGTH_SHORT).show();
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    // Example: a pull-up from page 2 sets page to 3; if that fails, page returns
                    // to 2, so the next pull-up asks for 3 again. A failing page 1 stays at 1.
                    if (page > 1) page--;
                }
            });
        }
    }

    /**
     * The label is set once from the current clock when the view is created.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        listView.setLastUpdatedLabel(text);
    }
    /**
     * A zero time gives an empty label instead of a formatted epoch.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

}
