/*
 * Shows the user's coupons, one row per MineTicketListInfo with status, amount, claim and expiry
 * times and minimum spend. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.vo.MineTicketListInfo;
import com.quasato.splash.R;

import java.util.List;

/**
 * 我的优惠券列表
 */
public class MineTicketListAdapter extends BaseAdapter {
	Context context;
	List<MineTicketListInfo> list;

	public MineTicketListAdapter(Context context, List<MineTicketListInfo> list) {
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
		// A new row is inflated and its five TextViews are looked up once; recycled rows reuse the
		// holder from the tag instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_ticket_list, null);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.expireTime = (TextView) convertView.findViewById(R.id.tv_expire_time);
			holder.texts = (TextView) convertView.findViewById(R.id.tv_texts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MineTicketListInfo info = list.get(position);
		// state 1 可使用, 2 已使用
		holder.sign.setText("1".equals(info.getState()) ? "可使用" : "已使用");
		// Example: amount "20" shows ￥20, and restriction "100" shows 满100元可用 two lines below.
		holder.price.setText("￥" + info.getAmount());
		holder.createTime.setText("领取 " + info.getCreate_time());
		holder.expireTime.setText("有效期至 " + info.getExpire_time());
		holder.texts.setText("满" + info.getRestriction() + "元可用");
		return convertView;
	}

	/**
	 * Caches the row's views so each bind skips findViewById; it is stored as the convert view's
	 * tag.
	 */
	class ViewHolder {
		private TextView sign, price, createTime, expireTime, texts;
	}
}
