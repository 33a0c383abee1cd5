/*
 * Renders a list of DailyInfo posts, each row showing a full-width cover image, the author's round
 * avatar and name, the post title, a category name and a view count. getView inflates
 * activity_tomatoshop_posts only for a new row, keeps the child views in a Holder stored as the
 * tag, and then rebinds every field from list.get(position). Both images are loaded through
 * LoadImage, with a size suffix appended to the stored logo URLs.
 */
package com.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.view.RoundImageView;
import com.example.vo.DailyInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.R;

import java.util.List;

public class TomatoshopPostAdapter extends BaseAdapter {
	Context context;
	List<DailyInfo> list;
	/**
	 * Held as a field and overwritten on each getView, so outside a call it refers to the most
	 * recently bound row.
	 */
	Holder h;
    public TomatoshopPostAdapter(Context context, List<DailyInfo> list) {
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
	class Holder{
		private ImageView iv_title_pics;//帖子图片
		private RoundImageView head_pics;//用户头像
		private TextView text_name;//用户名字
		private TextView text_titles;//帖子标题
		private TextView text_classly;//分类名称
		private TextView views_num;//浏览量
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			h=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_tomatoshop_posts, null);
			h.iv_title_pics=(ImageView) convertView.findViewById(R.id.iv_title_pics);
			h.head_pics=(RoundImageView) convertView.findViewById(R.id.head_pics);
			h.text_name=(TextView) convertView.findViewById(R.id.text_name);
			h.text_titles=(TextView) convertView.findViewById(R.id.text_titles);
			h.text_classly=(TextView) convertView.findViewById(R.id.text_classly);
			h.views_num=(TextView) convertView.findViewById(R.id.tv_views_num);
			convertView.setTag(h);
		}
		// Read from the tag on both paths, so a new row and a recycled row are bound the same way.
		h=(Holder) convertView.getTag();
		ViewGroup.LayoutParams params = h.iv_title_pics.getLayoutParams();
		
		 WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		    int width = windowManager.getDefaultDisplay().getWidth();
		    params.width=width; 
		    // The cover spans the screen width at a 5:8 height ratio; for a 1080-pixel screen,
		    // 1080*5/8 = 675 pixels.
		    params.height=width*5/8;
		h.iv_title_pics.setLayoutParams(params);
		LoadImage.loadImage(list.get(position).getLogo()+"_3w320h200", h.iv_title_pics);
		LoadImage.loadImage(list.get(position).getUserLogo()+"_3w40h40", h.head_pics);
		h.text_name.setText(list.get(position).getUsername());
		h.text_titles.setText(list.get(position).getTitle());
		h.text_classly.setText(list.get(position).getName());
		// The view count is shown after a fixed text prefix.
		h.views_num.setText("围观"+list.get(position).getView_num());
		
		
		return convertView;
	}

	

}
