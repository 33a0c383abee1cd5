/*
 * Shows a pull-to-refresh header or a load-more footer, chosen by the constructor flag, and
 * redraws itself from the State that PullToRefreshBase sets. The header has a hint, a progress
 * bar, an arrow and a time label. The footer has only a hint and a progress bar.
 */
package com.quasato.refresh.load;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasato.splash.R;

/**
 * 刷新的头部 (下拉刷新) 或加载的尾部 (上拉加载更多) of a PullToRefreshBase.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final View mContainer;
	private final TextView mHintView;
	private final ProgressBar mProgressBar;
	/**
	 * These are set only for the header and stay null in the footer. Only code guarded by mHeader
	 * or a null check touches them.
	 */
	private View mArrowView;
	private TextView mTimeView;
	private State mCurState = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		if (header) {
			mContainer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
			mHintView = (TextView) mContainer.findViewById(R.id.pull_to_refresh_header_hint_textview);
			mProgressBar = (ProgressBar) mContainer.findViewById(R.id.pull_to_refresh_header_progressbar);
			mArrowView = mContainer.findViewById(R.id.pull_to_refresh_header_arrow);
			mTimeView = (TextView) mContainer.findViewById(R.id.pull_to_refresh_header_time);
		} else {
			mContainer = LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, this, false);
			mHintView = (TextView) mContainer.findViewById(R.id.pull_to_load_footer_hint_textview);
			mProgressBar = (ProgressBar) mContainer.findViewById(R.id.pull_to_load_footer_progressbar);
		}
		addView(mContainer);
		// mCurState starts at NONE, so this RESET is not skipped by setState's same-state check
		// and the initial texts get drawn.
		setState(State.RESET);
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void setState(State state) {
		// Repeated calls with the same state do nothing. PullToRefreshBase calls this on every
		// move event.
		if (mCurState == state) {
			return;
		}
		mCurState = state;
		boolean refreshing = state == State.REFRESHING;
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		if (mHeader) {
			mArrowView.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
			// The arrow flips 180 degrees once a release would start the refresh.
			mArrowView.setRotation(state == State.RELEASE_TO_REFRESH ? 180 : 0);
			mHintView.setText(refreshing ? R.string.refreshing
					: state == State.RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
		} else if (refreshing) {
			mHintView.setText("正在加载...");
		} else if (state == State.RELEASE_TO_REFRESH) {
			mHintView.setText("松开加载更多");
		} else if (state == State.NO_MORE_DATA) {
			mHintView.setText("没有更多数据了");
		} else {
			mHintView.setText("上拉加载更多");
		}
	}

	@Override
	public void onPull(float scale) {
		// 箭头随状态转动, 拉动的距离不另外显示
	}

	@Override
	public int getContentSize() {
		// It measures with no size limit to get the natural height before any layout pass.
		// PullToRefreshBase uses this in its constructor to size and hide the header and footer.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContainer.measure(unspecified, unspecified);
		return mContainer.getMeasuredHeight();
	}

	/**
	 * 设置最后更新的时间 (头部)
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		if (mTimeView != null) {
			mTimeView.setText(label);
		}
	}
}
