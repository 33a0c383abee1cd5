/*
 * Lists the goods in an order's details: image, title, colour, size, price and quantity for each
 * OrderDetailsInfo. Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.OrderDetailsInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

/**
 * 订单详情里的商品
 */
public class OrderDetailsListAdapter extends BaseAdapter {
	Context context;
	List<OrderDetailsInfo> list;

	public OrderDetailsListAdapter(Context context, List<OrderDetailsInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up views happen only for fresh rows; recycled rows get their
		// holder back from the tag, so the tag must be set before return.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_content_layout, null);
			holder.goodsImage = (ImageView) convertView.findViewById(R.id.order_image);
			holder.goodsTitle = (TextView) convertView.findViewById(R.id.order_title);
			holder.goodsColor = (TextView) convertView.findViewById(R.id.order_color);
			holder.goodsSize = (TextView) convertView.findViewById(R.id.order_size);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.order_price);
			holder.goodsNum = (TextView) convertView.findViewById(R.id.order_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetailsInfo info = list.get(position);
		// The image is loaded on every bind so a recycled row does not keep the previous item's
		// picture.
		LoadImage.loadImage(info.getImage(), holder.goodsImage);
		holder.goodsTitle.setText(info.getTitle());
		holder.goodsColor.setText(info.getColor());
		holder.goodsSize.setText(info.getSize());
		// Example: price "59" shows ￥59 and num "2" shows x2; the values are not parsed.
		holder.goodsPrice.setText("￥" + info.getPrice());
		holder.goodsNum.setText("x" + info.getNum());
		return convertView;
	}

	/**
	 * Holds the six views of one goods row.
	 */
	class ViewHolder {
		private ImageView goodsImage;
		private TextView goodsTitle, goodsColor, goodsSize, goodsPrice, goodsNum;
	}
}
