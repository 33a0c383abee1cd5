/*
 * Shows ad images in a fragment's ViewPager with one indicator dot per ad. setData fills the page
 * list, builds the dots and installs the adapter. In cycle mode the page list is one longer at
 * each end: a copy of the last ad comes first and a copy of the first ad comes last. The
 * page-change callbacks map each copy back to its original page, so swiping never reaches an end.
 * The wheel runnable and the click listeners read the same imageViews, infos, isCycle and
 * currentPosition that setData sets.
 */
package com.quasato.cycleviewpager.lib;

import java.util.ArrayList;
import java.util.List;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasato.splash.R;

/**
 * 广告轮播: a ViewPager of images with a dot for each ad. In cycle mode the pages are [last, 1..n, first] and
 * the pager goes from each copy to its original, so it turns round without end; with setWheel(true) it turns
 * to the next page every setTime milliseconds. A click on a page is told to the ImageCycleViewListener with the
 * page's ADInfo and its page index (1..n in cycle mode).
 */
public class CycleViewPager extends Fragment implements OnPageChangeListener {

	/**
	 * 轮播控件的监听事件
	 */
	public interface ImageCycleViewListener {
		/**
		 * 单击图片事件
		 */
		void onImageClick(ADInfo info, int position, View imageView);
	}

	/**
	 * Holds the pager's pages in order, including the two end copies in cycle mode. Its size is
	 * the adapter's count.
	 */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Has one dot per ad, so its length is infos.size() and not the page count.
	 */
	private ImageView[] indicators = new ImageView[0];
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageCycleViewListener mImageCycleViewListener;
	private CycleViewPagerHandler handler;
	private boolean isCycle = false;
	private boolean isWheel = false;
	private boolean isScrolling = false;
	private int time = 5000;
	/**
	 * Holds the last selected page index, already mapped off a copy. The idle scroll state jumps
	 * back to this index.
	 */
	private int currentPosition = 0;

	/** 自动轮播 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling once the activity is gone or the wheel was turned off, so the
			// loop ends by itself.
			if (getActivity() == null || getActivity().isFinishing() || !isWheel) {
				return;
			}
			int count = imageViews.size();
			// Skips this turn while the user drags, or when there is at most one page, but still
			// reschedules below.
			if (!isScrolling && count > 1) {
				int current = viewPager.getCurrentItem();
				// Example with 3 ads and 5 pages: if the pager still sits on page 4 (the copy of
				// the first ad), it first jumps to page 1 without animation and then animates to
				// page 2.
				if (isCycle && current >= count - 1) {
					viewPager.setCurrentItem(1, false);
					current = 1;
				}
				// In non-cycle mode the modulo wraps the last page back to page 0.
				viewPager.setCurrentItem((current + 1) % count, true);
			}
			handler.postDelayed(runnable, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		// The handler is created here, so setWheel, setTime and setData need onCreateView to have
		// run first.
		handler = new CycleViewPagerHandler(getActivity());
		viewPager.setOnPageChangeListener(this);
		return view;
	}

	/**
	 * 设置轮播的图片, 广告信息和点击监听; in cycle mode views holds the copies of the last and the first at its ends
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		// infos.size() sets the number of dots. In cycle mode views must hold infos.size() + 2
		// pages for the index mapping to line up.
		infos = new ArrayList<ADInfo>(list);
		imageViews.clear();
		imageViews.addAll(views);
		indicatorLayout.removeAllViews();
		indicators = new ImageView[infos.size()];
		for (int i = 0; i < indicators.length; i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
			indicatorLayout.addView(view);
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		// Page 1 is the first original page in cycle mode, because page 0 is the copy of the last
		// ad.
		currentPosition = isCycle ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		// Dot 0 always matches the start page, whichever mode is set.
		setIndicator(0);
	}

	/**
	 * 设置指示器的选中项
	 */
	private void setIndicator(int selectedPosition) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == selectedPosition ? R.drawable.icon_point_pre : R.drawable.icon_point);
		}
	}

	/**
	 * 设置指示器居中, 默认在右边
	 */
	public void setIndicatorCenter() {
		indicatorLayout.setGravity(Gravity.CENTER);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * 设置是否自动轮播
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		restartWheel();
	}

	/**
	 * 设置轮播间隔 (毫秒)
	 */
	public void setTime(int time) {
		this.time = time;
		restartWheel();
	}

	/**
	 * Removing the pending callback first keeps at most one wheel loop queued, even when setWheel
	 * or setTime is called repeatedly.
	 */
	private void restartWheel() {
		handler.removeCallbacks(runnable);
		if (isWheel) {
			handler.postDelayed(runnable, time);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * 页面的位置在第一张和最后一张的拷贝上时换成原图的位置
	 */
	private int originalPosition(int position) {
		// Example with 3 ads and 5 pages [c3, a1, a2, a3, c1]: max is 4, so page 0 maps to 3, page
		// 4 maps to 1, and pages 1–3 stay as they are.
		int max = imageViews.size() - 1;
		if (isCycle) {
			if (position == 0) {
				return max - 1;
			}
			if (position == max) {
				return 1;
			}
		}
		return position;
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = originalPosition(position);
		// In cycle mode the pages of the originals are 1..n, so subtracting 1 gives the dot index.
		setIndicator(isCycle ? currentPosition - 1 : currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
		// Once the swipe settles on a copy, currentPosition already holds the original page, and
		// this jump swaps it in without animation.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
			viewPager.setCurrentItem(currentPosition, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ImageView imageView = imageViews.get(position);
			// The index is computed once, when the page is created. A tap on a copy reports its
			// original page.
			final int index = originalPosition(position);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						// This converts the page index to a list index: the ad for page k in cycle
						// mode is infos[k - 1].
						ADInfo info = infos.get(isCycle ? index - 1 : index);
						mImageCycleViewListener.onImageClick(info, index, v);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}
	}
}
