/*
 * Shows the coupon usage rules from a fixed layout without a title bar. It passes the screen to
 * the application object's addActivity and finishes it when the back label is tapped.
 */
package com.quasato.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasato.service.QuasatoApplication;

/**
 * 优惠券使用规则
 */
public class RuleOfUseTicketActivity extends Activity {
	private TextView go_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rule_of_use_ticket);
		QuasatoApplication.getInstance().addActivity(this);
		go_back = (TextView) findViewById(R.id.ticket_rule_goback);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
