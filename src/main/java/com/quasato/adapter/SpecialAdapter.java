/*
 * Shows special topics. Each SpecialInfo becomes a full-width title picture with a single-row
 * horizontal grid of its goods below it. Sizes are derived from the screen: the picture is as wide
 * as the display and 5/8 as tall, and the grid gets one column per good, with dp-based column
 * width and spacing. Tapping a grid item opens GoodParticularsActivity with that good's id.
 * Tapping the picture opens SpecialParticularsActivity with the topic id. Both put the id in the
 * "id" extra.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.view.MyGridView;
import com.example.vo.SpecialContentInfo;
import com.example.vo.SpecialInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.GoodParticularsActivity;
import com.quasato.splash.R;
import com.quasato.splash.SpecialParticularsActivity;

import java.util.List;

public class SpecialAdapter extends BaseAdapter {

	Context context;
	List<SpecialInfo> list;
	List<SpecialContentInfo> list2;
	/**
	 * LayoutParams of the title picture; getView fetches and adjusts them again on every bind.
	 */
	ViewGroup.LayoutParams params;
	SpecialContentAdapter adapter;
	private float density;
	public SpecialAdapter(Context context,List<SpecialInfo> list) {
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
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh =null;
		if(v == null){
			vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.special_adapter_layout, null);
			vh.titlePic = (ImageView) v.findViewById(R.id.iv_title_pic);
			vh.gridview = (MyGridView) v.findViewById(R.id.grid);
			
			v.setTag(vh);
		}
        vh = ( ViewHolder) v.getTag(); 
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width of the default display in pixels; it sizes both the picture and its height below.
        int width = wm.getDefaultDisplay().getWidth();

        params = vh.titlePic.getLayoutParams();  
        params.width = width;  
        // Height is 5/8 of the width, so a 1080 px wide screen gives a 1080 x 675 picture.
        params.height =width*5/8 ;  
        vh.titlePic.setLayoutParams(params); 
		// A fixed suffix is appended to the picture URL before it is loaded.
		LoadImage.loadImage(list.get(position).getTitlePic()+"_3w320h200", vh.titlePic);
		// A transparent selector (color 0) hides the grid's press highlight.
		vh.gridview.setSelector(new ColorDrawable(0));
		
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		ViewGroup.LayoutParams params = vh.gridview.getLayoutParams();
		// 94 dp columns and 5 dp gaps are converted to pixels. With density 2 and three goods,
		// columns are 188 px, gaps 10 px, and the grid is 3*188 + 2*10 = 584 px wide.
		int gridviewItemWidth = (int) (94*density);
		int gridviewSpaceWidth = (int) (5*density);
		int gridviewItemTotalWidth = gridviewItemWidth*list.get(position).getList().size();
		params.width = gridviewItemTotalWidth+(list.get(position).getList().size()-1)*gridviewSpaceWidth;
		vh.gridview.setStretchMode(GridView.NO_STRETCH);
		// Making the column count equal to the goods count keeps every good on one row.
		vh.gridview.setNumColumns(list.get(position).getList().size());
		vh.gridview.setHorizontalSpacing(gridviewSpaceWidth);
		vh.gridview.setColumnWidth(gridviewItemWidth);
		vh.gridview.setLayoutParams(params);
		// position is the outer topic row, captured as final; position1 is the index of the tapped
		// good inside that topic's list.
		vh.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position1,
					long id) {
				Intent intent = new Intent(context,GoodParticularsActivity.class);
				intent.putExtra("id", list.get(position).getList().get(position1).getGoodId());
				context.startActivity(intent);
			}
		});
		vh.titlePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SpecialParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		return v;
	}

	class ViewHolder{
		private ImageView titlePic;
		private MyGridView gridview;
	}
	
}
