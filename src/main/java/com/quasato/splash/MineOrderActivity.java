/*
 * Shows the payment-success layout; tapping its view-orders control opens MineOrderSecondActivity
 * and closes this screen.
 */
package com.quasato.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.quasato.service.QuasatoApplication;

public class MineOrderActivity extends Activity {
	public static final String TAG = "MineOrderActivitys";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_success);
		QuasatoApplication.getInstance().addActivity(this);
		findViewById(R.id.view_orders).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MineOrderActivity.this,
						MineOrderSecondActivity.class);
				// Only non-emptiness of this extra is checked, and it makes the order screen open
				// on its second tab.
				intent.putExtra("ORDER", "ORDER");
				startActivity(intent);
				// Finishing here keeps this screen off the back stack.
				finish();
			}
		});
	}
}
