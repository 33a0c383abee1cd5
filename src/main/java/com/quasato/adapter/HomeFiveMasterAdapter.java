/*
 * Binds each HomeFiveInfo to a home_two_item row showing the post title, author name, brief text,
 * a square post image and the author's avatar. Tapping the row opens HomeTwoParticularsActivity.
 * The constructor initializes ShareSDK before storing its arguments, and getView reuses rows
 * through a holder kept in the view tag. A share popup, built the same way as in HomeFiveAdapter,
 * reads the row at position1 and sends that id's archive link to one of five platforms, dismissing
 * itself after each action.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.vo.HomeFiveInfo;
import com.example.vo.HomeTwoInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.HomeTwoParticularsActivity;
import com.quasato.splash.R;

import java.util.HashMap;
import java.util.List;

public class HomeFiveMasterAdapter extends BaseAdapter {
	Context context;
	List<HomeFiveInfo> list;
	/**
	 * Reassigned on every getView call to the holder just bound, so it never identifies one
	 * particular row outside that call.
	 */
	holder h;

	public HomeFiveMasterAdapter(Context context, List<HomeFiveInfo> list) {
		super();
		// ShareSDK is initialized with this context before any ShareSDK.getPlatform call in the
		// share handlers can run.
		ShareSDK.initSDK(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, and getItemId below gives 0 for every row, so callers must
		// index list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a new row is inflated and searched; a recycled convertView already carries its
		// holder as its tag.
		if (convertView == null) {
			h = new holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_two_item, null);
			h.image = (ImageView) convertView
					.findViewById(R.id.home_two_image);
			h.title = (TextView) convertView
					.findViewById(R.id.home_two_title);
			h.name = (TextView) convertView
					.findViewById(R.id.home_two_user_name);
			h.tyep = (TextView) convertView
					.findViewById(R.id.home_two_type);
			h.imageUserPhoto=(ImageView) convertView
					.findViewById(R.id.home_two_user_image);
			h.rela=(RelativeLayout) convertView.findViewById(R.id.home_two_rela);
			
			convertView.setTag(h);
		}
		// Reading the tag unconditionally gives new and recycled rows the same binding path.
		h = (holder) convertView.getTag();
		h.title.setText(list.get(position).getPost_title());
		h.name.setText(list.get(position).getPost_user_username());
		h.tyep.setText(list.get(position).getBrief());
		

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		ViewGroup.LayoutParams para = h.image.getLayoutParams(); // 获取LayoutParams
		// The image is sized from the full display width. For example, 1080 / 2.46 = 439.02,
		// truncated to 439 pixels a side.
		para.height = (int) (width / 2.46);
		para.width = (int) (width / 2.46);
		h.image.setLayoutParams(para);

		LoadImage.loadImage(list.get(position).getPost_logo(), h.image);
		// Only the avatar URL gets a size suffix appended; the post image URL is passed unchanged.
		LoadImage.loadImage(list.get(position).getLogo()+"_3w40h40", h.imageUserPhoto);
		
		// The listener is replaced on each bind, so a recycled row opens the post at its current
		// position.
		h.rela.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						HomeTwoParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				HomeFiveInfo row = list.get(position);
				// The detail screen gets the raw id plus a HomeTwoInfo assembled from this row's
				// getters, with 0 and empty strings filling the remaining arguments.
				intent.putExtra("info", new HomeTwoInfo(0, row.getPost_logo(), row.getPost_title(), row.getPost_user_username(), row.getLogo(), "", row.getId(), "", "", ""));
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	
	
	
	/**
	 * Caches one row's child views so rebinding skips findViewById.
	 */
	class holder {
		TextView title, name, tyep;
		ImageView image,imageUserPhoto;
		TextView content;
		RelativeLayout rela;

	}
	
	
	private View contenView;

	//设置5个分享按钮
	private Button weiboButton, qzoneButton, qqButton,wechatMomentsButton,wechatFriendsButton;
	private PopupWindow popupWindow;
	/**
	 * Index into list that each share handler reads when tapped; it ties the popup to one row.
	 */
	int position1;
	private LinearLayout btn_cancel;

	/**
	 * Each call inflates a new popup layout and replaces the fields above. It wires the cancel
	 * area and the five share buttons, then shows a full-screen focusable window at the bottom of
	 * view's window.
	 */
	private void showPopupWindow(View view) {

		contenView = LayoutInflater.from(context).inflate(R.layout.popup_window_share, null);

		// 设置按钮的点击事件
		weiboButton = (Button) contenView.findViewById(R.id.popup_wb);
		qqButton = (Button) contenView.findViewById(R.id.popup_qq);
		wechatFriendsButton  = (Button) contenView.findViewById(R.id.popup_wxhy);
		qzoneButton = (Button) contenView.findViewById(R.id.popup_qone);
		wechatMomentsButton  = (Button) contenView.findViewById(R.id.popup_py);
		
		btn_cancel = (LinearLayout) contenView.findViewById(R.id.share_btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		weiboButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				// Weibo gets a single text made of the post title, an archive link built from the
				// id and a credit tag, with the post logo as the image.
				sp.setText(list.get(position1).getPost_title()+"http://www.demoapp.example/archive/index/" +list.get(position1).getId()+" (来自@DEMOAPP)");
				sp.setImageUrl(list.get(position1).getPost_logo());
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				// 执行图文分享

				weibo.share(sp);
				popupWindow.dismiss();

			}

		});
		qzoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(list.get(position1).getPost_title()); // 标题
				// QZone and QQ receive the title and its link separately, with fixed short text.
				sp.setTitleUrl("http://www.demoapp.example/archive/index/" +list.get(position1).getId()); // 标题的超链接
				sp.setText("来自DEMOAPP");
				sp.setImageUrl(list.get(position1).getPost_logo());
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.share(sp);
				popupWindow.dismiss();

			}

		});
		qqButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(list.get(position1).getPost_title()); // 标题
				sp.setTitleUrl("http://www.demoapp.example/archive/index/" +list.get(position1).getId()); // 标题的超链接
				sp.setText("来自DEMOAPP");
				sp.setImageUrl(list.get(position1).getPost_logo());
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.share(sp);
				popupWindow.dismiss();

			}

		});

		wechatMomentsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				// The web-page type makes WeChat render the title, image and url as a link card.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setText("DEMOAPP");
				sp.setTitle(list.get(position1).getPost_title());
				sp.setImageUrl(list.get(position1).getPost_logo());
				sp.setUrl("http://www.demoapp.example/archive/index/" +list.get(position1).getId());
				wechatMoments.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						System.err.println(arg2.toString()+"错误信息");
						// The error may be reported off the main thread, so the Toast is posted to
						// the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
						// This matches only when the exception has no message, because
						// Throwable.toString() then returns just the class name.
						if(arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")){
							 Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG).show();	
						}
				          	}
				          });
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
				});

				// 执行图文分享

				wechatMoments.share(sp);
				popupWindow.dismiss();

			}

		});
		
		wechatFriendsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setText("DEMOAPP");
				sp.setTitle(list.get(position1).getPost_title());
				sp.setImageUrl(list.get(position1).getPost_logo());
				sp.setUrl("http://www.demoapp.example/archive/index/" +list.get(position1).getId());
				wechat.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						System.err.println(arg2.toString()+"错误信息");
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
						if(arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")){
							 Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG).show();	
						}
				          	}
				          });
					}
					
					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						
					}
					
					@Override
					public void onCancel(Platform arg0, int arg1) {
						
					}
				});

				// 执行图文分享

				wechat.share(sp);
				popupWindow.dismiss();

			}

		});

		// Passing true for focusable lets the popup receive the back key.
		popupWindow = new PopupWindow(contenView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// An ACTION_UP above the alert panel's top edge dismisses the popup. For example, with the
		// panel top at 1200, a release at y 300 closes it. Returning false still delivers the
		// touch to the popup's views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {         

			@Override
			public boolean onTouch(View v, MotionEvent event) {       


				int height = contenView.findViewById(R.id.share_pop_alert_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						popupWindow.dismiss();
					}
				}                
				return false;      
			}        
		});  
		// 响应返回键（back键）必须设置背景
		ColorDrawable dw = new ColorDrawable(0x80000000);

		// 点击后消失

		popupWindow.setBackgroundDrawable(dw);

		// The window is pinned to the bottom edge and stretched across the full width; view only
		// supplies the window to attach to.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

}
