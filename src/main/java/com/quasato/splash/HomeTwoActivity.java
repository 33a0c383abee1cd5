/*
 * Shows the daily section as eight category pages. onCreate builds a strip of tab TextViews from
 * TITLES; tapping a tab moves the pager, and each page change recolours the tabs through
 * selectTab. The start page comes from Constant.hometwo_item, read before any page is created. The
 * back key needs two presses within 2000 ms to finish, tracked by the static isExit flag that
 * mHandler clears.
 */
package com.quasato.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragment.HomeTwoTabFive;
import com.example.fragment.HomeTwoTabFour;
import com.example.fragment.HomeTwoTabOne;
import com.example.fragment.HomeTwoTabSeven;
import com.example.fragment.HomeTwoTabSix;
import com.example.fragment.HomeTwoTabThree;
import com.example.fragment.HomeTwoTabTwo;
import com.example.fragment.HomeTwoTabightEight;
import com.quasato.service.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页“日报”：八个分类的标签和页面
 */
public class HomeTwoActivity extends FragmentActivity {
	/**
	 * Title index i labels fragment_list page i, so this array and the fragment list must stay the
	 * same length and in the same order. One tab is built per title.
	 */
	private static final String[] TITLES = { "推荐", "清单", "家居", "美容", "美食", "穿搭", "健康", "艺术" };
	private ViewPager pager;
	private LinearLayout tabs;
	private List<Fragment> fragment_list;
	private List<TextView> textView_list;
	/**
	 * Static, so it is shared across instances. Set on the first back press and cleared by
	 * mHandler's delayed message.
	 */
	private static boolean isExit = false;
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
		setContentView(R.layout.homesex);
		// 每页显示时把自己的序号写进hometwo_item，先记下上次的页面
		int item = Constant.hometwo_item;
		tabs = (LinearLayout) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		fragment_list = new ArrayList<Fragment>();
		fragment_list.add(new HomeTwoTabOne());
		fragment_list.add(new HomeTwoTabTwo());
		fragment_list.add(new HomeTwoTabThree());
		fragment_list.add(new HomeTwoTabFour());
		fragment_list.add(new HomeTwoTabFive());
		fragment_list.add(new HomeTwoTabSix());
		fragment_list.add(new HomeTwoTabSeven());
		fragment_list.add(new HomeTwoTabightEight());
		textView_list = new ArrayList<TextView>();
		for (int i = 0; i < TITLES.length; i++) {
			// A final copy of the loop index, captured by the click listener so each tab jumps to
			// its own page.
			final int page = i;
			TextView text = new TextView(this);
			text.setText(TITLES[i]);
			text.setGravity(Gravity.CENTER);
			text.setPadding(30, 0, 30, 0);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			// Tabs wrap their text width and fill the strip's height. The 30 px side padding set
			// above spaces them apart.
			tabs.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			textView_list.add(text);
		}
		pager.setAdapter(new TabAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// selectTab is also called directly because setCurrentItem to the page already shown, such
		// as 0, does not fire onPageSelected.
		pager.setCurrentItem(item);
		selectTab(item);
	}

	private void selectTab(int position) {
		for (int i = 0; i < textView_list.size(); i++) {
			// Only the current tab is red. For position 2 the third tab ("家居") is red and the
			// other seven are black.
			textView_list.get(i).setTextColor(getResources().getColor(i == position ? R.color.red : R.color.common_black));
		}
	}

	class TabAdapter extends FragmentPagerAdapter {
		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragment_list.get(position);
		}

		@Override
		public int getCount() {
			return fragment_list.size();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Any message to mHandler clears isExit, so a second back press within these 2000 ms
			// finishes the activity.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}
}
