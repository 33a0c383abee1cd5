/*
 * Binds each CircleInfo to a row of the home_one_fragment_dynamic layout, showing its description,
 * group name, picture count, user name, a square cover image and the user's avatar. getView reuses
 * rows through a holder kept in the view tag, sizes the cover from the screen width, and wires two
 * taps. Tapping the row body opens ParticularsActivity with the item id and a Dynamic built from
 * its first picture. Tapping the group name opens HomeOneParticularsActivity with the group id. A
 * separate share popup reads the row at position1 from the same list, hands it to one of five
 * ShareSDK platforms and dismisses itself after each action.
 */
package com.quasato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.example.vo.CircleInfo;
import com.example.vo.Dynamic;
import com.example.vo.PicturesInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.HomeOneParticularsActivity;
import com.quasato.splash.ParticularsActivity;
import com.quasato.splash.R;

import java.util.HashMap;
import java.util.Collections;
import java.util.List;

public class HomeFiveAdapter extends BaseAdapter{

	Context context;
	/**
	 * Backing data shared by getView and every share handler; getCount reads its size, so a null
	 * list fails on the first layout pass.
	 */
	List<CircleInfo> list;
	/**
	 * Holds the holder bound most recently and is reassigned on every getView call, so it never
	 * identifies a particular row outside that call.
	 */
	holder h;

	
	public HomeFiveAdapter(Context context, List<CircleInfo> list) {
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
		// No item object is exposed, so callers that need a row must index list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Children are inflated and looked up only for a new row; a recycled convertView already
		// carries its holder in its tag.
		if (convertView == null) {
			h = new holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_one_fragment_dynamic, null);
			h.image = (ImageView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_image);
			h.title = (TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_name);
			h.qz = (TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_zjms);
			h.rela = (LinearLayout) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_rela);
			h.pc_num = (TextView) convertView.findViewById(R.id.home_one_fragment_dyanmic_pc_num);
			h.username=(TextView) convertView.findViewById(R.id.home_one_fragment_dyanmic_username);
			h.userphoto=(ImageView) convertView.findViewById(R.id.home_one_fragment_dyanmic_userphoto);
			convertView.setTag(h);
		}
		// Reading the tag in both branches sends new and recycled rows down the same binding path
		// below.
		h = (holder) convertView.getTag();
		h.title.setText(list.get(position).getDes());
		h.qz.setText(list.get(position).getGroup_name());
		h.pc_num.setText(list.get(position).getPic_num());
		h.username.setText(list.get(position).getUser_username());
		
		
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The cover is sized against the full display width, not the parent. For example, a
		// 1080-pixel-wide screen gives 1080 / 3.5 = 308.57, truncated to 308 pixels on each side.
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		ViewGroup.LayoutParams para = h.image.getLayoutParams(); // 获取LayoutParams
		para.height = (int) (width / 3.5);
		para.width = (int) (width / 3.5);
		// Setting the params again makes the view request a new layout at the square size.
		h.image.setLayoutParams(para);
		
		// This requires the item to have at least one picture, because an empty getList() throws
		// here. The suffix is appended to the first picture URL before LoadImage receives it.
		LoadImage.loadImage(list.get(position).getList().get(0)+"_w160h160", h.image);
		LoadImage.loadImage(list.get(position).getUser_logo(), h.userphoto);
		
		// The listener is replaced on every bind, so a recycled row always opens the item at its
		// current position rather than the one it first showed.
		h.rela.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				// The detail screen gets a Dynamic holding only the first picture, wrapped in a
				// one-element list with a null second PicturesInfo argument, together with the
				// description.
				intent.putExtra("info", new Dynamic(Collections.singletonList(new PicturesInfo(list.get(position).getList().get(0), null)), list.get(position).getDes()));
				context.startActivity(intent);
				

			}
		});
		h.qz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						HomeOneParticularsActivity.class);
				// The group tap sends the group id under the same "id" key that the row tap uses
				// for the item id.
				intent.putExtra("id", list.get(position).getQz_id());
				context.startActivity(intent);
				

			}
		});

		return convertView;
	}

	// 从图片中间截取正方形区域
	public Bitmap cutBmp(Bitmap bmp) {
		// The shorter side becomes the square's edge, and the offset along the longer side is half
		// the difference. For example, a 400x300 bitmap gives an x offset of (400 - 300) / 2 = 50
		// and a 300x300 result. A square bitmap takes the else branch with offset 0.
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Bitmap bigBitmap = null;
		if (bmpWidth > bmpHeight) {
			bigBitmap = Bitmap.createBitmap(bmp, (bmpWidth - bmpHeight) / 2,
					0, bmpHeight, bmpHeight);
		} else {
			bigBitmap = Bitmap.createBitmap(bmp, 0, (bmpHeight - bmpWidth) / 2,
					bmpWidth, bmpWidth);
		}
		return bigBitmap;
	}

	/**
	 * Caches the child views of one row so rebinding skips findViewById.
	 */
	class holder {
		ImageView image;
		TextView title;
		TextView qz;
		TextView pc_num;
		LinearLayout rela;
		ImageView userphoto;
		TextView username;
		ImageView share;
		TextView content;

	}
	
	
	/**
	 * Root of the most recently inflated share popup; the touch interceptor reads it to find the
	 * alert panel's top edge.
	 */
	private View contenView;

	//设置5个分享按钮
	private Button weiboButton, qzoneButton, qqButton,wechatMomentsButton,wechatFriendsButton;
	private PopupWindow popupWindow;
	/**
	 * Index into list that every share handler reads at tap time; it is the only link between the
	 * popup and a row.
	 */
	int position1;
	private LinearLayout btn_cancel;

	/**
	 * Inflates a fresh popup_window_share layout on each call and overwrites the button and window
	 * fields. It wires the cancel area and five share buttons, then shows a full-screen focusable
	 * window at the bottom of view's window.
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
				// Listeners run only after showAtLocation, so popupWindow already refers to the
				// window created below.
				popupWindow.dismiss();
			}
		});

		weiboButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				// Weibo gets one combined text made of the description, a topic link built from
				// the item id and a credit tag, with the first picture as the image.
				sp.setText(list.get(position1).getDes()+"http://www.demoapp.example/topic/id/" +list.get(position1).getId()+" (来自@DEMOAPP)");
				sp.setImageUrl(list.get(position1).getList().get(0));
				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				// 执行图文分享

				weibo.share(sp);
				popupWindow.dismiss();

			}

		});
		qzoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(position1 + "pppppppppppp");
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(list.get(position1).getDes()); // 标题
				// QZone and QQ take the title, title link, short text and image as separate
				// fields, unlike Weibo's single combined text.
				sp.setTitleUrl("http://www.demoapp.example/topic/id/" +list.get(position1).getId()); // 标题的超链接
				sp.setText("来自DEMOAPP");
				sp.setImageUrl(list.get(position1).getList().get(0));
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.share(sp);
				popupWindow.dismiss();

			}

		});
		qqButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(position1 + "pppppppppppp");
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setTitle(list.get(position1).getDes()); // 标题
				sp.setTitleUrl("http://www.demoapp.example/topic/id/" +list.get(position1).getId()); // 标题的超链接
				sp.setText("来自DEMOAPP");
				sp.setImageUrl(list.get(position1).getList().get(0));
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
				// The web-page share type makes WeChat show the title, image and the url set below
				// as a link card.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setText("DEMOAPP");
				sp.setTitle(list.get(position1).getDes());
				sp.setImageUrl(list.get(position1).getList().get(0));
				sp.setUrl("http://www.demoapp.example/topic/id/" +list.get(position1).getId());
				// Only errors are acted on; completion and cancel callbacks do nothing.
				wechatMoments.setPlatformActionListener(new PlatformActionListener() {
					
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						System.err.println(arg2.toString()+"错误信息");
						// The callback can arrive off the main thread, and a Toast needs a Looper
						// thread, so the check is posted to the main looper.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
						// Throwable.toString() equals the bare class name only when the exception
						// has no message, so only that exact case shows the prompt.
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
				sp.setTitle(list.get(position1).getDes());
				sp.setImageUrl(list.get(position1).getList().get(0));
				sp.setUrl("http://www.demoapp.example/topic/id/" +list.get(position1).getId());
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

		// The focusable flag passed to the constructor lets the popup receive key events such as
		// back.
		popupWindow = new PopupWindow(contenView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// A release above the alert panel's top edge, on the dimmed area, closes the popup. For
		// example, with the panel top at 1200, releasing at y 400 dismisses it. Returning false
		// lets the touch still reach the popup's views.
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

		// BOTTOM combined with FILL_HORIZONTAL pins the window to the bottom edge across the full
		// width; view only supplies the window to attach to.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

}
