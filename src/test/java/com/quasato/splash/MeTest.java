/*
 * Robolectric tests for the "me" part of the app: settings pages, cache clearing, feedback, the
 * message lists, routing of JPush broadcasts, signing in and out, profile editing and the user's
 * own page. Every test runs against StubServer, whose data the tests read and change through slash
 * paths such as "users/id=1/hash" and whose routes StubServer.down makes fail. Most screens are
 * reached as a user would reach them. A click records a started intent, nextStarted takes that
 * intent, and start builds the next activity from it, so each screen gets the extras the previous
 * one really sent. Each test begins signed in with a fixed hash and the domain "mia", and ends
 * with Constant reset.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.sqlite.DB;
import com.example.sqlite.SqliteInfo;
import com.example.sqlite.SystemCall;
import com.example.vo.Dynamic;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quasato.refresh.load.ILoadingLayout;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
	/**
	 * JUnit builds a new MeTest for every test method, so each method gets its own StubServer rule
	 * object; the tests reach its data only through the static StubServer calls.
	 */
	@Rule
	public StubServer server = new StubServer();
	/**
	 * The Robolectric application supplies the cache directory, database path, content resolver
	 * and connectivity service that the assertions inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		Constant.init();
		setBluetoothAddress();
		Ui.signIn("5f2b9c1e8a7d4036");
		// This domain preference matches the server user's domain;
		// myPageLoadsWhenMyDomainHasASpace changes both together so they stay paired.
		savePreference("domain", "mia");
	}

	/** HomeFiveActivity leaves Constant.mainTab at the "me" tab, where the next HomeMainActivity would open. */
	@After
	public void tabsAsLaunched() {
		Constant.init();
	}

	/** Clicks the view and builds the activity that the click started. */
	static <T extends Activity> T open(View v, Class<T> type) {
		// The click only records the intent; building the activity from that same intent is what
		// lets the opened screen see the real extras.
		v.performClick();
		return start(type, nextStarted(type));
	}

	static SettingActivity settings() {
		// HomeFiveActivity is built on its own, outside the tab host, and its settings entry leads
		// to SettingActivity.
		HomeFiveActivity five = start(HomeFiveActivity.class);
		return open(five.findViewById(R.id.my_setting), SettingActivity.class);
	}

	static String loaded(Activity a, int webView) {
		// Robolectric's WebView shadow records the last loadUrl argument, so this gives null when
		// the screen never loaded a page.
		return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
	}

	/** The screen's web view loaded the address, and a page of that title is there. */
	static void shows(String url, String title, Activity a, int webView) throws Exception {
		assertEquals(url, loaded(a, webView));
		// The URL is the assertion message, so a failure names the page whose title was missing.
		assertTrue(url, fetch(url).contains("<title>" + title + "</title>"));
	}

	@Test
	public void settingsOpenRulesTermsPrivacyAboutAndTheNotificationSwitch() throws Exception {
		SettingActivity s = settings();
		// Each help page is loaded with "?from=android" added to its address.
		shows("http://www.vendor.example/help/standard?from=android", "社区规范", open(s.findViewById(R.id.set_norm), NormActivity.class), R.id.norm_webview);
		shows("http://www.app.example/help/service/?from=android", "服务条款", open(s.findViewById(R.id.set_service), ServiceActivity.class), R.id.server_webview);
		shows("http://www.app.example/help/privacy/?from=android", "隐私条款", open(s.findViewById(R.id.user_privacy), PrivacyActivity.class), R.id.privacy_webview);
		AboutActivity about = open(s.findViewById(R.id.set_about), AboutActivity.class);
		assertTrue(text(about, R.id.tv_company_name).endsWith("v1.0"));
		MsgSendActivity msg = open(s.findViewById(R.id.msg_send), MsgSendActivity.class);
		// The notification switch flips between two views: after one click the "close" view shows
		// and the "open" view is invisible, and the second click brings "open" back.
		click(msg, R.id.msg_send_notification);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.msg_send_close_notification).getVisibility());
		assertEquals(View.INVISIBLE, msg.findViewById(R.id.msg_send_open_notification).getVisibility());
		click(msg, R.id.msg_send_notification);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.msg_send_open_notification).getVisibility());
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheAndTheDatabases() throws Exception {
		SettingActivity s = settings();
		File cached = new File(app.getCacheDir(), "img.png");
		// The file must be new for the later exists checks to show that clearing removed it.
		assertTrue(cached.createNewFile());
		// The insert makes sure the database file exists, so the last assertion shows the clear
		// deleted it and did not just find it missing.
		new DB(app).insert(new SqliteInfo("3", "topic", "7"));
		click(s, R.id.cache_clear);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the confirmation must leave the cache alone; the file is checked on the next
		// line.
		dialog.findViewById(R.id.cancel_content).performClick();
		assertTrue(cached.exists());
		click(s, R.id.cache_clear);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_content).performClick();
		assertEquals("清除数据缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertFalse(app.getDatabasePath(SystemCall.DB_NAME).exists());
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsOne() throws Exception {
		UserFeedbackActivity f = open(settings().findViewById(R.id.user_back), UserFeedbackActivity.class);
		// Two spaces still count as empty, so the text is trimmed before the check.
		type(f, R.id.sys_msg_frame, "  ");
		click(f, R.id.tv_submit);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(f, R.id.sys_msg_frame, "希望多一些家居专辑");
		click(f, R.id.tv_submit);
		// Sending is asynchronous, so the test polls for the confirmation toast before it reads
		// what the server stored.
		StubServer.await(() -> "内容已发送".equals(ShadowToast.getTextOfLatestToast()));
		List<?> stored = (List<?>) StubServer.state("feedback");
		assertEquals(1, stored.size());
		assertEquals("希望多一些家居专辑", StubServer.state("feedback/0/comment"));
		// The stored contact is not something the test typed; the screen supplies it alongside the
		// comment.
		assertEquals("info@mail.example", StubServer.state("feedback/0/contact"));
	}

	/** The list of the pull-to-refresh view once the refresh that the screen starts (or a pull down) has its reply. */
	static ListView refreshed(Activity a, int id) throws Exception {
		final PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		// Idling first lets the screen start its delayed first refresh; a header checked before
		// that is not yet REFRESHING and the await would return at once.
		idle(400);
		StubServer.await(() -> header(v) != ILoadingLayout.State.REFRESHING);
		return v.getRefreshableView();
	}

	static String texts(View row, int... ids) {
		StringBuilder b = new StringBuilder();
		// Each text is followed by '|', so two views showing "a" and "b" give "a|b|", and an empty
		// text still leaves its separator.
		for (int id : ids) b.append(((TextView) row.findViewById(id)).getText()).append('|');
		return b.toString();
	}

	@Test
	public void messagesListAlbumsAndMyNotifications() throws Exception {
		HomeFiveActivity five = start(HomeFiveActivity.class);
		HomeFiveMessageActivity m = open(five.findViewById(R.id.home_five_rb_message), HomeFiveMessageActivity.class);
		ListView albums = refreshed(m, R.id.five_message_listview);
		// Four album rows come from the server on the first refresh.
		assertEquals(4, albums.getAdapter().getCount());
		((PullToRefreshListView) m.findViewById(R.id.five_message_listview)).doPullRefreshing(true, 0);
		// A second pull-down must still show four rows: the refresh replaces the list and does not
		// add to it.
		assertEquals(4, refreshed(m, R.id.five_message_listview).getAdapter().getCount());
		row(albums, 2).findViewById(R.id.particulars_image).performClick();
		// The image of the third row opens that album by its id, "2".
		assertEquals("2", nextStarted(SpecialParticularsActivity.class).getStringExtra("id"));
		MessageActivity n = open(m.findViewById(R.id.five_message_notifacation), MessageActivity.class);
		ListView notes = refreshed(n, R.id.message_listview);
		assertEquals(3, notes.getAdapter().getCount());
		// The row shows the message time in the local zone, so the expected text is formatted the
		// same way and not written out.
		String sent = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1735653600000L));
		assertEquals("评论提醒|" + sent + "|Leo 评论了你的话题|", texts(row(notes, 0), R.id.message_item_subject, R.id.message_item_datetime, R.id.message_item_particulars_message));
		notes.performItemClick(null, 0, 0);
		// Clicking the first row (a comment reminder) starts no screen; only the message text of
		// the second row opens a page.
		assertNull(nextStarted());
		MessageWebView web = open(row(notes, 1).findViewById(R.id.message_item_particulars_message), MessageWebView.class);
		// The event page is loaded with "?from=android" added.
		assertEquals("http://www.shop.example/webview/event/1?from=android", loaded(web, R.id.messagewebview));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void notificationsThatFailToLoadEndTheirRefresh() throws Exception {
		// a message without a time: the server cannot sort them and answers code 500
		((List<Object>) StubServer.state("messages")).add(new HashMap<String, Object>());
		refreshed(start(MessageActivity.class), R.id.message_listview);
		StubServer.down("notification/newsystem");
		// With the route marked down the request fails outright and the screen toasts a failed
		// request.
		refreshed(start(MessageActivity.class), R.id.message_listview);
		assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
		// With no active network the screen toasts a network check and still ends its refresh.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		refreshed(start(MessageActivity.class), R.id.message_listview);
		assertEquals("请检查当前网络", ShadowToast.getTextOfLatestToast());
	}

	static void push(String action, String extra, int notification) {
		// The category is the app's package, and the notification id lets the receiver tie a later
		// "opened" broadcast to the stored "received" one.
		Intent i = new Intent(action).addCategory("com.quasato.splash").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notification);
		// An extra that starts with '{' goes out as the JSON payload, and anything else as a
		// registration id; an empty string therefore sends an empty registration id and no
		// payload.
		RuntimeEnvironment.getApplication().sendBroadcast(extra.startsWith("{") ? i.putExtra(JPushInterface.EXTRA_EXTRA, extra) : i.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, extra));
		// Idling the main looper runs the receiver before push returns, so the caller can check
		// its effects at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openedNotificationsRouteByTheirStoredType() {
		Class<?>[] screens = { HomeTwoParticularsActivity.class, ParticularsActivity.class, GoodParticularsActivity.class, MessageActivity.class };
		String[] types = { "daily", "topic", "goods", "system" };
		for (int i = 0; i < 4; i++) push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"" + types[i] + "\",\"id\":\"" + (i + 5) + "\"}", 20 + i);
		// Receiving stores each notification's type in the local database under its notification
		// id, here "21" for the topic.
		assertEquals("topic", new DB(app).selectByNotification("21").getType());
		// Opening in the reverse of the order received means a receiver that used the latest
		// received type would send the daily, topic and goods notifications to the messages.
		for (int i = 3; i >= 0; i--) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"" + types[i] + "\",\"id\":\"" + (i + 5) + "\"}", 20 + i);
			Intent next = nextStarted(screens[i]);
			assertTrue(next.getBooleanExtra("TAG", false));
			// Only the first three types carry on their id; the system notification opens the
			// message list, whose id is not checked.
			if (i < 3) assertEquals(String.valueOf(i + 5), next.getStringExtra("id"));
		}
	}

	@Test
	public void notificationsWithoutATypeOrNoLongerStoredOpenTheMessages() {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"daily\",\"id\":\"5\"}", 40);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"daily\",\"id\":\"5\"}", 40);
		// A notification that was received and stored routes by its type, which rules out a route
		// to the messages for every notification.
		nextStarted(HomeTwoParticularsActivity.class);
		// no extras at all
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "", 41);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", 41);
		assertTrue(nextStarted(MessageActivity.class).getBooleanExtra("TAG", false));
		// received before the cache (and its database) was cleared
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"topic\",\"id\":\"3\"}", 42);
		nextStarted(MessageActivity.class);
	}

	@Test
	public void aPackagePushOpensTheCouponsAndRaisesTheShopsCouponDialog() {
		start(HomeMainActivity.class);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"package\",\"amount\":\"20\"}", 30);
		// The package push opens the coupons with TAGS false and, on the running HomeMainActivity,
		// shows a dialog with the pushed amount.
		assertFalse(nextStarted(MineTicketActivity.class).getBooleanExtra("TAGS", true));
		assertEquals("20", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_amountss)).getText().toString());
	}

	/** Clicks the "me" tab (after another, so that it changes). */
	static void meTab(Activity main) {
		click(main, R.id.radio_one);
		click(main, R.id.radio_five);
	}

	@Test
	public void aSignedOutMeTabAsksToSignInAndLogOutEndsTheSession() throws Exception {
		push(JPushInterface.ACTION_REGISTRATION_ID, "reg-42", 0);
		// A registration broadcast saves its id in the "JPush" preference, which logging in later
		// sends to the server.
		assertEquals("reg-42", preference("JPush"));
		// With the hash preference replaced by "123", the me tab treats the user as signed out and
		// offers the login popup; logging out must later leave this preference as it is.
		savePreference("hash", "123");
		TabActivity main = start(HomeMainActivity.class);
		meTab(main);
		LoginActivity login = open(latestPopupView(R.id.btn_login), LoginActivity.class);
		type(login, R.id.login_emailEt, "13800138000");
		type(login, R.id.login_pswEt, "123456");
		click(login, R.id.sign_in_button2);
		// Logging in is asynchronous; the login screen finishes once the server has answered.
		StubServer.await(() -> login.isFinishing());
		assertEquals(Arrays.asList("reg-42"), StubServer.state("users/id=1/register_ids"));
		ShareSDK.initSDK(app);
		// The ShareSDK Wechat platform is used here before the logout, so the isValid check
		// afterwards shows the logout cleared it.
		ShareSDK.getPlatform(Wechat.NAME).showUser(null);
		// Logging in starts a new HomeMainActivity, which is built from the intent that login
		// sent.
		main = start(HomeMainActivity.class, nextStarted(HomeMainActivity.class));
		meTab(main);
		HomeFiveActivity five = (HomeFiveActivity) currentTab(main);
		SettingActivity s = open(five.findViewById(R.id.my_setting), SettingActivity.class);
		click(s, R.id.tv_account_out);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_content2).performClick();
		StubServer.await(() -> s.isFinishing());
		nextStarted(LoginActivity.class);
		// Logging out finishes the "me" tab's activity as well as the settings screen.
		assertTrue(five.isFinishing());
		// These preferences are emptied, not removed, so each one reads back as "".
		for (String key : new String[] { "USERNAME", "PASSWORD", "username", "wechat" }) assertEquals("", preference(key));
		assertEquals("123", preference("hash"));
		assertFalse(ShareSDK.getPlatform(Wechat.NAME).isValid());
		// Logging out changes the user's hash on the server and drops the user's registration ids.
		assertFalse("5f2b9c1e8a7d4036".equals(StubServer.state("users/id=1/hash")));
		assertEquals(0, ((List<?>) StubServer.state("users/id=1/register_ids")).size());
		meTab(main);
		// The same tab host, with its user now signed out, offers the login popup again on the me
		// tab.
		assertTrue(latestPopupView(R.id.btn_login) != null);
	}

	@Test
	public void screensNothingStartsRunWhenStarted() throws Exception {
		AccountBindActivity bind = start(AccountBindActivity.class);
		click(bind, R.id.bind_weibo);
		// Binding Weibo flips only the Sina views; the QQ pair keeps its "open" view visible.
		assertEquals(View.INVISIBLE, bind.findViewById(R.id.sina_open).getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.sina_close).getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.qq_open).getVisibility());
		Intent web = intent(MessageParticularsWebView.class).putExtra("webviewurl", "http://www.shop.example/webview/topic/1");
		MessageParticularsWebView page = start(MessageParticularsWebView.class, web);
		// An address without a query still gets "?from=android" added.
		assertEquals("http://www.shop.example/webview/topic/1?from=android", loaded(page, R.id.message_webView));
		click(page, R.id.message_webview_go_back);
		assertTrue(page.isFinishing());
		SendCashActivity cash = start(SendCashActivity.class);
		shows("http://www.sample-app.example/event/aboutevent", "活动", cash, R.id.wv_reward);
		// The progress view is still showing right after start, since nothing here ends the page
		// load.
		assertEquals(View.VISIBLE, cash.findViewById(R.id.ll_progress_dialog).getVisibility());
	}

	@Test
	public void myProfileLoadsAndSavesWithANewAvatar() throws Exception {
		HomeFiveActivity five = start(HomeFiveActivity.class);
		PersonDataActivity p = open(five.findViewById(R.id.iv_headimage), PersonDataActivity.class);
		final TextView nick = (TextView) p.findViewById(R.id.per_nick);
		// The nickname comes from the server reply, so the test polls until it appears.
		StubServer.await(() -> "米娅".equals(nick.getText().toString()));
		assertEquals("设计师", text(p, R.id.tv_content2));
		nick.setText("");
		click(p, R.id.store_content);
		// Saving with an empty nickname is refused with a toast, and nothing reaches the server.
		StubServer.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		nick.setText("米娅Mia");
		type(p, R.id.per_sign, "周末去看展");
		click(p, R.id.tv_content1);
		// The option chosen here is saved as the sex "男", the second element of the expected
		// values below.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_con).performClick();
		click(p, R.id.tv_content2);
		// The second dialog's option is saved as the mode "自由职业".
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_content3).performClick();
		click(p, R.id.per_birth);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 2 is March and the saved birthday reads
		// "1993-03-04".
		date.updateDate(1993, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(p, R.id.per_city);
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) cities.findViewById(R.id.id_province)).setCurrentItem(4);
		((WheelView) cities.findViewById(R.id.id_city)).setCurrentItem(1);
		// The expected city is read from the screen's own province and city tables at the same
		// wheel indices (province 4, city 1), so the test does not depend on the city data.
		String city = p.mCitisDatasMap.get(p.mProvinceDatas[4])[1];
		cities.findViewById(R.id.btn_confirm).performClick();
		click(p, R.id.per_pic);
		latestPopupView(R.id.btn_photo).performClick();
		Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		// An 8x8 PNG is registered for the picked URI, so the screen can open and decode the image
		// when it gets the result.
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// The progress dialog closes once the upload has its reply, and only then does the
		// server's uploads map hold the new key.
		StubServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		String key = (String) ((Map<?, ?>) StubServer.state("uploads")).keySet().iterator().next();
		click(p, R.id.store_content);
		StubServer.await(() -> p.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Expected values line up with the server field names in keys by index, and the logo is
		// the image address built from the upload key.
		String[] saved = { "米娅Mia", "男", "1993-03-04", city, "自由职业", "周末去看展", "http://www.shop.example/img/" + key };
		String[] keys = { "username", "sex", "birthday", "city", "mode", "brief", "logo" };
		for (int i = 0; i < keys.length; i++) assertEquals(saved[i], StubServer.state("users/id=1/" + keys[i]));
		// Saving also updates the local username preference, which a new HomeFiveActivity then
		// shows once its own request returns.
		assertEquals("米娅Mia", preference("username"));
		final TextView name = (TextView) start(HomeFiveActivity.class).findViewById(R.id.tv_nickname);
		StubServer.await(() -> "米娅Mia".equals(name.getText().toString()));
	}

	@Test
	public void myPageShowsMeAndMyTopicsAndOpensItsEntries() throws Exception {
		TabActivity main = start(HomeMainActivity.class);
		meTab(main);
		HomeFiveActivity five = (HomeFiveActivity) currentTab(main);
		final TextView name = (TextView) five.findViewById(R.id.tv_nickname);
		StubServer.await(() -> "米娅".equals(name.getText().toString()));
		assertEquals("爱生活，爱分享", text(five, R.id.tv_signname));
		// The topics grid is the second child of the container view.
		final GridView topics = (GridView) ((ViewGroup) five.findViewById(R.id.pre_circle_gridview)).getChildAt(1);
		StubServer.await(() -> topics.getAdapter().getCount() == 3);
		View row = row(topics, 0);
		assertEquals("今天的通勤搭配：白T加牛仔外套|穿搭日记|", texts(row, R.id.home_one_fragment_dyanmic_name, R.id.home_one_fragment_dyanmic_zjms));
		// The image is requested with a size suffix, and waiting for it in the memory cache lets
		// the loading finish before the click.
		StubServer.await(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri("http://www.shop.example/img/t1a.png_w160h160", ImageLoader.getInstance().getMemoryCache()).isEmpty());
		row.findViewById(R.id.home_one_fragment_dyanmic_rela).performClick();
		Intent topic = nextStarted(ParticularsActivity.class);
		assertEquals("1", topic.getStringExtra("id"));
		// The topic screen gets both the id and the whole Dynamic object as a serializable extra.
		assertEquals("今天的通勤搭配：白T加牛仔外套", ((Dynamic) topic.getSerializableExtra("info")).getDes());
		int[] entries = { R.id.iv_headimage, R.id.my_setting, R.id.home_five_rb_shopcar, R.id.home_five_order_details, R.id.home_five_ticket, R.id.home_five_rb_message };
		Class<?>[] screens = { PersonDataActivity.class, SettingActivity.class, ShoppingCarActivity.class, MineOrderSecondActivity.class, MineTicketActivity.class, HomeFiveMessageActivity.class };
		// Each entry view opens the screen at the same index in screens.
		for (int i = 0; i < entries.length; i++) {
			click(five, entries[i]);
			nextStarted(screens[i]);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void myPageLoadsWhenMyDomainHasASpace() throws Exception {
		((Map<String, Object>) StubServer.state("users/id=1")).put("domain", "mia chen");
		savePreference("domain", "mia chen");
		final TextView name = (TextView) start(HomeFiveActivity.class).findViewById(R.id.tv_nickname);
		StubServer.await(() -> "米娅".equals(name.getText().toString()));
	}

	@Test
	public void afterAThirdPartyLogInMyPageShowsTheSavedProfile() {
		String[] prefs = { "wechat", "wechatlogin", "hash", "e07a3b6d2c9f1485", "domain", "lin", "username", "林小溪", "brief", "画画和装修" };
		// The array holds key and value pairs, so the loop steps by two.
		for (int i = 0; i < prefs.length; i += 2) savePreference(prefs[i], prefs[i + 1]);
		HomeFiveActivity five = start(HomeFiveActivity.class);
		// The check runs right after start with no await, so these texts come from the saved
		// preferences and not from a server reply.
		assertEquals("林小溪|画画和装修|", texts(five.getWindow().getDecorView(), R.id.tv_nickname, R.id.tv_signname));
	}
}
