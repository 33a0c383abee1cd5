/*
 * Binds TomatoGoodsInfo goods into tiles of special_content_layout showing a logo, a name, the
 * current price and an old price drawn with strike-through. It uses the same layout and binding
 * steps as SpecialAlbumAdapter, only over a different item type.
 */
package com.quasato.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.vo.TomatoGoodsInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class SpecialContentAdapter extends BaseAdapter {

	Context context;
	List<TomatoGoodsInfo> list;
	public SpecialContentAdapter(Context context,List<TomatoGoodsInfo> list) {
		super();
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh = null;
		// On the first bind of a row, the layout is inflated, its children are looked up once, and
		// they are kept in the tag.
		if(v == null){
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.special_content_layout,null);
			vh.icon = (ImageView) v.findViewById(R.id.iv_con_pic);
			vh.title = (TextView) v.findViewById(R.id.tv_con_name);
			vh.newPrice = (TextView) v.findViewById(R.id.tv_newprice);
			vh.oldPrice = (TextView) v.findViewById(R.id.tv_oldprice);
			// setFlags overwrites the paint's existing flags; the call is repeated on each bind
			// below.
			vh.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			v.setTag(vh);
		}
		vh = (ViewHolder) v.getTag();
		LoadImage.loadImage(list.get(position).getLogo()+"_3w160h160", vh.icon);
		vh.title.setText(list.get(position).getName());
		// Parsing and then concatenating normalises the numbers: "9.9" stays "￥9.9" while "10"
		// becomes "￥10.0". An unparsable string throws NumberFormatException.
		vh.newPrice.setText("￥"+Double.valueOf(list.get(position).getPrice()));
		vh.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		vh.oldPrice.setText("￥"+Double.valueOf(list.get(position).getOldPrice()));
		return v;
	}
	class ViewHolder{
		private ImageView icon;
		private TextView title;
		private TextView newPrice;
		private TextView oldPrice;
		
	}
}
