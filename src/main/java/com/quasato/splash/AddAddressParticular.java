/*
 * A form for adding a new address: name, an 11-character phone, a detailed location and a
 * province/city picked from two linked wheels in a dialog. Save checks the fields in order, then
 * posts them together with the hash and version. On code "200", the shared static
 * Constant.location decides the reply: if true, it is cleared and the new id plus the entered
 * details are returned with result 101; otherwise result 100 is returned with no data. The wheel
 * data and the current province and city names come from WheelActivity through initProvinceDatas.
 */
package com.quasato.splash;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.http.HttpUrl;
import com.quasato.service.Constant;
import com.quasato.service.QuasatoApplication;
import com.quasato.utils.NetUtil;
import com.quasato.utils.SharedPreferencesUtil;
import com.quasato.wheel.widget.OnWheelChangedListener;
import com.quasato.wheel.widget.WheelView;
import com.quasato.wheel.widget.adapters.ArrayWheelAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressParticular extends WheelActivity implements
		View.OnClickListener, OnWheelChangedListener {
	private TextView title, mCity;
	private TextView go_back, mBtnConfirm;
	private Button preserve;// 保存
	private EditText username;// 姓名
	private EditText userphone;// 手机
	private EditText userparticular;// 详细

	private String hash,version;
	private String id;

	private WheelView mViewProvince;
	private WheelView mViewCity;

	/**
	 * 100 means only that an address was added; 101 also carries the new address, the same value
	 * the list screen uses for a chosen address.
	 */
	private static final int RESULT_CODE = 100;
	private static final int RESULT_COD = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_particular);
		QuasatoApplication.getInstance().addActivity(this);
		version=QuasatoApplication.getVersion(this);
		hash = SharedPreferencesUtil.getData(AddAddressParticular.this, "hash",
				"");
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.address_pra_title);
		title.setText("添加地址");
		go_back = (TextView) findViewById(R.id.add_address_go_back);
		go_back.setOnClickListener(this);

		mCity = (TextView) findViewById(R.id.address_particular_dizhi);
		mCity.setOnClickListener(this);
		username = (EditText) findViewById(R.id.address_particular_username);
		userphone = (EditText) findViewById(R.id.address_particular_userphone);
		userparticular = (EditText) findViewById(R.id.address_particular_useraddress_particular);

		preserve = (Button) findViewById(R.id.address_particular_preserve);
		preserve.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_go_back:
			this.finish();
			break;
		case R.id.address_particular_dizhi:
			showCityDialog();
			break;
		case R.id.address_particular_preserve:// 提交
			// The checks run in this order: name, phone present, phone length exactly 11, detail,
			// region. The first one that fails shows a toast and stops the save, so a 10-character
			// phone entry gets the wrong-number message.
			if (TextUtils.isEmpty(username.getEditableText().toString())) {
				Toast.makeText(AddAddressParticular.this, "姓名不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils
					.isEmpty(userphone.getEditableText().toString())) {
				Toast.makeText(AddAddressParticular.this, "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			} else if ((userphone.getEditableText().toString().length() >= 11)
					&& (userphone.getEditableText().toString().length() <= 11)) {// 手机号11位验证
				if (TextUtils.isEmpty(userparticular.getEditableText()
						.toString())) {
					Toast.makeText(AddAddressParticular.this, "请输入详细地址",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(mCity.getText().toString())) {
					Toast.makeText(AddAddressParticular.this, "请选择所在地",
							Toast.LENGTH_SHORT).show();
				} else {
					String url = "https://api2.shop.example/location/ajax_addUserLocation?hash="
							+ hash + "&version="+version;
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", username.getEditableText().toString());
					map.put("phone", userphone.getEditableText().toString());
					// Province and city are sent from the current names that the wheels last set,
					// not from the text shown in mCity.
					map.put("province", mCurrentProviceName);
					map.put("city", mCurrentCityName);
					map.put("location", userparticular.getEditableText()
							.toString());
					if (NetUtil.isNetworkConnected(AddAddressParticular.this) == true) {
						HttpUrl.post(url, map, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String s = new String(arg2);
								System.out.println(s + "==========");
								try {
									JSONObject obj = new JSONObject(s);
									// A non-"200" code leaves the form open with no message.
									if (obj.getString("code").equals("200")) {
										// The flag is static and shared, and it is cleared here so
										// the next save falls back to the plain result 100.
										if (Constant.location == true) {
											Constant.location = false;
											// The response must hold a result object with an id;
											// without it the JSONException is caught and the
											// screen stays open.
											JSONObject obj1 = obj.getJSONObject("result");
											String str_id = obj1.getString("id");
											Intent intent = new Intent();
											intent.putExtra("person", username.getEditableText().toString());
											intent.putExtra("phone", userphone.getEditableText().toString());
											// The format matches the list screen's "loca" extra:
											// province, city and detail joined with no separator.
											intent.putExtra("loca", mCurrentProviceName + mCurrentCityName + userparticular.getEditableText().toString());
											intent.putExtra("id", str_id);
											AddAddressParticular.this.setResult(RESULT_COD, intent);
											AddAddressParticular.this.finish();
										} else if (Constant.location == false) {
											Intent intent = new Intent();
											AddAddressParticular.this.setResult(RESULT_CODE);
											AddAddressParticular.this.finish();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								Toast.makeText(AddAddressParticular.this,
										"数据请求失败", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						Toast.makeText(AddAddressParticular.this, "请检查当前网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(AddAddressParticular.this, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Reloads the province data every time the dialog opens and shows seven rows on each wheel.
	 * updateCities already calls updateAreas, so the final call only reads the same city again.
	 */
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		updateCities();
		updateAreas();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * 根据当前的市，更新当前城市名
	 */
	private void updateAreas() {
		// Looks up the current province's city array and takes the city at the city wheel's index.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Takes the province name at the wheel index and falls back to a single empty city when
		// none are mapped. The city wheel is reset to 0 before updateAreas so its index stays
		// within the new array.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * Builds new wheels and listeners each time it opens. setUpData runs last because it needs
	 * mViewProvince and mViewCity to be set. Confirm copies the current names into mCity and
	 * closes the dialog.
	 */
	private void showCityDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.show_city_dialog);
		mViewProvince = (WheelView) window.findViewById(R.id.id_province);
		mViewCity = (WheelView) window.findViewById(R.id.id_city);
		mBtnConfirm = (TextView) window.findViewById(R.id.btn_confirm);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCity.setText(mCurrentProviceName + "," + mCurrentCityName);
				dialog.cancel();
			}
		});
		setUpData();
	}

}
