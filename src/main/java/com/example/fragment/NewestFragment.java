/*
 * Shows goods in a pull-to-refresh grid, fetched page by page from the goods endpoint. requestData
 * posts to a URL built from param, the current page and the stored hash. On success the JSON items
 * become NewsGoodsInfo entries in the list the adapter shares, and page 1 clears that list first.
 * Pull-down resets page to 1, pull-up advances it, and a failed request takes one back. Tapping a
 * cell opens GoodParticularsActivity with the goods id.
 */
package com.example.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.vo.NewsGoodsInfo;
import com.quasato.adapter.NewsGoodsAdapter;
import com.quasato.splash.GoodParticularsActivity;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewestFragment extends Fragment {
	
	View view;
	private List<NewsGoodsInfo>list;
	private NewsGoodsInfo info;
	 int page = 1;
	private NewsGoodsAdapter adapter;
	private String logo;		//商品logo
	private String name;		//商品name
	private String price;		//商品价格
	private String oldPrice;	//商品原价
	private String hash;
	private Context context;
	private String goodId;
	private PullToRefreshGridView gridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		 view = LayoutInflater.from(context).inflate(R.layout.newest_layout, null);
		 hash = SharedPreferencesUtil.getData(getActivity(),"hash","");
		
		 gridView = (PullToRefreshGridView) view.findViewById(R.id.refresh_grid);
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i,
						long l) {
					Intent intent = new Intent(context, GoodParticularsActivity.class);
					// The tapped index reads the shared list directly, so it must match the order
					// the adapter shows.
					intent.putExtra("id", list.get(i).getGoodId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
					context.startActivity(intent);
				}
			});
		
		 list = new ArrayList<NewsGoodsInfo>();
		 adapter = new NewsGoodsAdapter(context,list);
		 gridView.setAdapter(adapter);
		
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to 1 makes onSuccess clear the list before adding the fresh items.
				page = 1;
				      //设置更新时间
	                    String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
	                    		DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
	                    // The label shows the abbreviated date and time of this pull, formatted
	                    // with the platform DateUtils.
	                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                    // 下拉刷新
	                   requestData(param+page+"&hash="+hash);
			    }

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				  // The page advances before the request is made. From page 1 the next URL ends in
				  // page=2&hash=...; a failed request takes it back, a skipped one leaves it advanced.
				  page++;
				//   上拉加载更多
				 requestData(param+page+"&hash="+hash);
		    }

		});
		gridView.setOverScrollMode(PullToRefreshGridView.OVER_SCROLL_NEVER);
		 // The first load at view creation uses page 1, so the URL ends in page=1&hash= followed
		 // by the stored hash.
		 requestData(param+page+"&hash="+hash);
		return view;
	}
	/**
	 * A fixed prefix; each caller appends the page number and the hash parameter.
	 */
	final private String param = "https://api2.shop.example/goods?page=";
	/*
     * 获取数据
     */

    private void requestData(String url){

    	// With no network only a toast appears. The refresh indicator is not completed here.
    	if(NetUtil.isNetworkConnected(getActivity())) {
        // The POST body is empty; page and hash travel in the query string.
        Map<String, String> map = new HashMap<String, String>();

        HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The bytes are decoded with the platform default charset.
                String result = new String(responseBody);
                System.out.print(result);
                // Only page 1 replaces the list. Pull-down starts again from page 1, so its
                // results replace what was loaded before.
                if(page == 1 ){
                    list.clear();
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    // code is compared as a string. Any value other than "200" adds no items, but
                    // the adapter is still notified and the refresh still ends.
                    String resultCode = obj.getString("code");
                    if (resultCode.equals("200")) {
                        JSONArray array = obj.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonCon = array.getJSONObject(i);
                            // These fields are scratch values overwritten for each item. A missing
                            // key throws JSONException, which skips the notify and
                            // onRefreshComplete calls below.
                            goodId = jsonCon.getString("id");
                            logo = jsonCon.getString("logo");
                            name = jsonCon.getString("name");
                            price = jsonCon.getString("price");
                            oldPrice = jsonCon.getString("old_price");

                            info = new NewsGoodsInfo(logo, name, price,oldPrice, goodId);
                            list.add(info);
                        }
                    }
                    if(list.size() != 0){
                        adapter.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                    // Ends whichever pull, down or up, started this request.
                    gridView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure shows a toast, ends the refresh and takes back a pull-up's page.
                Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
                // The toast and completion happen for both directions. Only the page decrement is
                // limited to pages above 1.
                gridView.onRefreshComplete();
                if (page > 1) page--;
            }
        });
    }else{
    	Toast.makeText(getActivity(), "请检查当前网络",Toast.LENGTH_SHORT).show();
    }
}
}
