/*
 * Shows the circle home screen: a ViewPager with two fragments, and two tab labels recoloured by
 * selectText from both label clicks and page changes. The camera icon reads the stored hash and
 * opens one of two bottom popups: a camera or album chooser for a hash that is non-empty and not
 * "123", otherwise a login or register chooser. Both popup builders fill the shared contenView
 * field and then call showPopup, which creates popupWindow. The back key needs two presses within
 * 2000 ms to finish, tracked by the static isExit flag.
 */
package com.quasato.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragment.Two;
import com.example.http.HttpUrl;
import com.example.parser.ParserJson;
import com.example.vo.AllCircle;
import com.quasato.adapter.HomeOneListViewAdapter;
import com.quasato.camera.ActivityCapture;
import com.quasato.service.Constant;
import com.quasato.utils.CustomConstants;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“圈子”：话题动态和全部圈子两页
 */
public class HomeOneActivity extends FragmentActivity implements OnClickListener {
	private ImageView camera;
	private TextView text1, text2;
	private ViewPager viewPager;
	private List<Fragment> fragment_list;
	private PopupWindow popupWindow;
	private View contenView;
	private LinearLayout btn_regist, btn_login, btn_cancel;
	private LinearLayout mCamera, mCancel, mPhotos;
	/**
	 * Static, so it is shared by every instance of this activity. exit() sets it on the first back
	 * press and mHandler clears it.
	 */
	private static boolean isExit = false;
	/**
	 * Any message clears isExit. The only message sent is the one exit() posts 2000 ms after the
	 * first back press, which ends the window for a second press.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_one);
		camera = (ImageView) findViewById(R.id.home_one_photo_car);
		text1 = (TextView) findViewById(R.id.home_one_text1);
		text2 = (TextView) findViewById(R.id.home_one_text2);
		viewPager = (ViewPager) findViewById(R.id.home_one_viewPager);
		camera.setOnClickListener(this);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		// List order is the page index used everywhere: 0 is Two and 1 is AllCircleFragment.
		// onClick's setCurrentItem calls and selectText's comparisons depend on that order.
		fragment_list = new ArrayList<Fragment>();
		fragment_list.add(new Two());
		fragment_list.add(new AllCircleFragment());
		viewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectText(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected fires only when the page changes, so the first page's colours are set
		// here.
		selectText(0);
	}

	private void selectText(int position) {
		// Only the label for the current page is white. For position 1, text1 gets normal_bg and
		// text2 gets white.
		text1.setTextColor(getResources().getColor(position == 0 ? R.color.white : R.color.normal_bg));
		text2.setTextColor(getResources().getColor(position == 1 ? R.color.white : R.color.normal_bg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_one_text1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.home_one_text2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.home_one_photo_car:
			String hash = SharedPreferencesUtil.getData(this, "hash", "");
			// Both conditions must hold for the camera chooser. Either an empty hash or "123"
			// leads to the login and register popup.
			if (!(hash.equals("123")) && !(TextUtils.isEmpty(hash))) {
				cameraPopupWindow(v);
			} else {
				showPopupWindow(v);
			}
			break;
		}
	}

	class PageAdapter extends FragmentPagerAdapter {
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances from fragment_list. FragmentPagerAdapter calls this
			// only when it has no fragment for the position.
			return fragment_list.get(position);
		}

		@Override
		public int getCount() {
			return fragment_list.size();
		}
	}

	/**
	 * 全部圈子
	 */
	@SuppressLint("HandlerLeak")
	public static class AllCircleFragment extends Fragment {
		/**
		 * The adapter is given this same list, so the handler refills it in place with clear and
		 * addAll instead of replacing it.
		 */
		private List<AllCircle> list = new ArrayList<AllCircle>();
		private HomeOneListViewAdapter adapter;
		private TextView text;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.home_one_fragment_all, null);
			text = (TextView) view.findViewById(R.id.all_text);
			ListView listview = (ListView) view.findViewById(R.id.listview2);
			adapter = new HomeOneListViewAdapter(getActivity(), list);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), HomeOneParticularsActivity.class);
					// The tapped circle's id goes in the "id" extra. The position indexes list,
					// which matches the adapter's rows.
					intent.putExtra("id", list.get(position).getId());
					startActivity(intent);
				}
			});
			if (NetUtil.isNetworkConnected(getActivity())) {
				final String url = Constant.URL_AllCircle + "?hash="
						+ SharedPreferencesUtil.getData(getActivity(), "hash", "");
				// HttpUrl.getUrl's return value is parsed directly, so the fetch runs off the main
				// thread. The parsed list reaches the handler as message 11.
				new Thread() {
					public void run() {
						List<AllCircle> circles = new ParserJson().getHomeOneAllCircle(HttpUrl.getUrl(url));
						handler.sendMessage(handler.obtainMessage(11, circles));
					}
				}.start();
			} else {
				Toast.makeText(getActivity(), "请检查当前网络", Toast.LENGTH_SHORT).show();
			}
			return view;
		}

		/**
		 * Created when the fragment is constructed, so handleMessage runs on that thread's looper
		 * and can update the views from there.
		 */
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 11) {
					list.clear();
					list.addAll((List<AllCircle>) msg.obj);
					// The empty-state text shows only when no circles came back. INVISIBLE rather
					// than GONE keeps its space in the layout.
					text.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * 未登录：登录/注册弹窗
	 */
	private void showPopupWindow(View view) {
		// Each call replaces contenView. The dismiss listeners use the popupWindow field, which
		// showPopup sets at the end of this method for this view.
		contenView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		btn_regist = (LinearLayout) contenView.findViewById(R.id.btn_regist);
		btn_login = (LinearLayout) contenView.findViewById(R.id.btn_login);
		btn_cancel = (LinearLayout) contenView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeOneActivity.this, LoginActivity.class));
				popupWindow.dismiss();
			}
		});
		btn_regist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeOneActivity.this, RegistOneActivity.class));
				popupWindow.dismiss();
			}
		});
		// Must run after contenView is built, because showPopup wraps that field.
		showPopup(view);
	}

	/**
	 * 拍照框
	 */
	private void cameraPopupWindow(View view) {
		contenView = LayoutInflater.from(this).inflate(R.layout.camera_popup_window, null);
		mCamera = (LinearLayout) contenView.findViewById(R.id.ll_camera);
		mPhotos = (LinearLayout) contenView.findViewById(R.id.ll_photo);
		mCancel = (LinearLayout) contenView.findViewById(R.id.ll_cancel);
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		mCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeOneActivity.this, ActivityCapture.class));
				popupWindow.dismiss();
			}
		});
		mPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeOneActivity.this, ImageBucketChooseActivity.class);
				// MAX_IMAGE_SIZE is passed under "can_add_image_size" for the album screen.
				intent.putExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		showPopup(view);
	}

	private void showPopup(View view) {
		// The popup fills the screen and takes focus. The visible panel sits at the bottom and the
		// rest is the tinted background.
		popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// 点击内容区域上方时关闭弹窗
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge within contenView marks the boundary. For example, with the
				// panel top at 900 px, a release at y=400 dismisses the popup and a release at
				// y=1000 does not.
				int height = contenView.findViewById(R.id.pop_alert_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					popupWindow.dismiss();
				}
				// Returning false lets the touch continue to the popup's own handling, so the
				// panel's buttons still work.
				return false;
			}
		});
		// ARGB 0x80000000 is black at half alpha, which dims the screen behind the panel.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Consuming the back key stops the default finish, so exit() decides whether to close.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Opens a 2000 ms window. A second back press before the delayed message clears isExit
			// finishes the activity.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}
}
