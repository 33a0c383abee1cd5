/*
 * Binds a list of Dynamic posts to list rows, each showing a square cover picture, the author,
 * group, description, picture and comment counts, and up to three picture tags. getView inflates
 * the row layout only for a new view, caches its children in a holder stored as the view's tag,
 * then refills them for each position. It also attaches click handlers that open the group screen
 * or the post detail screen. showPopupWindow builds a bottom share sheet whose five buttons each
 * fill ShareSDK ShareParams from the post at position1 and then close the sheet.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.vo.Dynamic;
import com.quasato.manager.LoadImage;
import com.quasato.splash.HomeOneParticularsActivity;
import com.quasato.splash.ParticularsActivity;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class HomeOneDynamicAdapter extends BaseAdapter {
	ImageLoader imageLoader=ImageLoader.getInstance();

	/**
	 * h, lis and the popup fields are instance state that every getView or showPopupWindow call
	 * overwrites, so they only ever refer to the most recently bound row or the most recently
	 * built popup.
	 */
	holder h;
	List<Dynamic> list;
	List<String> lis;
	Context context;
	private View contenView;
	private Button qone;
	private Button hy;
	private Button py;
	private Button qq;
	private Button wb;
	private LinearLayout btn_cancel;
	private PopupWindow popupWindow;
	/**
	 * Keeps the caller's list reference itself, not a copy, so the owner's later changes appear
	 * once the adapter is told the data changed.
	 */
	public HomeOneDynamicAdapter(Context context,List<Dynamic> list){
		this.context=context;
		this.list=list;	
	}

	@Override
	public int getCount() {

		// A null list is treated as empty, so no rows are shown instead of throwing.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position; row code reads posts straight from list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	/**
	 * Index of the post the share buttons act on; each share handler reads list at this index when
	 * clicked, so it must be valid by then.
	 */
	int position1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflation and findViewById run only for a fresh view; a recycled view already carries
		// its holder as its tag.
		if(convertView==null){
			h = new holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_one_fragment_dynamic, null);

			h.image = (ImageView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_image);
			h.title = (TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_name);
			h.time = (TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_time);
			h.qz = (TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_zjms);
		
			h.userphoto=(ImageView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_userphoto);
			h.username=(TextView) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_username);
			h.rela=(LinearLayout) convertView
					.findViewById(R.id.home_one_fragment_dyanmic_rela);
			h.pc_num=(TextView) convertView.findViewById(R.id.home_one_fragment_dyanmic_pc_num);
			h.comments=(TextView) convertView.findViewById(R.id.dynamic_comment_num);
			h.re_one=(RelativeLayout) convertView.findViewById(R.id.home_one_fragment_dyanmic_re_one);
			h.re_two=(RelativeLayout) convertView.findViewById(R.id.home_one_fragment_dyanmic_re_two);
			h.re_three=(RelativeLayout) convertView.findViewById(R.id.home_one_fragment_dyanmic_re_three);
			h.text_one=(TextView) convertView.findViewById(R.id.home_one_fragment_dyanmic_text_one);
			h.text_two=(TextView) convertView.findViewById(R.id.home_one_fragment_dyanmic_text_two);
			h.text_three=(TextView) convertView.findViewById(R.id.home_one_fragment_dyanmic_text_three);
			convertView.setTag(h);
		}
		// Rebinding always goes through the tag, so both the fresh and the recycled paths end with
		// h pointing at this view's children.
		h = (holder) convertView.getTag();

        // Strips carriage returns and line feeds so the description stays on one line, e.g.
        // "a\r\nb" becomes "ab"; getDes must not return null.
        String title = list.get(position).getDes().replaceAll("\r|\n", "");
		h.title.setText(title);		
		h.time.setText(list.get(position).getTodo());
		h.qz.setText(list.get(position).getGroup_name());
		h.username.setText(list.get(position).getUser_username());
		h.pc_num.setText(list.get(position).getPic_num());
		h.comments.setText("评论 "+list.get(position).getComments());
		// The listener captures the final position, and a new one replaces the previous listener
		// on a recycled view, so a click always targets the row currently bound.
		h.qz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection the group screen is not opened and only a toast appears.
				if (NetUtil.isNetworkConnected(context)) {
				Intent intent = new Intent(context,
						HomeOneParticularsActivity.class);
					intent.putExtra("id", list.get(position).getGroup_id());
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
		//获取屏幕宽度
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
	    wm.getDefaultDisplay().getHeight();
	    ViewGroup.LayoutParams para;
	    // Makes the picture a square 20 px narrower than the screen, e.g. a 1080 px wide display
	    // gives 1060 × 1060.
	    para = h.image.getLayoutParams();  
	    para.height = width-20;  
	    para.width = width-20;  
	    h.image.setLayoutParams(para); 

	    // Opens the detail screen with no network check, passing the whole Dynamic as an extra,
	    // which Intent.putExtra accepts only for a Serializable or Parcelable type.
	    h.rela.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2=new Intent(context,ParticularsActivity.class);
				intent2.putExtra("id", list.get(position).getId());
				intent2.putExtra("info", list.get(position));
				intent2.putExtra("like", list.get(position).getLike());
				context.startActivity(intent2);
			}
		});
	    // The row requires at least one picture; otherwise this throws.
	    lis=list.get(position).getPicture().get(0).getTags();
	    System.out.println("dijige"+position+"changdu"+lis.size());
	    // Tags fill the slots from the third one backward: the first tag goes to text_three, the
	    // second to text_two and the third to text_one, and unused slots are made invisible. A
	    // list longer than three matches no branch and keeps whatever slots the recycled view last
	    // had.
	    if(lis.size()==0){
	    	h.re_one.setVisibility(RelativeLayout.INVISIBLE);
	    	h.re_two.setVisibility(RelativeLayout.INVISIBLE);
	    	h.re_three.setVisibility(RelativeLayout.INVISIBLE);
	    }
	    // With one tag, e.g. ["x"], only re_three is shown, reading "x".
	    if(lis.size()==1){
	    	h.re_three.setVisibility(RelativeLayout.VISIBLE);
	    	h.text_three.setText(lis.get(0));
	    	h.re_two.setVisibility(RelativeLayout.INVISIBLE);
	    	h.re_one.setVisibility(RelativeLayout.INVISIBLE);
	    	// The tag list is cleared only after its values have been copied into the TextViews.
	    	lis.clear();
	    }
	    else if(lis.size()==2){
	    	h.re_three.setVisibility(RelativeLayout.VISIBLE);
	    	h.text_three.setText(lis.get(0));
	    	h.re_two.setVisibility(RelativeLayout.VISIBLE);
	    	h.text_two.setText(lis.get(1));
	    	h.re_one.setVisibility(RelativeLayout.INVISIBLE);
	    	lis.clear();
	    }
	    else if(lis.size()==3){
	    	h.re_three.setVisibility(RelativeLayout.VISIBLE);
	    	h.text_three.setText(lis.get(0));	    	
	    	h.re_two.setVisibility(RelativeLayout.VISIBLE);
	    	h.text_two.setText(lis.get(1));
	    	
	    	h.re_one.setVisibility(RelativeLayout.VISIBLE);
	    	h.text_one.setText(lis.get(2));
	    	lis.clear();
	    }

		// The cover is always the first picture's URL, the same entry the tags were read from.
		LoadImage.loadImage(list.get(position).getPicture().get(0).getUrl(), h.image);


		LoadImage.loadImage(list.get(position).getUser_logo(), h.userphoto);
		
		
		return convertView;
	}
	/**
	 * 分享弹出popupwindow
	 * @param v
	 */
	private void showPopupWindow(View v) {
		// The share sheet is inflated and wired from scratch on each call, replacing the fields
		// from any earlier popup.
		contenView = LayoutInflater.from(context).inflate(R.layout.popup_window_share, null);
		 wb=(Button) contenView.findViewById(R.id.popup_wb);
		 qq=(Button) contenView.findViewById(R.id.popup_qq);
		 hy=(Button) contenView.findViewById(R.id.popup_wxhy);
		 qone=(Button) contenView.findViewById(R.id.popup_qone);
		 py=(Button) contenView.findViewById(R.id.popup_py);
		 btn_cancel=(LinearLayout) contenView.findViewById(R.id.share_btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		wb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
				ShareParams sp=new ShareParams();
				// Weibo receives a single text made of the description, the topic URL built from
				// the post id and a source suffix, plus the first picture as its image.
				sp.setText(list.get(position1).getDes()+"http://www.sample.example/topic/id/"+list.get(position1).getId()+" (来自@SAMPLEAPP)");
				sp.setImageUrl(list.get(position1).getPicture().get(0).getUrl());
				Platform wb=ShareSDK.getPlatform(SinaWeibo.NAME);
				wb.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				// The popup closes whether or not the share was started.
				popupWindow.dismiss();		
			}
		});
		qone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
				ShareParams sp=new ShareParams();
				// QZone takes the description as title, the topic URL as the title link and a
				// fixed text line.
				sp.setTitle(list.get(position1).getDes());
				sp.setTitleUrl("http://www.sample.example/topic/id/"+list.get(position1).getId());
				sp.setText("来自SAMPLEAPP");
				sp.setImageUrl(list.get(position1).getPicture().get(0).getUrl());
				Platform qzone=ShareSDK.getPlatform(QZone.NAME);
				qzone.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();	
			}
		});
		qq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the same title, link, text and image as the QZone button, but through the
				// QQ platform.
				if (NetUtil.isNetworkConnected(context)) {
				ShareParams sp=new ShareParams();
				sp.setTitle(list.get(position1).getDes());
				sp.setTitleUrl("http://www.sample.example/topic/id/"+list.get(position1).getId());
				sp.setText("来自SAMPLEAPP");
				sp.setImageUrl(list.get(position1).getPicture().get(0).getUrl());
				Platform qzone=ShareSDK.getPlatform(QQ.NAME);	
				qzone.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();	
			}
		});
		py.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
					ShareParams sp = new ShareParams();

					// Shares as a web page card, so the URL set below is what a tap opens, with
					// the description as its title.
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("SAMPLEAPP");
					sp.setTitle(list.get(position1).getDes());
					sp.setImageUrl(list.get(position1).getPicture().get(0)
						.getUrl());
					sp.setUrl("http://www.sample.example/topic/id/" + list.get(position1).getId());
					// Only errors are handled; completion and cancel callbacks do nothing.
					py.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
							System.err.println(arg2.toString()+"错误信息");
							// The callback runs on a worker thread: the toast is shown on the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							// Throwable.toString gives just the class name when the message is
							// null, so this matches only a missing WeChat client exception that
							// carries no message.
							if(arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")){
								Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG).show();
							}
							                     
						
								}
							});
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {

						}
					});
					py.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();	
			}
		});
		hy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					// Sends the same web page card as the Moments button, but to a WeChat chat
					// through the Wechat platform.
					Platform py = ShareSDK.getPlatform(Wechat.NAME);
					ShareParams sp = new ShareParams();
	
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("SAMPLEAPP");				
					sp.setTitle(list.get(position1).getDes());
					sp.setImageUrl(list.get(position1).getPicture().get(0)
							.getUrl());
					sp.setUrl("http://www.sample.example/topic/id/" + list.get(position1).getId());
					py.setPlatformActionListener(new PlatformActionListener() {
	
						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
							System.err.println(arg2.toString()+"错误信息");
							// As with Moments, the error callback hands the toast over to the main
							// looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if(arg2.toString().equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")){
								Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG).show();
							}	
								}
							});
						}
	
						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
	
						}
	
						@Override
						public void onCancel(Platform arg0, int arg1) {
	
						}
					});
					py.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();	
			}
		});

	        // 创建一个PopuWidow对象
	        popupWindow = new PopupWindow(contenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	        popupWindow.setTouchable(true);
	        popupWindow.setFocusable(true);
	        // 设置PopupWindow弹出窗体的动画效果
	        popupWindow.setAnimationStyle(R.style.AnimBottom);
	        // 点击分享框上方的区域时关闭PopupWindow
	        popupWindow.setTouchInterceptor(new OnTouchListener() {

	            public boolean onTouch(View v, MotionEvent event) {
				      // The top of the alert layout marks where the share panel starts; an
				      // ACTION_UP above that line, e.g. y = 200 with the panel top at 900,
				      // dismisses the popup.
				      int height=contenView.findViewById(R.id.share_pop_alert_layout).getTop();
				      int y=(int) event.getY();
				      if(event.getAction()==MotionEvent.ACTION_UP){
				      if(y<height){
				      popupWindow.dismiss();
				      }
				      }
	                
	                // Returning false lets the touch continue to the popup's own views, so the
	                // buttons still get their clicks.
	                return false;
	            }
	        });

	        // 实例化一个ColorDrawable颜色为半透明，设置PopuWindow的背景
	        ColorDrawable dw = new ColorDrawable(0x80000000);

	        // 设置PopupWindow的背景
	        popupWindow.setBackgroundDrawable(dw);

	        // 在底部显示PopupWindow
	        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);

	
	}
	/**
	 * Caches a row's child views so that binding a recycled row skips findViewById.
	 */
	class holder{
		ImageView image;
		TextView title,time,qz,ups,content,comments,username,pc_num,text_one,text_two,text_three;
		ImageView share,userphoto;
		RelativeLayout re_one,re_two,re_three;
		LinearLayout rela;
		
	}

}
