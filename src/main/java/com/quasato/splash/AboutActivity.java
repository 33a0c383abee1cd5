/*
 * Shows the about screen with the app name and version, and a back control that closes it.
 */
package com.quasato.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quasato.service.QuasatoApplication;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {
	private TextView go_back;
	private TextView company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Registering here lets QuasatoApplication.finishActivities close this screen together
		// with the others.
		QuasatoApplication.getInstance().addActivity(this);
		go_back = (TextView) findViewById(R.id.about_goback);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		company = (TextView) findViewById(R.id.tv_company_name);
		// If no version is found, getVersion returns an empty string and the text ends with just "
		// v".
		company.setText(getString(R.string.app_name) + " v" + QuasatoApplication.getVersion(this));
	}
}
