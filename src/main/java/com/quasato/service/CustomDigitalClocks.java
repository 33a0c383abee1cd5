package com.quasato.service;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商城首页的倒计时 (限时秒杀, 特价): counts down to its end time like CustomDigitalClock.
 */
public class CustomDigitalClocks extends CustomDigitalClock {

	public CustomDigitalClocks(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
