package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quasato.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public StubServer server = new StubServer();

	/** Starts the manifest's launcher as Android would and lets the splash run out. */
	static Activity launch() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
		Context app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity guide = (Activity) Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return guide;
	}

	private static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newUserGetsTheGuideAndStrollsHome() throws Exception {
		Activity guide = launch();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_img).getVisibility());
		guide.findViewById(R.id.page_regist).performClick();
		assertEquals(RegistOneActivity.class.getName(), next(guide));
		guide.findViewById(R.id.page_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(guide));
		guide.findViewById(R.id.stroll_fun).performClick();
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertTrue(guide.isFinishing());
		TabActivity main = (TabActivity) Robolectric.buildActivity(HomeMainActivity.class, home).setup().get();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TomatoShopActivity);
		StubServer.await(() -> StubServer.state("devices/0") != null);
		Map<?, ?> device = (Map<?, ?>) StubServer.state("devices/0");
		assertEquals("quasato", device.get("channel"));
		assertEquals("1.0", device.get("version"));
		assertEquals("00:11:22:33:44:55", device.get("device_id"));
		assertTrue(device.get("handset").toString().length() > 1);
	}

	@Test
	public void returningUserGoesStraightHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveData(app, "USERNAME", "13800138000");
		SharedPreferencesUtil.saveData(app, "PASSWORD", "123456");
		SharedPreferencesUtil.saveData(app, "hash", "5f2b9c1e8a7d4036");
		Activity guide = launch();
		assertEquals(HomeMainActivity.class.getName(), next(guide));
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.rl_img).getVisibility());
	}

	@Test
	public void olderChoiceScreenRunsWhenStarted() throws Exception {
		Activity choice = Robolectric.buildActivity(RegistLoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.VISIBLE, choice.findViewById(R.id.rl_img).getVisibility());
		choice.findViewById(R.id.page_regist).performClick();
		assertEquals(RegistOneActivity.class.getName(), next(choice));
		choice.findViewById(R.id.page_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(choice));
		choice.findViewById(R.id.stroll_fun).performClick();
		assertEquals(HomeMainActivity.class.getName(), next(choice));
		assertTrue(choice.isFinishing());
	}
}
