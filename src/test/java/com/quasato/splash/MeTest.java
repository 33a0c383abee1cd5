package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sqlite.DB;
import com.example.sqlite.SqliteInfo;
import com.example.sqlite.SystemCall;
import com.quasato.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
	@Rule
	public StubServer server = new StubServer();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
		SharedPreferencesUtil.saveData(app, "hash", "5f2b9c1e8a7d4036");
		SharedPreferencesUtil.saveData(app, "domain", "mia");
	}

	/** Clicks the view and builds the activity that the click started. */
	static <T extends Activity> T open(View v, Class<T> type) {
		v.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static SettingActivity settings() {
		HomeFiveActivity five = Robolectric.buildActivity(HomeFiveActivity.class).setup().get();
		return open(five.findViewById(R.id.my_setting), SettingActivity.class);
	}

	static String loaded(Activity a, int webView) {
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void settingsOpenRulesTermsPrivacyAboutAndTheNotificationSwitch() {
		SettingActivity s = settings();
		assertEquals("http://www.vendor.example/help/standard?from=android", loaded(open(s.findViewById(R.id.set_norm), NormActivity.class), R.id.norm_webview));
		assertEquals("http://www.app.example/help/service/?from=android", loaded(open(s.findViewById(R.id.set_service), ServiceActivity.class), R.id.server_webview));
		assertEquals("http://www.app.example/help/privacy/?from=android", loaded(open(s.findViewById(R.id.user_privacy), PrivacyActivity.class), R.id.privacy_webview));
		AboutActivity about = open(s.findViewById(R.id.set_about), AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.tv_company_name)).getText().toString().endsWith("v1.0"));
		MsgSendActivity msg = open(s.findViewById(R.id.msg_send), MsgSendActivity.class);
		msg.findViewById(R.id.msg_send_notification).performClick();
		assertEquals(View.VISIBLE, msg.findViewById(R.id.msg_send_close_notification).getVisibility());
		assertEquals(View.INVISIBLE, msg.findViewById(R.id.msg_send_open_notification).getVisibility());
		msg.findViewById(R.id.msg_send_notification).performClick();
		assertEquals(View.VISIBLE, msg.findViewById(R.id.msg_send_open_notification).getVisibility());
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheAndTheDatabases() throws Exception {
		SettingActivity s = settings();
		File cached = new File(app.getCacheDir(), "img.png");
		assertTrue(cached.createNewFile());
		new DB(app).insert(new SqliteInfo("3", "topic", "7"));
		s.findViewById(R.id.cache_clear).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.cancel_content).performClick();
		assertTrue(cached.exists());
		s.findViewById(R.id.cache_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_content).performClick();
		assertEquals("清除数据缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertFalse(app.getDatabasePath(SystemCall.DB_NAME).exists());
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsOne() throws Exception {
		UserFeedbackActivity f = open(settings().findViewById(R.id.user_back), UserFeedbackActivity.class);
		EditText text = (EditText) f.findViewById(R.id.sys_msg_frame);
		text.setText("  ");
		f.findViewById(R.id.tv_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		text.setText("希望多一些家居专辑");
		f.findViewById(R.id.tv_submit).performClick();
		StubServer.await(() -> "内容已发送".equals(ShadowToast.getTextOfLatestToast()));
		List<?> stored = (List<?>) StubServer.state("feedback");
		assertEquals(1, stored.size());
		assertEquals("希望多一些家居专辑", StubServer.state("feedback/0/comment"));
		assertEquals("info@mail.example", StubServer.state("feedback/0/contact"));
	}
}
