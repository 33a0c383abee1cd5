package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for a ShareSDK platform (a sign-in and share service, not rebuilt). showUser signs in the
 * platform's stand-in account and share "sends" by printing; both answer the listener on a fresh thread
 * without a Looper, as the real service does, so the app's own UIHandler hop to the main thread stays.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int SHARE_WEBPAGE = 4;
	/** The SDK's action code for a share. */
	private static final int ACTION_SHARE = 9;
	private static final long ACCOUNT_LIFETIME = 30L * 24 * 3600 * 1000;

	private final Context context;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		if (context != null) {
			ShareSDK.initSDK(context);
		}
		this.context = context;
		this.name = name;
		this.db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Signed in and not expired. */
	public boolean isValid() {
		return db.getToken() != null && db.getExpiresTime() > System.currentTimeMillis();
	}

	public void removeAccount() {
		db.clear();
	}

	/** There is no platform client to hand the sign-in to, so SSO makes no difference here. */
	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in the platform's stand-in account and reports its user info. */
	public void showUser(String account) {
		db.save(name + "_user", UUID.randomUUID().toString(), UUID.randomUUID().toString(),
				System.currentTimeMillis() + ACCOUNT_LIFETIME);
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("nickname", name + " user");
		complete(ACTION_USER_INFOR, info);
	}

	/** What stops a share, or null: WeChat's platforms need WeChat's client. */
	protected Throwable shareError(Context context) {
		return null;
	}

	public void share(ShareParams params) {
		final Throwable error = shareError(context);
		final PlatformActionListener l = listener;
		if (error != null && l != null) {
			new Thread() {
				@Override
				public void run() {
					l.onError(Platform.this, ACTION_SHARE, error);
				}
			}.start();
			return;
		}
		System.out.println("ShareSDK stand-in, shared to " + name + ": " + params.values);
		complete(ACTION_SHARE, new HashMap<String, Object>(params.values));
	}

	private void complete(final int action, final HashMap<String, Object> result) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, result);
			}
		}.start();
	}

	public static class ShareParams {

		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
