package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library's base view: a header, the refreshable view and a footer.
 * A drag down of at least 60dp with the view at its top calls onPullDownToRefresh, a drag up at its end
 * calls onPullUpToRefresh (both ways, as the app's grid pulls); onRefreshComplete ends either.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int pullDistance;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = label(context, "正在刷新…");
		footer = label(context, "正在加载…");
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		addView(header);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(android.view.Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				header.setText("正在刷新…\n" + label);
			}
		};
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction(ev.getY() - downY, touchSlop) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			int direction = direction(ev.getY() - downY, pullDistance);
			if (direction != 0) {
				refreshing = true;
				(direction > 0 ? header : footer).setVisibility(VISIBLE);
				if (direction > 0) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			}
		}
		return true;
	}

	/** 1 for a drag down at the top, -1 for a drag up at the end, 0 when this drag refreshes nothing. */
	private int direction(float dy, int least) {
		if (refreshing || listener == null) {
			return 0;
		} else if (dy >= least && !refreshableView.canScrollVertically(-1)) {
			return 1;
		} else if (dy <= -least && !refreshableView.canScrollVertically(1)) {
			return -1;
		}
		return 0;
	}
}
