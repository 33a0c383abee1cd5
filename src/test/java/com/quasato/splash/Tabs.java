package com.quasato.splash;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for HomeMainActivity, a TabActivity (listed in robolectric.properties): Robolectric's own shadows of
 * TabHost, its TabSpec, TabActivity and ActivityGroup keep the tabs without starting their activities, so these empty ones let
 * the framework's classes run as on a device. ActivityThread's check for an SDK-sandbox activity reads a system
 * context that Robolectric leaves out; no activity here is one. A test reads a TabActivity's shadow as an
 * Activity's: shadowOf((Activity) home).
 */
public class Tabs {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			return false;
		}
	}
}
