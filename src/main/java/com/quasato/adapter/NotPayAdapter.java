/*
 * Fills one row per GoodsOrderInfo with its picture, title, color, size, price, quantity and
 * expiry time. Rows are reused through a ViewHolder stored as the view's tag. NotPayOrderAdapter
 * creates one of these adapters for each order and sets it on that order's nested MyListView, so
 * each instance lists the goods of a single order.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.GoodsOrderInfo;
import com.quasato.manager.LoadImage;
import com.quasato.service.CustomDigitalClock;
import com.quasato.splash.R;

import java.util.List;

public class NotPayAdapter extends BaseAdapter {

	Context context;
	List<GoodsOrderInfo> list;
	
	public NotPayAdapter(Context context,List<GoodsOrderInfo> list) {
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
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh=null;
		// A null convertView means no recycled row is available, so the children are looked up
		// once here and cached in the holder; later binds of this row skip findViewById.
		if(v==null){
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.goodsnfo_ayout, null);
			vh.goodsImage = (ImageView) v.findViewById(R.id.order_image);
			vh.goodsTitle = (TextView) v.findViewById(R.id.order_title);
			vh.goodsColor = (TextView) v.findViewById(R.id.order_color);
			vh.goodsSize = (TextView) v.findViewById(R.id.order_size);
			vh.goodsPrice = (TextView) v.findViewById(R.id.order_price);
			vh.goodsNum = (TextView) v.findViewById(R.id.order_num);
			vh.date = (CustomDigitalClock) v.findViewById(R.id.goodsnfo_tv_clock);
			v.setTag(vh);
		}
		vh = (ViewHolder) v.getTag();
		
		LoadImage.loadImage(list.get(position).getImage(), vh.goodsImage);
		vh.goodsTitle.setText(list.get(position).getTitle());
		vh.goodsColor.setText(list.get(position).getColor());
		vh.goodsSize.setText(list.get(position).getSize());
		// Price and count get fixed prefixes, so a price of 12.5 with num 2 shows "￥12.5" and
		// "x2".
		vh.goodsPrice.setText("￥"+list.get(position).getPrice());
		vh.goodsNum.setText("x"+list.get(position).getNum());
		// The clock is given this row's expiry time on every bind, which replaces the value left
		// by whatever item the recycled row showed before.
		vh.date.setEndTime(list.get(position).getExpireTime());
		return v;
	}
	
	class ViewHolder{
		private ImageView goodsImage;
		private TextView goodsTitle;
		private TextView goodsColor;
		private TextView goodsSize;
		private TextView goodsPrice;
		private TextView goodsNum;
		private CustomDigitalClock date;
	}

}
