package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.sqlite.DB;
import com.example.sqlite.SqliteInfo;
import com.example.sqlite.SystemCall;
import com.quasato.refresh.load.ILoadingLayout;
import com.quasato.service.Constant;
import com.quasato.refresh.load.LoadingLayout;
import com.quasato.refresh.load.PullToRefreshListView;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class MeTest {
	@Rule
	public StubServer server = new StubServer();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		Constant.init();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
		SharedPreferencesUtil.saveData(app, "hash", "5f2b9c1e8a7d4036");
		SharedPreferencesUtil.saveData(app, "domain", "mia");
	}

	/** The next activity started, which must be of that type. */
	static Intent started(Class<?> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks the view and builds the activity that the click started. */
	static <T extends Activity> T open(View v, Class<T> type) {
		v.performClick();
		return Robolectric.buildActivity(type, started(type)).setup().get();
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

	/** The list of the pull-to-refresh view once the refresh that the screen starts (or a pull down) has its reply. */
	static ListView refreshed(Activity a, int id) throws Exception {
		final PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		StubServer.await(() -> ((LoadingLayout) v.getChildAt(0)).getState() != ILoadingLayout.State.REFRESHING);
		return v.getRefreshableView();
	}

	static String texts(View row, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(((TextView) row.findViewById(id)).getText()).append('|');
		return b.toString();
	}

	@Test
	public void messagesListAlbumsAndMyNotifications() throws Exception {
		HomeFiveActivity five = Robolectric.buildActivity(HomeFiveActivity.class).setup().get();
		HomeFiveMessageActivity m = open(five.findViewById(R.id.home_five_rb_message), HomeFiveMessageActivity.class);
		ListView albums = refreshed(m, R.id.five_message_listview);
		assertEquals(4, albums.getAdapter().getCount());
		((PullToRefreshListView) m.findViewById(R.id.five_message_listview)).doPullRefreshing(true, 0);
		assertEquals(4, refreshed(m, R.id.five_message_listview).getAdapter().getCount());
		albums.getAdapter().getView(2, null, albums).findViewById(R.id.particulars_image).performClick();
		assertEquals("2", started(SpecialParticularsActivity.class).getStringExtra("id"));
		MessageActivity n = open(m.findViewById(R.id.five_message_notifacation), MessageActivity.class);
		ListView notes = refreshed(n, R.id.message_listview);
		assertEquals(3, notes.getAdapter().getCount());
		assertEquals("评论提醒|2024-12-31 14:00|Leo 评论了你的话题|", texts(notes.getAdapter().getView(0, null, notes), R.id.message_item_subject, R.id.message_item_datetime, R.id.message_item_particulars_message));
		notes.performItemClick(null, 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		MessageWebView web = open(notes.getAdapter().getView(1, null, notes).findViewById(R.id.message_item_particulars_message), MessageWebView.class);
		assertEquals("http://www.shop.example/webview/event/1?from=android", loaded(web, R.id.messagewebview));
	}

	static void push(String action, String extra, int notification) {
		Intent i = new Intent(action).addCategory("com.quasato.splash").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notification);
		RuntimeEnvironment.getApplication().sendBroadcast(extra.startsWith("{") ? i.putExtra(JPushInterface.EXTRA_EXTRA, extra) : i.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openedNotificationsRouteByTheirStoredType() {
		Class<?>[] screens = { HomeTwoParticularsActivity.class, ParticularsActivity.class, GoodParticularsActivity.class, MessageActivity.class };
		String[] types = { "daily", "topic", "goods", "system" };
		for (int i = 0; i < 4; i++) push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"" + types[i] + "\",\"id\":\"" + (i + 5) + "\"}", 20 + i);
		assertEquals("topic", new DB(app).selectAll("21").getType());
		for (int i = 3; i >= 0; i--) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"" + types[i] + "\",\"id\":\"" + (i + 5) + "\"}", 20 + i);
			Intent next = started(screens[i]);
			assertTrue(next.getBooleanExtra("TAG", false));
			if (i < 3) assertEquals(String.valueOf(i + 5), next.getStringExtra("id"));
		}
	}

	@Test
	public void aPackagePushOpensTheCouponsAndRaisesTheShopsCouponDialog() {
		Robolectric.buildActivity(HomeMainActivity.class).setup();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"package\",\"amount\":\"20\"}", 30);
		assertFalse(started(MineTicketActivity.class).getBooleanExtra("TAGS", true));
		assertEquals("20", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_amountss)).getText().toString());
	}

	@Test
	public void logOutEndsTheSessionAndTheMeTabAsksToSignIn() throws Exception {
		ShareSDK.initSDK(app);
		ShareSDK.getPlatform(Wechat.NAME).showUser(null);
		push(JPushInterface.ACTION_REGISTRATION_ID, "reg-42", 0);
		assertEquals("reg-42", SharedPreferencesUtil.getData(app, "JPush", ""));
		((Map<String, Object>) StubServer.state("users/id=1")).put("register_ids", new ArrayList<Object>(Arrays.asList("reg-42")));
		SharedPreferencesUtil.saveData(app, "USERNAME", "13800138000");
		SharedPreferencesUtil.saveData(app, "PASSWORD", "123456");
		TabActivity main = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		main.findViewById(R.id.radio_five).performClick();
		HomeFiveActivity five = (HomeFiveActivity) main.getLocalActivityManager().getCurrentActivity();
		SettingActivity s = open(five.findViewById(R.id.my_setting), SettingActivity.class);
		s.findViewById(R.id.tv_account_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_content2).performClick();
		StubServer.await(() -> s.isFinishing());
		started(LoginActivity.class);
		assertTrue(five.isFinishing());
		for (String key : new String[] { "USERNAME", "PASSWORD", "username", "wechat" }) assertEquals("", SharedPreferencesUtil.getData(app, key, null));
		assertEquals("123", SharedPreferencesUtil.getData(app, "hash", ""));
		assertFalse(ShareSDK.getPlatform(Wechat.NAME).isValid());
		assertFalse("5f2b9c1e8a7d4036".equals(StubServer.state("users/id=1/hash")));
		assertEquals(0, ((List<?>) StubServer.state("users/id=1/register_ids")).size());
		main.findViewById(R.id.radio_one).performClick();
		main.findViewById(R.id.radio_five).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_login) != null);
	}

	@Test
	public void screensNothingStartsRunWhenStarted() {
		AccountBindActivity bind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
		bind.findViewById(R.id.bind_weibo).performClick();
		assertEquals(View.INVISIBLE, bind.findViewById(R.id.sina_open).getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.sina_close).getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.qq_open).getVisibility());
		Intent web = new Intent(app, MessageParticularsWebView.class).putExtra("webviewurl", "http://www.shop.example/webview/topic/1");
		MessageParticularsWebView page = Robolectric.buildActivity(MessageParticularsWebView.class, web).setup().get();
		assertEquals("http://www.shop.example/webview/topic/1?from=android", loaded(page, R.id.message_webView));
		page.findViewById(R.id.message_webview_go_back).performClick();
		assertTrue(page.isFinishing());
		SendCashActivity cash = Robolectric.buildActivity(SendCashActivity.class).setup().get();
		assertEquals("http://www.sample-app.example/event/aboutevent", loaded(cash, R.id.wv_reward));
		assertEquals(View.VISIBLE, cash.findViewById(R.id.ll_progress_dialog).getVisibility());
	}
}
