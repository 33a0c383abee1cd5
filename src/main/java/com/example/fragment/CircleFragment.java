/*
 * Lists the topics fetched for the domain and hash kept in shared preferences in a pull-to-refresh
 * grid, and opens a bottom popup for adding a post. onCreateView wires the views and calls
 * getList, which downloads and parses on a new thread and passes the result to handler as message
 * 11. handleMessage swaps the contents of the shared list on the handler's thread and tells the
 * adapter and grid. The add button calls cameraPopupWindow, whose choices start the camera screen,
 * the photo chooser, or just close the popup.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.example.parser.ParserJson;
import com.example.vo.CircleInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quasato.adapter.HomeFiveAdapter;
import com.quasato.camera.ActivityCapture;
import com.quasato.service.Constant;
import com.quasato.splash.ImageBucketChooseActivity;
import com.quasato.splash.R;
import com.quasato.utils.CustomConstants;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的”页：登录用户发布的话题
 */
@SuppressLint("HandlerLeak")
public class CircleFragment extends Fragment {
	private View view;
	private View contenView;
	private PullToRefreshGridView gridView;
	/**
	 * The adapter keeps this same list object, so handleMessage clears and refills it in place
	 * rather than assigning a new list.
	 */
	private List<CircleInfo> list;
	private HomeFiveAdapter adapter;
	/**
	 * Shown only while the list is empty, hidden otherwise.
	 */
	private LinearLayout lly;
	private ImageView image_add_circle;
	/**
	 * Replaced each time cameraPopupWindow runs; the popup's listeners dismiss whichever window
	 * this field holds at that moment.
	 */
	private PopupWindow popupWindow;
	private LinearLayout mCamera;
	private LinearLayout mPhotos;
	private LinearLayout mCancel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.per_circle_layout, null);
		gridView = (PullToRefreshGridView) view.findViewById(R.id.pre_circle_gridview);
		lly = (LinearLayout) view.findViewById(R.id.show_add_circle);
		image_add_circle = (ImageView) view.findViewById(R.id.circle_add_circle);
		image_add_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraPopupWindow(v);
			}
		});
		list = new ArrayList<CircleInfo>();
		adapter = new HomeFiveAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		// Pulling either way reloads the full list; neither direction passes a page or offset.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				getList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				getList();
			}
		});
		// First load when the view is built, before any pull.
		getList();
		return view;
	}

	public void getList() {
		if (NetUtil.isNetworkConnected(getActivity())) {
			// Only the domain goes through Uri.encode (a space in "a b" becomes "a%20b"); the hash
			// is appended as stored, and both default to "" when unset.
			final String url = Constant.URL_PerNews + "?domain="
					+ Uri.encode(SharedPreferencesUtil.getData(getActivity(), "domain", "")) + "&hash="
					+ SharedPreferencesUtil.getData(getActivity(), "hash", "");
			new Thread() {
				@Override
				public void run() {
					List<CircleInfo> topics = new ParserJson().getCirclelist(HttpUrl.getUrl(url));
					// 11 is the code handleMessage looks for; obj carries the parsed list to the
					// handler's thread.
					handler.sendMessage(handler.obtainMessage(11, topics));
				}
			}.start();
		} else {
			Toast.makeText(getActivity(), "请检查当前网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so UI
	 * work in handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				list.clear();
				list.addAll((List<CircleInfo>) msg.obj);
				// Shows the empty-list view when no topics came back, e.g. size 0 gives VISIBLE,
				// size 3 gives GONE.
				lly.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				// Ends the pull indicator that either refresh direction started.
				gridView.onRefreshComplete();
			}
		}
	};

	/**
	 * 拍照框
	 */
	private void cameraPopupWindow(View view) {
		// The popup content is inflated again on every call, so the listeners below attach to
		// fresh views.
		contenView = LayoutInflater.from(getActivity()).inflate(R.layout.camera_popup_window, null);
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
				startActivity(new Intent(getActivity(), ActivityCapture.class));
				popupWindow.dismiss();
			}
		});
		mPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ImageBucketChooseActivity.class);
				intent.putExtra("can_add_image_size", CustomConstants.MAX_IMAGE_SIZE);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		// Covers the whole screen, with focus, so the dimmed area above the panel can receive
		// touches.
		popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		// 点击内容区域上方时关闭弹窗
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the panel inside contenView; a release above this y value closes the
				// popup.
				int height = contenView.findViewById(R.id.pop_alert_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					popupWindow.dismiss();
				}
				// Returning false lets the popup go on handling the touch as normal.
				return false;
			}
		});
		// ARGB colour with alpha 0x80, about half-opaque black behind the panel.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		// Anchored to the bottom of the window across its full width, at no offset.
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
	}
}
