/*
 * Turns a list of HomeTwoInfo items into list rows. Each row shows a square cover image, title,
 * user name, group name and comment count. Tapping the row opens the detail screen, and tapping
 * the user photo opens the personal center for the item's domain. getView inflates or recycles a
 * row, binds it through the holder cached in the view's tag, and attaches listeners that capture
 * that row's position. A separate bottom popup holds share buttons for Sina Weibo, QZone, QQ,
 * WeChat and WeChat Moments; each button reads the item at position1, checks the network, calls
 * ShareSDK and then dismisses the popup.
 */
package com.quasato.adapter;

import android.annotation.SuppressLint;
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

import com.example.vo.HomeTwoInfo;
import com.quasato.manager.LoadImage;
import com.quasato.splash.HomeTwoParticularsActivity;
import com.quasato.splash.PersonalCenterActivity;
import com.quasato.splash.R;
import com.quasato.utils.NetUtil;

import java.util.HashMap;
import java.util.List;

public class HomeTwoListViewAdapter extends BaseAdapter {

	Context context;
	List<HomeTwoInfo> list;
	/**
	 * Scratch holder: getView reassigns it from the row's tag on every call, so its value between
	 * calls refers to whichever row was bound last.
	 */
	holder h;
	/**
	 * Created anew by showPopupWindow and dismissed by the share, cancel and outside-touch
	 * handlers.
	 */
	private PopupWindow popupWindow;
	private View contenView;
	/**
	 * Index into list that every share handler reads when building its ShareParams.
	 */
	int position1;

	/**
	 * Views of the share panel, looked up again each time the panel is inflated.
	 */
	private Button weiboButton;
	private Button qqButton;
	private Button wechatFriendsButton;
	private Button qone;
	private Button wechatMomentsButton;
	private LinearLayout btn_cancel;

	public HomeTwoListViewAdapter(Context context, List<HomeTwoInfo> list) {
		// ShareSDK is initialized here, before any share handler calls ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One row per list entry; the list is kept by reference from the constructor and must not
		// be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId below returns 0 for every id; row data is
		// read straight from list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh view is inflated and has its children looked up; the holder stored as its
		// tag lets recycled rows skip findViewById.
		if (convertView == null) {
			h = new holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_two_item, null);
			h.image = (ImageView) convertView.findViewById(R.id.home_two_image);
			h.title = (TextView) convertView.findViewById(R.id.home_two_title);
			h.name = (TextView) convertView
					.findViewById(R.id.home_two_user_name);
			h.tyep = (TextView) convertView.findViewById(R.id.home_two_type);
			h.imageUserPhoto = (ImageView) convertView
					.findViewById(R.id.home_two_user_image);
			h.rela = (RelativeLayout) convertView
					.findViewById(R.id.home_two_rela);
			h.comment_num=(TextView) convertView.findViewById(R.id.home_two_comment_text_num);
			convertView.setTag(h);
		}
		// Reading the tag back covers both the fresh and the recycled case, since h may still
		// point at another row's holder.
		h = (holder) convertView.getTag();
		h.title.setText(list.get(position).getTitle());
		h.name.setText(list.get(position).getUser_username());
		h.tyep.setText(list.get(position).getGroupname());
		// The comment count is appended to a fixed Chinese prefix.
		h.comment_num.setText("围观"+list.get(position).getComments());

		WindowManager wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		// The screen width of the default display sets the cover size below.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams para = h.image.getLayoutParams();
		 // The cover is kept square at width / 2.46. For example, a 1080-pixel-wide screen gives
		 // (int) 439.02 = 439 for both sides.
		 para.height = (int) (width / 2.46);
		 para.width = (int) (width / 2.46);
		h.image.setLayoutParams(para);
		LoadImage.loadImage(list.get(position).getLogo(), h.image);
		// A new listener is attached on every bind and captures this call's position, so a
		// recycled row opens the item it now shows rather than the one it was created for.
		h.rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						HomeTwoParticularsActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("userphoto", list.get(position).getLogo());
				intent.putExtra("like", list.get(position).getLike());
				// Passing the whole item under "info" requires HomeTwoInfo to be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("info", list.get(position));
				context.startActivity(intent);
			}
		});
		// A fixed size suffix is appended to the user logo address before loading, whereas the
		// cover loads getLogo unchanged.
		LoadImage.loadImage(list.get(position).getUser_logo() + "_3w40h40",
				h.imageUserPhoto);
		h.imageUserPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PersonalCenterActivity.class);
				intent.putExtra("domain", list.get(position).getDomain());
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	/**
	 * 分享弹出面板
	 */
	private void showPopupWindow(View view) {

		// Each call inflates a new share panel and rebuilds all buttons and the popup, replacing
		// the references held in the fields.
		contenView = LayoutInflater.from(context).inflate(
				R.layout.popup_window_share, null);

		weiboButton = (Button) contenView.findViewById(R.id.popup_wb);
		qqButton = (Button) contenView.findViewById(R.id.popup_qq);
		wechatFriendsButton = (Button) contenView.findViewById(R.id.popup_wxhy);
		qone = (Button) contenView.findViewById(R.id.popup_qone);
		wechatMomentsButton = (Button) contenView.findViewById(R.id.popup_py);
		btn_cancel = (LinearLayout) contenView
				.findViewById(R.id.share_btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handlers read popupWindow when clicked. It is assigned further down, before
				// the popup is shown, so the field is set by the time any click happens.
				popupWindow.dismiss();
			}
		});

		weiboButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every share handler follows the same order: check connectivity, build
				// ShareParams from the item at position1, share, then dismiss the popup whether or
				// not a share was attempted.
				if (NetUtil.isNetworkConnected(context)) {
					Platform.ShareParams sp = new Platform.ShareParams();
					// Weibo gets the title, article link and attribution joined into one text
					// body, plus the logo as image.
					sp.setText(list.get(position1).getTitle()
							+ "http://www.pickshare.example/archive/index/"
							+ list.get(position1).getId() + " (来自@PICKSHARE)");
					sp.setImageUrl(list.get(position1).getLogo());
					Platform wb = ShareSDK.getPlatform(SinaWeibo.NAME);
					wb.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();

			}
		});
		qone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform.ShareParams sp = new Platform.ShareParams();
					// QZone takes the title, a title link built from the item id and a fixed
					// caption as separate fields.
					sp.setTitle(list.get(position1).getTitle());
					sp.setTitleUrl("http://www.pickshare.example/archive/index/"
							+ list.get(position1).getId());
					sp.setText("来自PICKSHARE");
					sp.setImageUrl(list.get(position1).getLogo());
					Platform qzone = ShareSDK.getPlatform(QZone.NAME);
					qzone.share(sp);
				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});
		qqButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					Platform.ShareParams sp = new Platform.ShareParams();
					// QQ receives the same fields as QZone.
					sp.setTitle(list.get(position1).getTitle());
					sp.setTitleUrl("http://www.pickshare.example/archive/index/"
							+ list.get(position1).getId());
					sp.setText("来自PICKSHARE");
					sp.setImageUrl(list.get(position1).getLogo());
					Platform qzone = ShareSDK.getPlatform(QQ.NAME);
					qzone.share(sp);

				} else {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();

			}
		});
		wechatMomentsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {
					// The title, text and image are set twice here. The set made after the first
					// share type is what remains: the item title, a fixed caption, the logo and a
					// web-page link built from the item id.
					Platform py = ShareSDK.getPlatform(WechatMoments.NAME);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("123");
					sp.setText(list.get(position1).getTitle()
							+ "http://www.pickshare.example/archive/index/"
							+ list.get(position1).getId());
					sp.setImageUrl(list.get(position1).getLogo());
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("PICKSHARE");
					sp.setTitle(list.get(position1).getTitle());
					sp.setImageUrl(list.get(position1).getLogo());
					sp.setUrl("http://www.pickshare.example/archive/index/"
							+ list.get(position1).getId());
					sp.setShareType(Platform.SHARE_WEBPAGE);

					// The listener is registered before share so failures can be reported; only
					// onError acts, and onComplete and onCancel are empty.
					py.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
							System.err.println(arg2.toString() + "错误信息");

							// The callback runs on a worker thread: the toast is shown on the main thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							// Throwable.toString yields the bare class name only when the
							// exception has no message, so only that exact form shows the
							// install-first toast.
							if (arg2.toString()
									.equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
								Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG)
										.show();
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
		wechatFriendsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected(context)) {

					// Builds the same parameters and listener as the Moments handler, but sends
					// them to the WeChat friends platform.
					Platform py = ShareSDK.getPlatform(Wechat.NAME);
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("123");
					sp.setText(list.get(position1).getTitle()
							+ "http://www.pickshare.example/archive/index/"
							+ list.get(position1).getId());
					sp.setImageUrl(list.get(position1).getLogo());
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("PICKSHARE");
					sp.setTitle(list.get(position1).getTitle());
					sp.setImageUrl(list.get(position1).getLogo());
					sp.setUrl("http://www.pickshare.example/archive/index/"
							+ list.get(position1).getId());
					sp.setShareType(Platform.SHARE_WEBPAGE);

					py.setPlatformActionListener(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
							System.err.println(arg2.toString() + "错误信息");

							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
							if (arg2.toString()
									.equals("cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
								Toast.makeText(context, "请下载后在试", Toast.LENGTH_LONG)
								.show();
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
		// The popup fills the parent in both directions and takes focus, so it covers the whole
		// screen while open.
		popupWindow = new PopupWindow(contenView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// A touch released above the top edge of share_pop_alert_layout dismisses the popup; for
		// example, a release at y=300 over a panel starting at 900 closes it. Returning false lets
		// every touch continue to normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contenView.findViewById(R.id.share_pop_alert_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		// 0x80000000 is black with alpha 0x80, about half of full opacity.
		ColorDrawable dw = new ColorDrawable(0x80000000);// 设置非popiu部分透明
		popupWindow.setBackgroundDrawable(dw);
		// The popup is anchored to the bottom and stretched horizontally; view supplies the window
		// the popup attaches to.
		popupWindow.showAtLocation(view, Gravity.BOTTOM
				| Gravity.FILL_HORIZONTAL, 0, 0);

	}

	/**
	 * Child views of one row, looked up once when the row is inflated and kept as its tag.
	 */
	class holder {
		ImageView image;
		TextView name;
		TextView tyep;
		TextView title;
		TextView content;
		TextView praise_num;
		TextView comment_num;
		ImageView imageUserPhoto;
		ImageView sharePhoto;
		RelativeLayout rela;

	}
}
