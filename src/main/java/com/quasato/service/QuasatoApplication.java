/*
 * Initialises the image loader when the app starts and keeps a static list of registered
 * activities that finishActivities closes together. It also provides static helpers for the app
 * version, timestamp text and saving login fields.
 */
package com.quasato.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quasato.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's Application: sets up the image loader and keeps the activities that
 * a later screen closes. Screens also create their own instances, so the list is
 * static.
 */
public class QuasatoApplication extends Application {

	private static QuasatoApplication instance;
	private static List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// This must run before any displayImage call, such as the one in ViewFactory.getImageView.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public static QuasatoApplication getInstance() {
		if (instance == null) {
			instance = new QuasatoApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭登录、注册、发布等已登记的页面
	public void finishActivities() {
		// Each registered activity is finished and the list is emptied, so a later call finishes
		// only activities added after this one.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package gives an empty version string.
			return "";
		}
	}

	// 秒级时间戳转为日期文字
	public static String getFormatTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The input is in seconds and is multiplied by 1000 for Date. Text that is not a number
		// throws NumberFormatException. The format uses the device's default time zone.
		return format.format(new Date(Long.parseLong(time) * 1000L));
	}

	public static void saveLoginInfo(Context context, String hash,
			String domain, String logo, String username, String brief) {
		// The five values are stored under fixed keys, which code that reads them must match.
		SharedPreferencesUtil.saveData(context, "hash", hash);
		SharedPreferencesUtil.saveData(context, "domain", domain);
		SharedPreferencesUtil.saveData(context, "logo", logo);
		SharedPreferencesUtil.saveData(context, "username", username);
		SharedPreferencesUtil.saveData(context, "brief", brief);
	}
}
