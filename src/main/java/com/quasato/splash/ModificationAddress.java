/*
 * Edits a saved address. The AddAddressInfo passed in the intent pre-fills the name, phone, detail
 * and place fields, and a dialog with province and city wheels lets the user change the place.
 * Wheel moves update mCurrentProviceName and mCurrentCityName, which are inherited from
 * WheelActivity together with the province and city data. Saving checks the form, posts it with
 * the address id to the edit endpoint, and on code "200" finishes with result code 5.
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
import com.example.vo.AddAddressInfo;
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

/**
 * 修改地址
 */
public class ModificationAddress extends WheelActivity implements View.OnClickListener, OnWheelChangedListener{
	private TextView go_back,mCity,mBtnConfirm,title;
    private EditText username,userphone,userparticular;
    private WheelView mViewProvince,mViewCity;
    private Button preserve;
    /**
     * Both are read once in onCreate and appended to the save URL.
     */
    private String version,hash;
    private AddAddressInfo info;
    private final static int RESULT_CODE = 100;
    private String id;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address_particular);
		QuasatoApplication.getInstance().addActivity(this);
		version = QuasatoApplication.getVersion(this);
		hash = SharedPreferencesUtil.getData(ModificationAddress.this, "hash", "");
		initView();
	}
	private void initView() {
		// The caller must pass "AddAddressInfo"; its fields seed the form, and its id identifies
		// the record being edited.
		info = (AddAddressInfo) getIntent().getSerializableExtra("AddAddressInfo");
		title = (TextView) findViewById(R.id.address_pra_title);
		title.setText("修改地址");
		
		
		go_back = (TextView) findViewById(R.id.add_address_go_back);
		go_back.setOnClickListener(this);
		mCity = (TextView) findViewById(R.id.address_particular_dizhi);
		mCity.setOnClickListener(ModificationAddress.this);
		username = (EditText) findViewById(R.id.address_particular_username);
		userphone = (EditText) findViewById(R.id.address_particular_userphone);
		userparticular = (EditText) findViewById(R.id.address_particular_useraddress_particular);
		
		
		preserve = (Button) findViewById(R.id.address_particular_preserve);
		preserve.setOnClickListener(ModificationAddress.this);
		
		// The initial place text is city then province joined by "-". Confirming in the dialog
		// replaces it with "province,city".
		mCity.setText(info.getCity()+"-"+info.getProvince());
		username.setText(info.getPerson());
		userphone.setText(info.getPhone());
		userparticular.setText(info.getLocation());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address_go_back:
			finish();
			break;

		case R.id.address_particular_dizhi:
			showCityDialog();
			break;
		case R.id.address_particular_preserve:
			// Checks run in order and stop at the first failure with a toast: name, phone present,
			// phone length, detail address, place.
			if(TextUtils.isEmpty(username.getEditableText().toString())){
				Toast.makeText(ModificationAddress.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(userphone.getEditableText().toString())){
				Toast.makeText(ModificationAddress.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The phone must be exactly 11 characters, so a 10- or 12-character entry is rejected.
			// Only the length is checked here, not the characters.
			if(userphone.getEditableText().toString().length() < 11 || userphone.getEditableText().toString().length() > 11){
				Toast.makeText(ModificationAddress.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(userparticular.getEditableText().toString())){
				Toast.makeText(ModificationAddress.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(mCity.getText().toString())){
				Toast.makeText(ModificationAddress.this, "请选择所在地", Toast.LENGTH_SHORT).show();
				return;
			}
			String url = "https://api.vendor.example/location/ajax_editUserLocation?hash="+hash+"&version="+version;
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", username.getEditableText().toString());
			map.put("phone", userphone.getEditableText().toString());
			// Province and city come from the last wheel selection held in the inherited fields,
			// not from mCity's text.
			map.put("province", mCurrentProviceName);
			map.put("city", mCurrentCityName);
			map.put("id", info.getId());
			map.put("location", userparticular.getEditableText().toString());
			// When offline, a toast asks the user to check the network and nothing is sent.
			if(NetUtil.isNetworkConnected(ModificationAddress.this)){
				HttpUrl.post(url, map, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String string = new String(responseBody);
						try {
							JSONObject obj = new JSONObject(string);
							String code = obj.getString("code");
							// Only code "200" closes the screen with result code 5; any other code
							// leaves it open with no message.
							if(code.equals("200")){
								Intent intent = new Intent();
								setResult(5);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(ModificationAddress.this, "数据请求失败", Toast.LENGTH_SHORT).show();
					}
					
				});
			}else{
				Toast.makeText(ModificationAddress.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void setUpData() {

        // Must run before mProvinceDatas is handed to the province wheel's adapter on the next
        // line.
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        // updateCities already selects the first city of the current province and calls
        // updateAreas itself, so this call recomputes the same city name.
        updateCities();
        updateAreas();
    }

    @Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change rebuilds the city wheel; a city change only refreshes the current city
        // name.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } 
    }
    /**
     * 根据当前选中的市，更新当前城市名
     */
    private void updateAreas() {
        // The city wheel index is looked up in the current province's city array, so
        // mCurrentProviceName must already be current; updateCities sets it before calling here.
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
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        // A province with no entry falls back to a single empty item, so the city wheel still has
        // something to show.
        if (cities == null) {
            cities = new String[] { "" };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
        // Resetting to the first city keeps the index inside the new province's array, which may
        // be shorter than the previous one.
        mViewCity.setCurrentItem(0);
        updateAreas();
    }
    
    private void showCityDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced. AlertDialog installs its own
        // layout when first shown, which would override content set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.show_city_dialog);
        
        // The wheels and the confirm button are looked up in this dialog's window each time it
        // opens, so these fields always point at the most recent dialog.
        mViewProvince = (WheelView) window.findViewById(R.id.id_province);
        mViewCity = (WheelView) window.findViewById(R.id.id_city);
        mBtnConfirm = (TextView) window.findViewById(R.id.btn_confirm);
        
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mCity changes only here, while the inherited names follow every wheel move,
				// whether or not it is confirmed.
				mCity.setText(mCurrentProviceName+","+mCurrentCityName);
                dialog.cancel();
			}
		});
        // Wheel data is loaded last, after both wheels are found and their listeners are attached.
        setUpData();
	}
}
