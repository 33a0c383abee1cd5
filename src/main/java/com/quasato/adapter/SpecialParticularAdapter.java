/*
 * Lists the goods in an album with logo, name, new price and struck-through old price. Tapping a
 * row opens GoodParticularsActivity with that item's good id.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.SpecialParticularInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.GoodParticularsActivity;
import com.quasato.splash.R;

import java.util.List;

/**
 * 专辑里的商品，点击看商品详情
 */
public class SpecialParticularAdapter extends BaseAdapter {
	Context context;
	List<SpecialParticularInfo> list;

	public SpecialParticularAdapter(Context context, List<SpecialParticularInfo> list) {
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.special_particular_layout, null);
			vh.icon = (ImageView) v.findViewById(R.id.iv_title_icon);
			vh.title = (TextView) v.findViewById(R.id.tv_name);
			vh.newPrice = (TextView) v.findViewById(R.id.tv_new_price);
			vh.oldPrice = (TextView) v.findViewById(R.id.tv_old_price);
			// setFlags replaces the paint's flags with strike-through; this is done once per
			// inflated view because the flag stays on the TextView when the row is recycled.
			vh.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		SpecialParticularInfo info = list.get(position);
		LoadImage.loadImage(info.getLogo(), vh.icon);
		vh.title.setText(info.getName());
		vh.newPrice.setText("￥" + info.getPrice());
		// Example: oldPrice "99" shows ￥99 with a line through it.
		vh.oldPrice.setText("￥" + info.getOldPrice());
		// The listener is set on the whole row and reset on every bind so recycled rows open the
		// right item.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, GoodParticularsActivity.class);
				intent.putExtra("id", list.get(position).getGoodId());
				context.startActivity(intent);
			}
		});
		return v;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView title, newPrice, oldPrice;
	}
}
