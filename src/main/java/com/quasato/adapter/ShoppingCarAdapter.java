/*
 * Backs the shopping cart list, turning each CarGoodsInfo into a row with a checkbox, name,
 * "color/size" text, price, quantity, update time and picture. The check state lives on the
 * CarGoodsInfo itself: getView sets the box from isCheck, and the click listener writes the new
 * state back. This way selections survive row recycling and can be read from the list. The context
 * and list are static, so each new adapter replaces them for all instances.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.CarGoodsInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCarAdapter extends BaseAdapter {
	public Map<String, String> map;
	int prices = 0;
	/**
	 * Static, so every ShoppingCarAdapter shares these fields; the constructor's assignment also
	 * changes what earlier instances see.
	 */
	static Context context;
	static List<CarGoodsInfo> list;
	private static HashMap<Integer, Boolean> isSelected;
	public ShoppingCarAdapter(Context context, List<CarGoodsInfo> list) {
		super();
		ShoppingCarAdapter.context = context;
		ShoppingCarAdapter.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * The holder is kept in a field and overwritten on each getView call, so it only refers to the
	 * row being bound in that call.
	 */
	Holder h;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			h = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_shopping_car_item, null);
			h.ck = (CheckBox) convertView.findViewById(R.id.shopping_car_item_cb);
			h.name = (TextView) convertView.findViewById(R.id.shopping_car_item_name);
			h.style = (TextView) convertView.findViewById(R.id.shopping_car_item_style);
			h.price = (TextView) convertView.findViewById(R.id.shopping_car_item_price);
			h.num = (TextView) convertView.findViewById(R.id.shopping_car_item_goods_num);
			h.date = (TextView) convertView.findViewById(R.id.shopping_car_item_date);
			h.userimage = (ImageView) convertView.findViewById(R.id.shopping_car_item_image);

			convertView.setTag(h);
		}
		h = (Holder) convertView.getTag();
		h.name.setText(list.get(position).getGoods_title());
		// Color and size are joined with a slash, e.g. "red" and "M" give "red/M".
		h.style.setText(list.get(position).getGoods_color()+"/"+list.get(position).getGoods_size());
		h.price.setText(list.get(position).getGoods_price());
		h.num.setText(list.get(position).getGoods_num());
		h.date.setText(list.get(position).getUpdate_time());
		// The box is reset from the model on each bind so a recycled row does not keep the
		// previous item's tick.
		h.ck.setChecked(list.get(position).isCheck());
		h.ck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				map = new HashMap<String, String>();
				// Reads the box's state after the click and stores it on the item at the captured
				// position.
				list.get(position).setCheck(((CheckBox) v).isChecked());
			}
		});
		LoadImage.loadImage(list.get(position).getGoods_picture(), h.userimage);
		return convertView;

	}
	class Holder {
		CheckBox ck;
		TextView name;
		TextView style;
		TextView price;
		TextView num;
		TextView date;
		ImageView userimage;
	}

}
