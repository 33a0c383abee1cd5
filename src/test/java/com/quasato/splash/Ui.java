package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasato.refresh.load.ILoadingLayout;
import com.quasato.refresh.load.LoadingLayout;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** The steps that the screen tests share (import static com.quasato.splash.Ui.*). */
public class Ui {
	/** The screen created, started, resumed and shown with that intent (null: a plain intent for its class). */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, null);
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The next activity that the app started, or null (one queue, whichever screen started it). */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity that the app started, which must be that screen. */
	static Intent nextStarted(Class<?> screen) {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** As nextStarted(screen), once the app has started it (after a reply). */
	static Intent awaitStarted(Class<?> screen) throws Exception {
		StubServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStarted(screen);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** The row at that position as the list's adapter binds it. */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static ListView refreshableList(View pullToRefresh) {
		return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View latestPopupView(int id) {
		return latestPopup().getContentView().findViewById(id);
	}

	/** The resource that the image's drawable came from. */
	static int drawable(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** What the app prints while the view is clicked (the ShareSDK stand-in prints what it shares). */
	static String printedOnClick(View view) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			view.performClick();
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	/** Installs WeChat's client, which a share to WeChat needs. */
	static void installWechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/** Clicks a share to WeChat, whose client is not installed: the app's toast shows and the SDK's callback thread returns. */
	static void shareWithoutWechat(View share) throws Exception {
		ShadowToast.reset();
		share.performClick();
		StubServer.await(() -> "请下载后在试".equals(ShadowToast.getTextOfLatestToast()));
		for (long end = System.currentTimeMillis() + 2000; inOnError(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) fail("a share's onError did not return");
		}
	}

	/** Opens the screen's share popup with its share button and shares to WeChat friends, then to moments, while WeChat's client is not installed. */
	static void sharesToWechatWithoutIt(Activity screen, int share) throws Exception {
		for (int platform : new int[] {R.id.popup_wxhy, R.id.popup_py}) {
			click(screen, share);
			assertTrue(latestPopup().isShowing());
			shareWithoutWechat(latestPopupView(platform));
		}
	}

	private static boolean inOnError() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getMethodName().equals("onError")) return true;
			}
		}
		return false;
	}

	/** The page at that address, as a web view gets it. */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The user with that hash signed in, as a log-in leaves it. */
	static void signIn(String hash) {
		savePreference("hash", hash);
	}

	static void savePreference(String key, String value) {
		SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), key, value);
	}

	static String preference(String key) {
		return SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), key, "");
	}

	/** The device's Bluetooth address, which the app sends as its device id. */
	static void setBluetoothAddress() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:11:22:33:44:55");
	}

	/** Lets that much of the main looper's time pass, running what falls due. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The activity of the home screen's current tab. */
	static Activity currentTab(TabActivity home) {
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** Drags the pull-to-refresh list up past its end, as a finger does: the pull-up that loads the next page. */
	static void pullUp(View pullToRefresh) {
		ListView list = refreshableList(pullToRefresh);
		list.setSelection(list.getCount() - 1);
		idle(50);
		long t = SystemClock.uptimeMillis();
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
		for (int i = 1; i <= 40; i++) pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 1500 - i * 30, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 300, 0));
		idle(500);
	}

	/** Pulls the list down to refresh and waits until its header stops refreshing. */
	static void pullDown(View pull) throws Exception {
		((PullToRefreshListView) pull).doPullRefreshing(true, 0);
		idle(100);
		StubServer.await(() -> header(pull) != ILoadingLayout.State.REFRESHING);
	}

	/** The state of the pull-down header (refreshing while a pull down waits for its reply). */
	static ILoadingLayout.State header(View pull) {
		return ((LoadingLayout) ((ViewGroup) pull).getChildAt(0)).getState();
	}

	/** The state of the pull-up footer (NO_MORE_DATA once a page came back empty). */
	static ILoadingLayout.State footer(View pull) {
		return ((LoadingLayout) ((ViewGroup) pull).getChildAt(2)).getState();
	}

	/** Whether the pull-to-refresh list's pull-down or pull-up indicator still spins. */
	static boolean spinning(View pullToRefresh) {
		return header(pullToRefresh) == ILoadingLayout.State.REFRESHING || footer(pullToRefresh) == ILoadingLayout.State.REFRESHING;
	}
}
