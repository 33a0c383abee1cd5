/*
 * Base for province and city pickers. initProvinceDatas reads the UTF-8 asset province_data.txt,
 * one "province:city,city" per line, into the province array, a province-to-cities map and a
 * city-to-empty-districts map. It then makes the first province and its first city current. The
 * protected fields stay empty or null until it runs.
 */
package com.quasato.splash;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市选择的数据基类：从assets/province_data.txt读取省份和城市（每行“省:市,市”）
 */
public class WheelActivity extends Activity {
	/** 所有省 */
	protected String[] mProvinceDatas;
	/** key - 省 value - 市 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/** key - 市 value - 区（数据里没有区，为空数组） */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/** 当前省的名称 */
	protected String mCurrentProviceName;
	/** 当前市的名称 */
	protected String mCurrentCityName;

	/**
	 * 解析省市数据，当前省市为第一个
	 */
	protected void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("province_data.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// A line with no colon, or with the colon at the start, has no province and is
				// skipped.
				if (colon <= 0) {
					continue;
				}
				String province = line.substring(0, colon).trim();
				String[] cities = line.substring(colon + 1).trim().split(",");
				provinces.add(province);
				// A repeated province replaces its city list but is listed again in the province
				// array.
				mCitisDatasMap.put(province, cities);
				for (String city : cities) {
					mDistrictDatasMap.put(city, new String[0]);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
		}
	}
}
