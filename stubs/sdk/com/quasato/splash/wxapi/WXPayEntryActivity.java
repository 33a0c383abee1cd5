package com.quasato.splash.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment SDK's pay screen (billing is not rebuilt): it takes the order's charge and always
 * answers unpaid, RESULT_OK with pay_result "fail". Only test code hands the order screen a "success".
 */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("payment stand-in, unpaid: "
				+ getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		finish();
	}
}
