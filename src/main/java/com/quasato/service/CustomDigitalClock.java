package com.quasato.service;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时: shows the time left to its end time (setEndTime, epoch milliseconds) as HH:mm:ss and counts it down
 * each second. Once five minutes or less are left it calls remainFiveMinutes(); at the end it shows 00:00:00 and
 * calls timeEnd().
 */
public class CustomDigitalClock extends TextView {

	/**
	 * 倒计时的监听
	 */
	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	private static final long FIVE_MINUTES = 5 * 60 * 1000;

	/** 结束的时刻, 按SystemClock.elapsedRealtime()计 */
	private long endTime;
	private ClockListener mClockListener;
	private boolean fiveMinutesTold;
	private boolean endTold;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置结束的时间 (毫秒)
	 */
	public void setEndTime(long endTime) {
		this.endTime = SystemClock.elapsedRealtime() + endTime - System.currentTimeMillis();
		fiveMinutesTold = false;
		endTold = false;
		tick();
	}

	public void setClockListener(ClockListener clockListener) {
		mClockListener = clockListener;
	}

	private void tick() {
		removeCallbacks(ticker);
		long left = endTime - SystemClock.elapsedRealtime();
		if (left <= 0) {
			setText(format(0));
			if (mClockListener != null && !endTold) {
				endTold = true;
				mClockListener.timeEnd();
			}
			return;
		}
		// 显示的秒数向上取整, 到下一个整秒时再刷新
		setText(format((left + 999) / 1000));
		if (left <= FIVE_MINUTES && mClockListener != null && !fiveMinutesTold) {
			fiveMinutesTold = true;
			mClockListener.remainFiveMinutes();
		}
		postDelayed(ticker, left % 1000 == 0 ? 1000 : left % 1000);
	}

	private static String format(long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (endTime != 0) {
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(ticker);
	}
}
