/*
 * Draws adapter rows from a private vertical LinearLayout that is never added as a child.
 * buildItems fills and measures that layout, and onDraw translates the canvas so currentItem sits
 * centred, shifted by scrollingOffset. Drags reach doScroll through the GestureDetector, while
 * flings and the final settle run on the Scroller, stepped by the animation runnable. Data, size
 * and item changes only clear itemsValid, and the next draw rebuilds the rows.
 */
package com.quasato.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quasato.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮选择控件: shows visibleItems rows of its adapter around the current item, which stands in the middle
 * between two lines. A drag or a fling turns it item by item and it settles on the nearest item; each change
 * of the current item, by a turn or by setCurrentItem, is told to the changing listeners.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int itemHeight = 0;
	/** 条目从原位置向下移动的距离 */
	private int scrollingOffset = 0;
	/** 显示的条目, 从firstItem开始 */
	private final LinearLayout itemsLayout;
	/**
	 * Adapter index of the layout's first row; it is negative near the start, where the rows are
	 * empty items.
	 */
	private int firstItem;
	private boolean itemsValid = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * The Scroller position already applied. Each frame scrolls by the difference, so every motion
	 * starts the Scroller at 0 and resets this field.
	 */
	private int lastScrollY;
	private boolean justifying;
	private final Paint linePaint = new Paint();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemsValid = false;
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopScrolling();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so it is negated to
				// get this view's downward-positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				// The fling has no bounds of its own; doScroll clamps it at the first and last
				// item and stops it there.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				post(animation);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(2);
	}

	/**
	 * 设置滚轮的数据
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
			// Keeps the index in range; with an empty adapter, min gives -1 and max lifts it back
			// to 0.
			currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		}
		stopScrolling();
		scrollingOffset = 0;
		itemHeight = 0;
		itemsValid = false;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置可见条目的数量
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsValid = false;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前条目, 并通知监听器
	 */
	public void setCurrentItem(int index) {
		// Only real, in-range changes go on, and the wheel jumps to the new item without
		// animation.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		stopScrolling();
		scrollingOffset = 0;
		changeCurrentItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		itemsValid = false;
		invalidate();
		// Listeners run after the field is set, so getCurrentItem inside a callback returns the
		// new index.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * 滚动delta像素 (向下为正), 每滚过一个条目的高度当前条目就变一次
	 */
	private void doScroll(int delta) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int last = viewAdapter.getItemsCount() - 1;
		int offset = scrollingOffset + delta;
		// 不能滚过第一个和最后一个条目
		int limited = Math.max(-(last - currentItem) * itemHeight, Math.min(currentItem * itemHeight, offset));
		if (limited != offset) {
			scroller.forceFinished(true);
		}
		// Each whole itemHeight of offset moves the item one step the other way, and the rest
		// stays as offset. For example, offset 95, itemHeight 40 and currentItem 5 give pos 3 and
		// scrollingOffset 15.
		int pos = currentItem - limited / itemHeight;
		scrollingOffset = limited - (currentItem - pos) * itemHeight;
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		invalidate();
	}

	/**
	 * 滚动停下后对齐到最近的条目
	 */
	private void justify() {
		int delta = -scrollingOffset;
		// Past half a row the wheel goes on to the next item, otherwise it goes back. For example,
		// itemHeight 40 and offset 25 give delta 15; doScroll then reaches 40, steps the item and
		// leaves offset 0.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		if (delta == 0) {
			return;
		}
		lastScrollY = 0;
		justifying = true;
		scroller.startScroll(0, 0, 0, delta, SCROLL_DURATION);
		post(animation);
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(animation);
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more && !scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (!justifying) {
				justify();
			} else {
				scrollingOffset = 0;
				invalidate();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector handles an UP only as a fling, whose own end settles the wheel; any other
		// release settles here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 重建当前条目上下的条目, 条目外的位置用空条目
	 */
	private void buildItems(int width) {
		itemsLayout.removeAllViews();
		// One row more than shown is built on each side, so a row is ready to slide in. For
		// example, visibleItems 5 and currentItem 0 give rows -3..3, the first three of them
		// empty.
		firstItem = currentItem - visibleItems / 2 - 1;
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		for (int i = firstItem; i <= currentItem + visibleItems / 2 + 1; i++) {
			View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout) : viewAdapter.getEmptyItem(null, itemsLayout);
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		// Every row is taken to be as tall as the first, which may be an empty item.
		itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		// Without a known width the rows stay invalid, so the first draw rebuilds them at the real
		// width.
		itemsValid = width > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewAdapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		buildItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0);
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemsValid = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (!itemsValid) {
			buildItems(getWidth());
		}
		int center = getHeight() / 2;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		// Centres currentItem's row, which lies visibleItems/2 + 1 rows down the layout. For
		// example, height 200, itemHeight 40 and visibleItems 5 give 100 - 20 - 120 = -40, plus
		// scrollingOffset.
		canvas.translate(0, center - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
	}
}
