/*
 * Renders album rows: each row shows a full-width album cover and, below it, a single-row grid of
 * the album's goods fed by a SpecialAlbumAdapter. Tapping the cover opens
 * SpecialParticularsActivity with the album id, and tapping a grid cell opens
 * GoodParticularsActivity with that good's id. getView reuses a Holder from the row tag and
 * rebinds everything on each call, including a new grid adapter.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.example.vo.AlbumsInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.GoodParticularsActivity;
import com.quasato.splash.R;
import com.quasato.splash.SpecialParticularsActivity;

import java.util.List;

public class TomtoshopSpecialAdapter extends BaseAdapter {
	Context context;
	List<AlbumsInfo> list;
	/**
	 * density and holder are refreshed inside every getView and carry no state between rows.
	 */
	private float density;
	Holder holder;
	public TomtoshopSpecialAdapter(Context context, List<AlbumsInfo> list) {
		super();
		
		this.context = context;
		this.list = list;
    }
	class Holder{
		private ImageView imageAlbum;
		private MyGridView gridview;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_tomatoshop_special, null);   
			holder.imageAlbum=(ImageView) convertView.findViewById(R.id.image_album);
			holder.gridview=(MyGridView) convertView.findViewById(R.id.grid);
			convertView.setTag(holder);
			
		}	
		holder=(Holder) convertView.getTag();
		
			
		ViewGroup.LayoutParams params = holder.imageAlbum.getLayoutParams();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    int width = windowManager.getDefaultDisplay().getWidth();
	    params.width=width; 
	    // The cover keeps a 5:8 height-to-width ratio at full screen width; for 1080 pixels it is
	    // 675 high.
	    params.height=width*5/8;
	    holder.imageAlbum.setLayoutParams(params);
	    LoadImage.loadImage(list.get(position).getTitlePic()+"_3w320h200", holder.imageAlbum);
		
	    // A new grid adapter is built for each bind because a recycled row may have shown a
	    // different album.
	    holder.gridview.setAdapter(new SpecialAlbumAdapter(context, list.get(position).getAlbumInfoList()));
		holder.gridview.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		DisplayMetrics dm=new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		params=holder.gridview.getLayoutParams();
		// One 94-dp column per good plus a 5-dp gap between neighbours: 4 goods at density 3 give
		// 4*282 + 3*15 = 1173 pixels.
		params.width=list.get(position).getAlbumInfoList().size()*(int) (94*density)+
					(list.get(position).getAlbumInfoList().size()-1)*(int) (5*density);
		holder.gridview.setStretchMode(GridView.NO_STRETCH);
		// With the column count equal to the number of goods and stretching off, every good lands
		// in one row at the width computed above.
		holder.gridview.setNumColumns(list.get(position).getAlbumInfoList().size());
		holder.gridview.setHorizontalSpacing((int) (5*density));
		holder.gridview.setColumnWidth((int) (94*density));
		holder.gridview.setLayoutParams(params);
		// The listeners capture this call's position, so they are re-set on every bind to follow
		// the row's current album.
		holder.imageAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,SpecialParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				context.startActivity(intent);
			}
		});
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position2,
					long arg3) {
				Intent intent=new Intent(context,GoodParticularsActivity.class);
			    // position2 indexes into the current album's goods list to pick the id sent to the
			    // detail screen.
			    intent.putExtra("id", list.get(position).getAlbumInfoList().get(position2).getGoodId());
			    context.startActivity(intent);

			}
		});

		return convertView;
	}
	
	

	
	
	

}
