/*
 * Robolectric tests cover the launch path: the manifest's launcher activity, the splash delay, and
 * where the guide and choice screens send new, returning and third-party users. They also cover
 * device activation and request signing. Stored preferences and signIn set up the account before
 * launch, and StubServer.state shows what the app reported to the server.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.http.HttpUrl;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Rule
	public StubServer server = new StubServer();

	/** Starts the manifest's launcher as Android would and lets the splash run out. */
	static Activity launch() throws Exception {
		setBluetoothAddress();
		Context app = RuntimeEnvironment.getApplication();
		// The launcher is resolved from the manifest rather than named, so the test follows
		// whichever activity is declared as MAIN/LAUNCHER.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity guide = start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
		// 4000 ms of idle lets the splash delay pass before the caller asserts.
		idle(4000);
		return guide;
	}

	@Test
	public void newUserGetsTheGuideAndStrollsHome() throws Exception {
		Activity guide = launch();
		// On a first launch the guide's choices are visible. Register and login start their
		// screens, and stroll finishes the guide and goes home.
		assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_img).getVisibility());
		click(guide, R.id.page_regist);
		nextStarted(RegistOneActivity.class);
		click(guide, R.id.page_login);
		nextStarted(LoginActivity.class);
		click(guide, R.id.stroll_fun);
		Intent home = nextStarted();
		assertTrue(guide.isFinishing());
		TabActivity main = start(HomeMainActivity.class, home);
		assertTrue(currentTab(main) instanceof TomatoShopActivity);
		// The activation record sent at launch carries channel, version, the Bluetooth address set
		// by setBluetoothAddress and a handset name longer than one character.
		StubServer.await(() -> StubServer.state("devices/0") != null);
		Map<?, ?> device = (Map<?, ?>) StubServer.state("devices/0");
		assertEquals("quasato", device.get("channel"));
		assertEquals("1.0", device.get("version"));
		assertEquals("00:11:22:33:44:55", device.get("device_id"));
		assertTrue(device.get("handset").toString().length() > 1);
	}

	@Test
	public void aDeviceWithoutBluetoothSignsItsRequestsAndActivates() throws Exception {
		// Without Bluetooth support, the device_id sent is an empty string.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		start(GuideActivity.class);
		StubServer.await(() -> StubServer.state("devices/0") != null);
		assertEquals("", StubServer.state("devices/0/device_id"));
		// an address without a query gets one for the signature
		assertTrue(HttpUrl.getUrl("https://www.vendor.example/help/standard").contains("<title>社区规范</title>"));
		// A one-slot array holds the handler's result because the anonymous class can only capture
		// effectively final locals. await polls it.
		final String[] page = new String[1];
		HttpUrl.post("https://www.vendor.example/help/standard", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				page[0] = new String(body);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				// Writing a marker on failure ends the wait, so the assertion reports the body
				// instead of timing out.
				page[0] = "failed";
			}
		});
		StubServer.await(() -> page[0] != null);
		assertTrue(page[0], page[0].contains("<title>社区规范</title>"));
	}

	@Test
	public void returningUserGoesStraightHome() throws Exception {
		// A saved account and a valid sign-in send the launch straight to HomeMainActivity with
		// the choices hidden.
		savePreference("USERNAME", "13800138000");
		savePreference("PASSWORD", "123456");
		signIn("5f2b9c1e8a7d4036");
		Activity guide = launch();
		nextStarted(HomeMainActivity.class);
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.rl_img).getVisibility());
	}

	@Test
	public void laterLaunchesShowTheChoicesUntilLoggedIn() throws Exception {
		// first=1 marks a later launch. With no account, the guide stays on its choices, and
		// RegistLoginActivity behaves the same.
		savePreference("first", "1");
		Activity guide = launch();
		assertFalse(guide.isFinishing());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.rl_img).getVisibility());
		click(guide, R.id.page_login);
		nextStarted(LoginActivity.class);
		Activity choice = start(RegistLoginActivity.class);
		idle(4000);
		assertFalse(choice.isFinishing());
		assertEquals(View.VISIBLE, choice.findViewById(R.id.rl_img).getVisibility());

		// logged out, then a failed log-in kept the typed account
		savePreference("USERNAME", "13800138000");
		// A wrong password with a failed sign-in still shows the choices, whether first is set or
		// cleared, and nothing is started.
		savePreference("PASSWORD", "1234567");
		signIn("123");
		assertEquals(View.VISIBLE, launch().findViewById(R.id.rl_img).getVisibility());
		savePreference("first", null);
		assertEquals(View.VISIBLE, launch().findViewById(R.id.rl_img).getVisibility());
		choice = start(RegistLoginActivity.class);
		idle(4000);
		assertEquals(View.VISIBLE, choice.findViewById(R.id.rl_img).getVisibility());
		assertNull(nextStarted());
	}

	@Test
	public void laterLaunchesTakeAThirdPartyUserHome() throws Exception {
		// A stored third-party username with a valid sign-in takes both the guide and the choice
		// screen home, finishing each.
		savePreference("first", "1");
		savePreference("username", "林小溪");
		signIn("e07a3b6d2c9f1485");
		Activity guide = launch();
		nextStarted(HomeMainActivity.class);
		assertTrue(guide.isFinishing());
		Activity choice = start(RegistLoginActivity.class);
		idle(4000);
		nextStarted(HomeMainActivity.class);
		assertTrue(choice.isFinishing());
	}

	@Test
	public void olderChoiceScreenRunsWhenStarted() throws Exception {
		// Started directly, RegistLoginActivity shows the choices after the splash delay. Stroll
		// finishes it and starts HomeMainActivity.
		Activity choice = start(RegistLoginActivity.class);
		idle(4000);
		assertEquals(View.VISIBLE, choice.findViewById(R.id.rl_img).getVisibility());
		click(choice, R.id.page_regist);
		nextStarted(RegistOneActivity.class);
		click(choice, R.id.page_login);
		nextStarted(LoginActivity.class);
		click(choice, R.id.stroll_fun);
		nextStarted(HomeMainActivity.class);
		assertTrue(choice.isFinishing());
	}
}
