/*
 * Binds discovery feed rows: the buyer's avatar and name, price, struck-through old price, title,
 * description and three square pictures sized from the screen width. Tapping the row layout opens
 * GoodParticularsActivity with the row's FindItemInfo and goods id.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vo.FindItemInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.GoodParticularsActivity;
import com.quasato.splash.R;

import java.util.List;

/**
 * 发现适配器
 */
public class FindGoodAdapter extends BaseAdapter {
	/**
	 * A single h field is reassigned on each bind and holds no per-row state.
	 */
	Context context;
    List<FindItemInfo> list;
    Holder h;
    
	public FindGoodAdapter(Context context, List<FindItemInfo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		if(view == null){
			h = new Holder();
			view = LayoutInflater.from(context).inflate(R.layout.find_good, null);
			h.userlogo = (ImageView) view.findViewById(R.id.home_one_fragment_good_userphoto);
			h.username = (TextView) view.findViewById(R.id.home_one_fragment_good_username);
			h.price = (TextView) view.findViewById(R.id.home_one_fragment_good_price);
			h.image1 = (ImageView) view.findViewById(R.id.home_one_fragment_good_image1);
			h.image2 = (ImageView) view.findViewById(R.id.home_one_fragment_good_image2);
			h.image3 = (ImageView) view.findViewById(R.id.home_one_fragment_good_image3);
			h.title = (TextView) view.findViewById(R.id.home_one_fragment_good_title);
			h.desc = (TextView) view.findViewById(R.id.home_one_fragment_good_content);
			h.lly = (LinearLayout) view.findViewById(R.id.home_one_fragment_good_layou);
			h.oldprice = (TextView) view.findViewById(R.id.home_one_fragment_goods_oldprice);
			view.setTag(h);
		}
		// Read back from the tag on both paths, so h always holds the widgets of the bound view.
		h=(Holder) view.getTag();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The three images share one LayoutParams object with a side of (width - 26) / 3 pixels.
		// On a 1080 pixel wide screen that is 1054 / 3, truncated to 351.
		ViewGroup.LayoutParams para = h.image1.getLayoutParams();
		para.height = (width - 26) / 3;
		para.width = (width - 26) / 3;
		h.image1.setLayoutParams(para);
		h.image2.setLayoutParams(para);
		h.image3.setLayoutParams(para);
		// Fixed drawables are set first, so each bound row starts from known pictures before
		// LoadImage replaces them.
		h.image1.setImageResource(R.drawable.oneone);
		h.image2.setImageResource(R.drawable.onetwo);
		h.image3.setImageResource(R.drawable.onethree);
		
		LoadImage.loadImage(list.get(position).getUserlogo(), h.userlogo);
		h.username.setText("买手"+" / " + list.get(position).getUsername());
		h.price.setText("￥"+list.get(position).getPrice());
		// Needs at least three picture entries, since a shorter list makes get throw
		// IndexOutOfBoundsException.
		LoadImage.loadImage((list.get(position).getPicture()).get(0), h.image1);
		LoadImage.loadImage((list.get(position).getPicture()).get(1), h.image2);
		LoadImage.loadImage((list.get(position).getPicture()).get(2), h.image3);
		h.title.setText(list.get(position).getTitle());
		h.desc.setText(list.get(position).getDesc());
		// setFlags replaces the paint's flags with strike-through alone rather than adding it to
		// the existing ones.
		h.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   //中间横线  
		h.oldprice.setText("￥"+list.get(position).getGoods_oldprice());
		h.lly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodParticularsActivity.class);
				// Putting the object as an extra requires FindItemInfo to be Serializable or
				// Parcelable. GoodParticularsActivity receives it under "FindItemInfo" and the
				// goods id under "id".
				intent.putExtra("FindItemInfo", list.get(position));
				intent.putExtra("id",list.get(position).getGoods_ids());
				context.startActivity(intent);
			}
		});
		
		
		return view;
	}
	class Holder{
		ImageView image1,image2,image3,userlogo;
		TextView title,desc,username,price,oldprice;
		LinearLayout lly;
	}
	
}
