/*
 * Lists unpaid orders, one row per NotPayOrderInfo. Each row shows the order number, formatted
 * creation time, total item count and total price, plus a nested MyListView of the order's goods
 * driven by NotPayAdapter. The item count is summed into the num field on each bind and then
 * zeroed for the next row. Tapping the pay text opens NotSuccessOrderDetailsActivity with the
 * order id in the "id" extra.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.view.MyListView;
import com.example.vo.NotPayOrderInfo;
import com.quasato.service.QuasatoApplication;
import com.quasato.splash.NotSuccessOrderDetailsActivity;
import com.quasato.splash.R;

import java.util.List;

public class NotPayOrderAdapter extends BaseAdapter {

	Context context;
	List<NotPayOrderInfo> list;
	/**
	 * Running counters shared by all rows; getView adds into them while it binds a row.
	 */
	int num = 0;
    double price=0.0;
    double allPrice = 0.0;
	
	public NotPayOrderAdapter(Context context, List<NotPayOrderInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.notpay_layout,
					null);
			vh.totalNum = (TextView) v.findViewById(R.id.tv_goods_num);
			vh.totalPrice = (TextView) v.findViewById(R.id.tv_goods_price);
			vh.listView = (MyListView) v.findViewById(R.id.order_listview);
			vh.payButton = (TextView) v.findViewById(R.id.tv_paid);
			vh.mOrderNum = (TextView) v.findViewById(R.id.tv_order_num);
			vh.mCreateTime = (TextView) v.findViewById(R.id.create_time_text);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// Sums the quantity strings of the order's goods: nums "2" and "3" give 5, and an empty
		// goods list leaves 0. A non-numeric string makes parseInt or parseDouble throw
		// NumberFormatException.
		for (int i = 0; i < list.get(position).getList().size(); i++) {

			int Num1 = Integer.parseInt(list.get(position).getList().get(i)
					.getNum());
			num = num + Num1;

			double price1 = Double.parseDouble(list.get(position).getList()
					.get(i).getPrice());
			price = price + price1;
		}
		vh.totalNum.setText(num+"");
		// num is a field rather than a local, so it is cleared after display; otherwise the next
		// row would start from this row's sum.
		num=0;
		// The shown total comes from the order's own total price, not from the item prices summed
		// above.
		vh.totalPrice.setText("￥"+list.get(position).getTotalPrice());
		vh.listView.setAdapter(new NotPayAdapter(context, list.get(position)
				.getList()));
		// A new listener replaces the old one on every bind and captures the final position, so a
		// recycled row opens the order it currently shows.
		vh.payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,NotSuccessOrderDetailsActivity.class);
				intent.putExtra("id", list.get(position).getOrdreId());
				context.startActivity(intent);
				
			}
		});
		vh.mOrderNum.setText(list.get(position).getOrderNum());
		QuasatoApplication.getFormatTime(list.get(position).getCreateTime());
		vh.mCreateTime.setText(QuasatoApplication.getFormatTime(list.get(position).getCreateTime()));
		return v;
	}

	class ViewHolder {
		private TextView totalNum;
		private TextView totalPrice;
		private MyListView listView;
		private TextView payButton;
		private TextView mOrderNum;
		private TextView mCreateTime;
	}
}
