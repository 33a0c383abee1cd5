/*
 * Builds each row of a shop home list from one TomatoShopInfo, filling five sections of one
 * inflated layout: a flash-sale goods grid with a countdown clock, a two-item featured block with
 * its own clock, and nested list views for albums, daily posts and topics. getView reuses a
 * ViewHolder kept as the row's tag, then binds and shows each section or hides it. This matters
 * because a recycled row would otherwise keep another row's content. Each nested section gets a
 * new child adapter on every bind. Click listeners capture the row position, look up the tapped
 * item's id and start a detail activity.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.view.MyGridView;
import com.example.view.MyListView;
import com.example.vo.Dynamic;
import com.example.vo.HomeTwoInfo;
import com.example.vo.TomatoShopInfo;
import com.quasato.manager.LoadImage;
import com.quasato.service.CustomDigitalClocks;
import com.quasato.splash.GoodParticularsActivity;
import com.quasato.splash.HomeTwoParticularsActivity;
import com.quasato.splash.ParticularsActivity;
import com.quasato.splash.R;

import java.util.List;

/**
 * Several fields are per-call scratch state: windowManager and density are refreshed inside
 * getView, params is reused by whichever section is being resized, and info and infos hold the
 * value last built by a post or topic click.
 */
public class TomatoShopAdapter extends BaseAdapter {
	Context context;
	List<TomatoShopInfo> list;
	WindowManager windowManager;
	HomeTwoInfo info=null;
	private float density;
	Dynamic infos=null;
    public TomatoShopAdapter(Context context, List<TomatoShopInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One row per shop entry, so the list passed to the constructor must not be null.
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
	 * Caches the child views of tomatoshop_layout so findViewById runs only when a row is first
	 * inflated; view_one and view_two are shown and hidden together with the goods and featured
	 * sections.
	 */
	class ViewHolder{
		private MyListView special_listview;
		private MyGridView mGridView;
		private TextView day;
		private TextView month;
		private TextView year;
		private CustomDigitalClocks tomatoClock;
		private CustomDigitalClocks mTomatoClock;
		/***秒杀****/
		private RelativeLayout goods_info;
		/***精选****/
		private RelativeLayout SpecialGoodsInfo;
		private ImageView imageview_first;
		private ImageView imageview_second;
		private TextView mTitle;
		private TextView mmTitle;
		private TextView price1;
		private TextView price2;
		private TextView oldprice1;
		private TextView oldprice2;
		private MyListView posts_listview;
		private MyListView topic_listview;
		View view_one;
		View view_two;
		View view_three;
		View view_four;


	}	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row, so every child is looked up once and the holder is
		// stored as the tag; a recycled row just reads that tag back.
		if( convertView ==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.tomatoshop_layout, null);
			holder.day=(TextView) convertView.findViewById(R.id.day);
			holder.month=(TextView) convertView.findViewById(R.id.month);
			holder.year=(TextView) convertView.findViewById(R.id.year);
			holder.tomatoClock=(CustomDigitalClocks) convertView.findViewById(R.id.tomato_shop_clock);
			holder.mGridView=(MyGridView) convertView.findViewById(R.id.gridviews);
			holder.mTomatoClock=(CustomDigitalClocks) convertView.findViewById(R.id.tomato_clock);
			holder.imageview_first=(ImageView) convertView.findViewById(R.id.imageview_first);
			holder.imageview_second=(ImageView) convertView.findViewById(R.id.imageview_second);
			holder.mTitle=(TextView) convertView.findViewById(R.id.tv_text1);
			holder.price1=(TextView) convertView.findViewById(R.id.tv_text_price);
			holder.oldprice1=(TextView) convertView.findViewById(R.id.tv_text_oldprice);
			holder.mmTitle=(TextView) convertView.findViewById(R.id.tv_text2);
			holder.price2=(TextView) convertView.findViewById(R.id.tv_text_price2);
			holder.oldprice2=(TextView) convertView.findViewById(R.id.tv_text_oldprice2);
			holder.special_listview=(MyListView) convertView.findViewById(R.id.tomatoshop_specia);
			holder.posts_listview=(MyListView) convertView.findViewById(R.id.tomatoshop_posts);
			holder.topic_listview=(MyListView) convertView.findViewById(R.id.tomatoshop_topics);
			holder.goods_info=(RelativeLayout) convertView.findViewById(R.id.goods_info);
			holder.SpecialGoodsInfo=(RelativeLayout)convertView.findViewById(R.id.getSpecialGoods_Info);
            holder.view_one=convertView.findViewById(R.id.tomatoshop_view_one);
            holder.view_two=convertView.findViewById(R.id.tomatoshop_view_two);
			convertView.setTag(holder);	
		} else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Looked up on every call; the goods section uses it for display density and the featured
		// section uses it for screen width.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	  /****秒杀数据****/
	 
		if(list.get(position).getGoodsInfoList().size()!=0){
			/**秒杀商品***/
			holder.goods_info.setVisibility(View.VISIBLE);
			holder.view_one.setVisibility(View.VISIBLE);
			holder.mGridView.setAdapter(new SpecialContentAdapter(context, list.get(position).getGoodsInfoList()));	
			holder.day.setText(list.get(position).getDay());
			holder.month.setText(list.get(position).getMonth()+"月");
			holder.year.setText(list.get(position).getYear());
			holder.tomatoClock.setEndTime(list.get(position).getLimitKillClock());
			// If the end time is already before the current time, the difference is negative and
			// the clock is greyed with the clock_bgs background; otherwise it is red with the
			// background cleared. Both branches set both properties so a reused view never keeps
			// the other look.
			if(list.get(position).getLimitKillClock()-list.get(position).getNowTimes()<0){
				holder.tomatoClock.setTextColor(Color.parseColor("#898989"));
				holder.tomatoClock.setBackgroundResource(R.drawable.clock_bgs);	
			}else{
				holder.tomatoClock.setTextColor(context.getResources().getColor(R.color.red));
				holder.tomatoClock.setBackgroundResource(0);
			}
			
			// A transparent selector removes the default highlight drawn behind a pressed grid
			// cell.
			holder.mGridView.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			DisplayMetrics dm=new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			density = dm.density;
			params=holder.mGridView.getLayoutParams();
			// The width is one fixed column per good plus one gap between each pair: with 3 goods
			// at density 2 it is 3*196 + 2*4 = 596 pixels.
			params.width=list.get(position).getGoodsInfoList().size()*(int) (98*density)+
						(list.get(position).getGoodsInfoList().size()-1)*(int) (2*density);
			// Without stretching, and with the column count equal to the item count, all goods sit
			// in a single row whose columns and spacing match the width computed above.
			holder.mGridView.setStretchMode(GridView.NO_STRETCH);
			holder.mGridView.setNumColumns(list.get(position).getGoodsInfoList().size());
			holder.mGridView.setHorizontalSpacing((int) (2*density));
			holder.mGridView.setColumnWidth((int) (98*density));
			holder.mGridView.setLayoutParams(params);
			// position is the captured row index and position2 indexes into that row's goods list,
			// which supplies the id sent to the detail screen.
			holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position2, long arg3) {
					Intent intent=new Intent(context,GoodParticularsActivity.class);
				    intent.putExtra("id", list.get(position).getGoodsInfoList().get(position2).getGoodId());
				    context.startActivity(intent);
				}
			});
		}else{
			/**秒杀商品***/
			holder.goods_info.setVisibility(View.GONE);
			holder.view_one.setVisibility(View.GONE);
		}
		
		/****精选****/
		if(list.get(position).getSpecialGoodsInfoList().size()>1){
			Log.i("shopadapter", list.get(position).getSpecialGoodsInfoList().size()+"=====999====");
			/***精选商品**/
			holder.SpecialGoodsInfo.setVisibility(View.VISIBLE);
			holder.view_two.setVisibility(View.VISIBLE);
			// Each image becomes a square of (screenWidth - 100) / 2 pixels, so a 1080-pixel-wide
			// screen gives 490 by 490.
			int width = windowManager.getDefaultDisplay().getWidth();
			params=holder.imageview_first.getLayoutParams();
			params.width=(width-100)/2;
			params.height=(width-100)/2;
			params=holder.imageview_second.getLayoutParams();
			params.width=(width-100)/2;
 			params.height=(width-100)/2;
			// Both image views are given the second image's LayoutParams object, which by now
			// holds the same square size, so the two end up sharing one instance.
			holder.imageview_first.setLayoutParams(params);
			holder.imageview_second.setLayoutParams(params);
			// Only entries 0 and 1 are read here: the block is shown only with at least two
			// featured goods.
			LoadImage.loadImage(list.get(position).getSpecialGoodsInfoList().get(0).getLogo()+"_3w160h160", holder.imageview_first);
			LoadImage.loadImage(list.get(position).getSpecialGoodsInfoList().get(1).getLogo()+"_3w160h160", holder.imageview_second);
			holder.mTitle.setText(list.get(position).getSpecialGoodsInfoList().get(0).getName());
			holder.mmTitle.setText(list.get(position).getSpecialGoodsInfoList().get(1).getName());
			holder.price1.setText("￥"+list.get(position).getSpecialGoodsInfoList().get(0).getPrice());
			holder.price2.setText("￥"+list.get(position).getSpecialGoodsInfoList().get(1).getPrice());
			holder.oldprice1.setText("￥"+list.get(position).getSpecialGoodsInfoList().get(0).getOldPrice());
	    	// Old prices get a strike-through by setting the text paint's flags.
	    	holder.oldprice1.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
	    	holder.oldprice2.setText("￥"+list.get(position).getSpecialGoodsInfoList().get(1).getOldPrice());
	    	holder.oldprice2.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
	    	// This clock follows the same past/future colouring rule as the sale clock, but counts
	    	// toward getExpireTimes.
	    	holder.mTomatoClock.setEndTime(list.get(position).getExpireTimes());
	    	if(list.get(position).getExpireTimes()-list.get(position).getNowTimes()<0){
				holder.mTomatoClock.setTextColor(Color.parseColor("#898989"));
				holder.mTomatoClock.setBackgroundResource(R.drawable.clock_bgs);	
			}else{
				holder.mTomatoClock.setTextColor(context.getResources().getColor(R.color.red));
				holder.mTomatoClock.setBackgroundResource(0);
			}
	    	// Listeners are re-set on every bind so a recycled row opens the goods of its current
	    	// position, not the row it was first made for.
	    	holder.imageview_first.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(context,GoodParticularsActivity.class);
					intent.putExtra("id", list.get(position).getSpecialGoodsInfoList().get(0).getGoodId());
					context.startActivity(intent);
				}
			});
	    	holder.imageview_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(context,GoodParticularsActivity.class);
					intent.putExtra("id", list.get(position).getSpecialGoodsInfoList().get(1).getGoodId());
					context.startActivity(intent);
				}
			});
		}else{
			holder.SpecialGoodsInfo.setVisibility(View.GONE);
			holder.view_two.setVisibility(View.GONE);
		}
		/***专辑***/
		if(!TextUtils.isEmpty(""+list.get(position).getAlbumsInfoList().size())){
			/**专辑***/
			holder.special_listview.setVisibility(View.VISIBLE);
			holder.special_listview.setAdapter(new TomtoshopSpecialAdapter(context, list.get(position).getAlbumsInfoList()));
		}else{
			holder.special_listview.setVisibility(View.GONE);
		}
		/***话题文章**/
	    if(!TextUtils.isEmpty(""+list.get(position).getDailyInfoList().size())){
	    	/***话题文章***/
	    	holder.posts_listview.setVisibility(View.VISIBLE);
	    	Log.i("jflsjfls", list.get(position).getDailyInfoList().size()+"=========888888");
	    	holder.posts_listview.setAdapter(new TomatoshopPostAdapter(context, list.get(position).getDailyInfoList()));
	    	// A post tap sends its id, the author's photo and a HomeTwoInfo built from the logo
	    	// with the _3w40h40 suffix and the title; the HomeTwoInfo is also kept in the info
	    	// field.
	    	holder.posts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position2, long arg3) {
					Intent intent=new Intent(context,HomeTwoParticularsActivity.class);
				    intent.putExtra("id",list.get(position).getDailyInfoList().get(position2).getId());
				    intent.putExtra("userphoto", list.get(position).getDailyInfoList().get(position2).getUserLogo());
				    info=new HomeTwoInfo(list.get(position).getDailyInfoList().get(position2).getLogo()+"_3w40h40", list.get(position).getDailyInfoList().get(position2).getTitle());
				    intent.putExtra("info", info);
				    context.startActivity(intent);
				}
			});
	    }else{
	    	holder.posts_listview.setVisibility(View.GONE);
	    }
	    
	    
	    // As with posts, this check passes for every row; a topic tap sends the topic id and a
	    // Dynamic built from its list and description, also kept in infos.
	    if(!TextUtils.isEmpty(""+list.get(position).getTopicList().size())){
	    	Log.i("jflsjfls", list.get(position).getTopicList().size()+"=========888888");
	    	holder.topic_listview.setVisibility(View.VISIBLE);
	    	holder.topic_listview.setAdapter(new TomtoshopTopicAdapter(context, list.get(position).getTopicList()));
	    	holder.topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position2,
						long arg3) {
					Intent intent=new Intent(context,ParticularsActivity.class);
				    intent.putExtra("id",list.get(position).getTopicList().get(position2).getId());
				    infos=new Dynamic(list.get(position).getTopicList().get(position2).getList(),list.get(position).getTopicList().get(position2).getDes());
				    intent.putExtra("info", infos);
					context.startActivity(intent);
				}
			});
	    }else{
	    	holder.topic_listview.setVisibility(View.GONE);
	    }
	    
	    
	    
	        
		return convertView;
	}
	/**
	 * Shared scratch field for layout params, reassigned in each section to the view being resized
	 * before that view's setLayoutParams call.
	 */
	ViewGroup.LayoutParams params;
	
	
	

	
	

	
	

}
