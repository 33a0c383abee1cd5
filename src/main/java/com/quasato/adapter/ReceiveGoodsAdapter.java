/*
 * Binds each order in the given list to a row showing its goods in a nested list, the total item
 * count, the total price, the order number and the formatted creation time. Tapping a row's
 * confirm view posts a receipt confirmation for that order and toasts the server's reply. The
 * orderId field is shared by getView and sureReceiveGoods, so the click handler sets it before the
 * request reads it.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.view.MyListView;
import com.example.vo.GoodsOrderInfo;
import com.example.vo.NotPayOrderInfo;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveGoodsAdapter extends BaseAdapter {
	Context context;
	List<NotPayOrderInfo> list;
	GoodsInfoAdapter adapter;
	List<GoodsOrderInfo> list2;
	String orderId;
	/**
	 * The caller's list is kept, not copied, and getCount and getItem read it directly.
	 */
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the holder stored in the tag, so the findViewById lookups run once
		// per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.receivegoods_layout, null);
			holder.totalNum = (TextView) convertView
					.findViewById(R.id.tv_goods_num);
			holder.totalPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.listView = (MyListView) convertView
					.findViewById(R.id.order_listview);
			holder.sure = (TextView) convertView.findViewById(R.id.tv_sure);
			// 包含编号和时间
			holder.mOrderNum = (TextView) convertView
					.findViewById(R.id.tv_order_num);
			holder.mCreateTime = (TextView) convertView
					.findViewById(R.id.create_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		list2 = new ArrayList<GoodsOrderInfo>();
		// 包含商品内容
		List<GoodsOrderInfo> list3 = list.get(position).getList();
		// A fresh inner adapter is set on every bind because a recycled row may still show another
		// order's goods.
		holder.listView.setAdapter(new GoodsInfoAdapter(context, list3));
		int num = 0;
		// Quantities are stored as strings and summed here, e.g. goods with "2" and "3" show 5. A
		// non-numeric quantity throws NumberFormatException out of getView.
		for (int i = 0; i < list3.size(); i++) {
			num += Integer.parseInt(list3.get(i).getNum());
		}
		holder.totalNum.setText(num + "");
		holder.totalPrice.setText("￥" + list.get(position).getTotalPrice());
		
		orderId = list.get(position).getOrdreId();
		// the field is overwritten by every row bound later, so keep this row's id
		final String itemOrderId = orderId;
		holder.sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sureReceiveGoods reads the orderId field for the order_id form value, so the
				// field must be reset to this row's id before the call.
				orderId = itemOrderId;
				sureReceiveGoods("https://api2.shop.example/order/ajax_received?id="+orderId+"&hash="+ SharedPreferencesUtil.getData(context, "hash", ""));
			}
		});
		
		
		
		// 包含编号和时间
		holder.mOrderNum.setText(list.get(position).getOrderNum());
		QuasatoApplication.getFormatTime(list.get(position).getCreateTime());
		holder.mCreateTime.setText(QuasatoApplication.getFormatTime(list.get(position).getCreateTime()));
		return convertView;
	}

	/**
	 * When there is no connection, no request is sent and only a toast is shown. Otherwise the
	 * stored hash and the current orderId are posted as form fields.
	 */
	public void sureReceiveGoods(String url){
		if (NetUtil.isNetworkConnected(context)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("hash", SharedPreferencesUtil.getData(context, "hash", ""));
			map.put("order_id", orderId);
			HttpUrl.post(url, map , new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The body is decoded with the platform default charset. If it is not JSON or
					// has no error_text, the exception is printed and no toast appears.
					String result = new String(arg2);
					JSONObject json;
					try {
						json = new JSONObject(result);
						String errorText = json.getString("error_text");
						Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					
				}
			});
		}else{
			Toast.makeText(context, "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}
	class ViewHolder {
		private MyListView listView;
		private TextView totalNum, totalPrice, sure;
		private TextView mOrderNum,mCreateTime;
	}
}
