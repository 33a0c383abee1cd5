package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for ShareSDK's stored account of one platform, kept in the app's preferences
 * ("ShareSDK_" + platform name) as the device keeps a sign-in; without a context nothing is kept.
 */
public class PlatformDb {

	private final SharedPreferences prefs;

	PlatformDb(Context context, String platform) {
		prefs = context == null ? null : context.getSharedPreferences("ShareSDK_" + platform, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs == null ? null : prefs.getString("userId", null);
	}

	public String getToken() {
		return prefs == null ? null : prefs.getString("token", null);
	}

	public String getTokenSecret() {
		return prefs == null ? null : prefs.getString("secret", null);
	}

	public long getExpiresTime() {
		return prefs == null ? 0 : prefs.getLong("expiresTime", 0);
	}

	void save(String userId, String token, String secret, long expiresTime) {
		if (prefs != null) {
			prefs.edit().putString("userId", userId).putString("token", token).putString("secret", secret)
					.putLong("expiresTime", expiresTime).commit();
		}
	}

	void clear() {
		if (prefs != null) {
			prefs.edit().clear().commit();
		}
	}
}
