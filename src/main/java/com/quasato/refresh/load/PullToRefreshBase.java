/*
 * Stacks the header, the refreshable view and the footer vertically, and moves them with scrollTo.
 * A negative scrollY reveals the header and a positive one reveals the footer. Touch events flow
 * from onInterceptTouchEvent to onTouchEvent and then to pullHeaderLayout or pullFooterLayout,
 * which scroll and set the LoadingLayout states. On release, the state decides whether
 * startRefreshing or startLoading runs and where smoothScrollTo settles. The two LoadingLayout
 * states are the shared state: REFRESHING in one blocks pulling the other.
 */
package com.quasato.refresh.load;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.quasato.refresh.load.ILoadingLayout.State;

/**
 * 下拉刷新, 上拉加载更多的基类: the header sits above the refreshable view and the footer below it, both out
 * of sight; a pull scrolls this layout to show one of them, and a release past its height starts the refresh
 * (onPullDownToRefresh) or the load (onPullUpToRefresh, when setPullLoadEnabled(true)).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听器
	 */
	public interface OnRefreshListener<V extends View> {
		/**
		 * 下拉松手后会被调用
		 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载更多时会被调用
		 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 拉动的阻力 */
	private static final float OFFSET_RADIO = 2.5f;
	/** 回滚的时间 */
	private static final int SCROLL_DURATION = 150;

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private final int mHeaderHeight;
	private final int mFooterHeight;
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mIsHandledTouchEvent = false;
	private float mLastMotionY;
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// This runs inside the base constructor, before any subclass fields are set, so the
		// subclass's createRefreshableView must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderHeight = mHeaderLayout.getContentSize();
		mFooterHeight = mFooterLayout.getContentSize();
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		// The refreshable view fills the height, which pushes the footer below the visible area.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		// 头部在可见区域的上面, 尾部在下面
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), 0);
	}

	/**
	 * 创建可以刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的View是否已滑到顶部
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新的View是否已滑到底部
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 设置是否可以上拉加载更多
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 设置最后更新的时间文本
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/**
	 * 开始刷新, 等delayMillis毫秒后调用onPullDownToRefresh
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
				// The scroll target is the header height, so the header stays visible while the
				// refresh runs.
				smoothScrollTo(-mHeaderHeight, smoothScroll ? SCROLL_DURATION : 0);
			}
		}, delayMillis);
	}

	/**
	 * 下拉刷新结束
	 */
	public void onPullDownRefreshComplete() {
		if (isPullRefreshing()) {
			mHeaderLayout.setState(State.RESET);
			// Only acts while the header is REFRESHING, so extra calls are ignored.
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	/**
	 * 上拉加载结束
	 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			mFooterLayout.setState(State.RESET);
			smoothScrollTo(0, SCROLL_DURATION);
		}
	}

	/**
	 * 设置是否还有更多数据, 没有时尾部显示"没有更多数据了"并不再加载
	 */
	public void setHasMoreData(boolean hasMoreData) {
		if (!hasMoreData) {
			// The NO_MORE_DATA state stops pullFooterLayout from changing the footer state. A
			// release therefore never reaches RELEASE_TO_REFRESH and never loads.
			mFooterLayout.setState(State.NO_MORE_DATA);
		} else if (mFooterLayout.getState() == State.NO_MORE_DATA) {
			mFooterLayout.setState(State.RESET);
		}
	}

	private boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	private boolean isPullLoading() {
		return mFooterLayout.getState() == State.REFRESHING;
	}

	private boolean canPullDown() {
		// A pull-down is refused while a load runs, and a pull-up while a refresh runs, so only
		// one listener call is pending at a time.
		return !isPullLoading() && isReadyForPullDown();
	}

	private boolean canPullUp() {
		return mPullLoadEnabled && !isPullRefreshing() && isReadyForPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			mIsHandledTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			// It decides again once the move passes the touch slop, or on every move while the
			// layout is already scrolled away from 0.
			if (Math.abs(deltaY) > mTouchSlop || getScrollY() != 0) {
				mLastMotionY = event.getY();
				// Once this is true, this layout takes the gesture from the child view until the
				// next ACTION_DOWN.
				mIsHandledTouchEvent = getScrollY() != 0 || (deltaY > 0 && canPullDown()) || (deltaY < 0 && canPullUp());
			}
			break;
		default:
			break;
		}
		return mIsHandledTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getY() - mLastMotionY;
			mLastMotionY = event.getY();
			int scrollY = getScrollY();
			// A negative scrollY means the header is showing, so any move keeps pulling the
			// header, even upward, until it is closed.
			if (scrollY < 0 || (scrollY == 0 && deltaY > 0 && canPullDown())) {
				pullHeaderLayout(deltaY / OFFSET_RADIO);
				return true;
			}
			if (scrollY > 0 || (scrollY == 0 && deltaY < 0 && canPullUp())) {
				pullFooterLayout(deltaY / OFFSET_RADIO);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsHandledTouchEvent = false;
			if (getScrollY() < 0) {
				if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				}
				// After a refresh starts, the layout settles with the header in view. Otherwise it
				// springs back to 0.
				smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0, SCROLL_DURATION);
			} else if (getScrollY() > 0) {
				if (mFooterLayout.getState() == State.RELEASE_TO_REFRESH) {
					startLoading();
				}
				smoothScrollTo(isPullLoading() ? mFooterHeight : 0, SCROLL_DURATION);
			}
			return true;
		default:
			return false;
		}
	}

	private void pullHeaderLayout(float delta) {
		// Clamping to 0 keeps a header pull from scrolling into the footer. Example: scrollY -50
		// and delta 20 give -70. With a header 60 px high, 70 > 60 sets RELEASE_TO_REFRESH.
		int y = Math.min(0, getScrollY() - (int) delta);
		scrollTo(0, y);
		// While refreshing, the state is kept so the header still shows the progress bar.
		if (!isPullRefreshing()) {
			mHeaderLayout.setState(-y > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	private void pullFooterLayout(float delta) {
		// This mirrors pullHeaderLayout: upward moves make delta negative and raise y, and y is
		// clamped at 0.
		int y = Math.max(0, getScrollY() - (int) delta);
		scrollTo(0, y);
		if (!isPullLoading() && mFooterLayout.getState() != State.NO_MORE_DATA) {
			mFooterLayout.setState(y > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	private void startRefreshing() {
		// This guard stops doPullRefreshing and a release from calling onPullDownToRefresh twice.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startLoading() {
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void smoothScrollTo(int newScrollY, long duration) {
		// Any running animation is stopped, so only one SmoothScrollRunnable moves the layout at a
		// time.
		if (mSmoothScrollRunnable != null) {
			mSmoothScrollRunnable.stop();
			mSmoothScrollRunnable = null;
		}
		// A zero duration, or being at the target already, jumps straight there without posting.
		if (duration <= 0 || getScrollY() == newScrollY) {
			scrollTo(0, newScrollY);
			return;
		}
		mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollY, duration);
		post(mSmoothScrollRunnable);
	}

	/**
	 * 平滑滚动到某个位置
	 */
	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollFromY;
		private final int mScrollToY;
		private final long mDuration;
		/**
		 * The start time is taken on the first run, not at construction, so the animation's time
		 * counts from the first frame.
		 */
		private long mStartTime = -1;
		private boolean mContinueRunning = true;

		SmoothScrollRunnable(int fromY, int toY, long duration) {
			mScrollFromY = fromY;
			mScrollToY = toY;
			mDuration = duration;
		}

		@Override
		public void run() {
			if (!mContinueRunning) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (mStartTime == -1) {
				mStartTime = now;
			}
			float t = Math.min(1f, (now - mStartTime) / (float) mDuration);
			// Example: moving from -60 to 0 over 150 ms, at 75 ms t is 0.5. The decelerate curve
			// gives 0.75, so the layout scrolls to -60 + 45 = -15.
			scrollTo(0, mScrollFromY + Math.round((mScrollToY - mScrollFromY) * mInterpolator.getInterpolation(t)));
			if (t < 1f) {
				// It reposts about every 16 ms until t reaches 1. The last frame lands exactly on
				// mScrollToY.
				postDelayed(this, 16);
			}
		}

		void stop() {
			mContinueRunning = false;
			// The flag also stops a run that is already queued but not yet removed.
			removeCallbacks(this);
		}
	}
}
