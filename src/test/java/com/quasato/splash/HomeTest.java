/*
 * Robolectric tests drive the home screen's tabs, deep links, daily post pages, post detail,
 * comments, personal pages and badges against the StubServer rule, which answers the app's
 * requests and exposes its stored data through state paths. Each test starts activities, clicks
 * views or dispatches touch and key events, and lets the main looper run for a set number of
 * milliseconds. It then waits with StubServer.await for a list or view to reach the expected
 * state. Started intents are checked in order through nextStarted, and server-side effects are
 * read back from StubServer.state.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.vo.Dynamic;
import com.example.vo.HomeTwoInfo;
import com.quasato.refresh.load.ILoadingLayout;
import com.quasato.service.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Two account keys passed to signIn. MIA is also expected verbatim as the hash query parameter
	 * of a post's page URL.
	 */
	private static final String MIA = "5f2b9c1e8a7d4036", LIN = "e07a3b6d2c9f1485";

	/**
	 * JUnit creates a new HomeTest, and with it a new StubServer rule, for each test method.
	 */
	@Rule
	public StubServer server = new StubServer();

	/**
	 * Used to resolve deep-link intents through the package manager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so the Bluetooth address is set and Constant.init has run before any
	 * activity starts.
	 */
	@Before
	public void device() {
		setBluetoothAddress();
		Constant.init();
	}

	/** Clicks, then lets 10 ms pass. */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Ten milliseconds of idle lets work that the click posted to the main looper run before
		// the next assertion.
		idle(10);
	}

	/** The popup the app showed last, found by a view id it holds. */
	private View popup(int id) {
		PopupWindow p = latestPopup();
		// The popup must still be showing, so the test fails here if the click dismissed it or
		// never opened it.
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	/** A finger dragged over the view, down (dy > 0) or up, as a pull to refresh or to load more. */
	private static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// A downward drag (dy > 0) starts 50 px from the top and an upward one 50 px from the
		// bottom, which keeps the whole travel inside the view. x is the horizontal centre.
		float x = v.getWidth() / 2f, y = dy > 0 ? 50 : v.getHeight() - 50;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves spaced 10 ms apart each add dy/20. With dy = -400, each step is -20 px, and
		// the finger ends 400 px above its start at 200 ms.
		for (int i = 1; i <= 20; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
		// The finger lifts at 250 ms at the full offset. The 500 ms idle after it lets the refresh
		// start or the list settle.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle(500);
	}

	private static View row(AbsListView list, int position) throws Exception {
		// The wait counts only laid-out children, while the index is shifted by the first visible
		// position, so position is an adapter position.
		StubServer.await(() -> list.getChildCount() > position);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void tabsSwitchAndMeAsksToSignInFirst() {
		TabActivity home = start(HomeMainActivity.class);
		// The shop tab is current at start, and radio_one and radio_two switch to the daily and
		// topics tabs.
		assertTrue(currentTab(home) instanceof TomatoShopActivity);
		click(home, R.id.radio_one);
		assertTrue(currentTab(home) instanceof HomeTwoActivity);
		click(home, R.id.radio_two);
		assertTrue(currentTab(home) instanceof HomeOneActivity);
		// While signed out, radio_five opens a popup instead of switching. Cancel leaves radio_two
		// checked and the topics tab in place.
		click(home, R.id.radio_five);
		popup(R.id.btn_cancel).performClick();
		assertTrue(((RadioButton) home.findViewById(R.id.radio_two)).isChecked());
		assertTrue(currentTab(home) instanceof HomeOneActivity);
		click(home, R.id.radio_five);
		// The popup's login and register buttons start their screens. radio_four returns to the
		// shop tab between the two.
		popup(R.id.btn_login).performClick();
		nextStarted(LoginActivity.class);
		click(home, R.id.radio_four);
		assertTrue(currentTab(home) instanceof TomatoShopActivity);
		click(home, R.id.radio_five);
		popup(R.id.btn_regist).performClick();
		nextStarted(RegistOneActivity.class);

		// The same key event is dispatched twice. The first only shows the press-again toast, and
		// the second finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void deepLinksOpenWhatTheyName() {
		// Each pair is a link path and the activity that HomeMainActivity is expected to forward
		// it to.
		String[][] screens = { { "archive/2", HomeTwoParticularsActivity.class.getName() }, { "topic/3", ParticularsActivity.class.getName() },
				{ "goods/4", GoodParticularsActivity.class.getName() }, { "archivecomment/2", HomeTwoCommentActivity.class.getName() },
				{ "topiccomment/1", CircleCommentActivity.class.getName() }, { "sign", LoginActivity.class.getName() } };
		for (String[] link : screens) {
			Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("quasato://" + link[0]));
			assertEquals(HomeMainActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
			start(HomeMainActivity.class, view);
			Intent opened = nextStarted();
			assertEquals(link[0], link[1], opened.getComponent().getClassName());
			// The expected id is the path with its leading lowercase word and one slash removed.
			// "archive/2" gives "2", and "sign" gives an empty string, so the login intent must
			// carry an empty id extra.
			assertEquals(link[0].replaceAll("^[a-z]*/?", ""), opened.getStringExtra("id"));
		}
		// Links that name a tab select that tab. "topics" and "home" are matched by name, and an
		// archive link leaves the daily tab current.
		assertTrue(currentTab(start(HomeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("quasato://topics")))) instanceof HomeOneActivity);
		assertTrue(currentTab(start(HomeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("quasato://home")))) instanceof TomatoShopActivity);
		assertTrue(currentTab(start(HomeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("quasato://archive/2")))) instanceof HomeTwoActivity);
	}

	@Test
	public void backFromALinkedPostGoesHomeOnlyOnce() {
		// A post opened from a link goes back to HomeMainActivity. The same screen opened from a
		// list row only finishes and starts nothing.
		start(HomeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("quasato://archive/2")));
		Activity linked = start(HomeTwoParticularsActivity.class, nextStarted());
		linked.onBackPressed();
		nextStarted(HomeMainActivity.class);
		Activity fromList = start(HomeTwoParticularsActivity.class, post("3"));
		fromList.onBackPressed();
		assertTrue(fromList.isFinishing());
		assertNull(nextStarted());
	}

	/** The intent a post's row in the list makes. */
	private Intent post(String id) {
		// Only the logo, title and id vary with the argument. The title "post <id>" is what the
		// share text is later checked for.
		HomeTwoInfo info = new HomeTwoInfo(0, "http://www.shop.example/img/p" + id + ".png", "post " + id, "", "", "", id, "", "0", "0");
		return intent(HomeTwoParticularsActivity.class).putExtra("id", id).putExtra("userphoto", info.getLogo()).putExtra("like", 0).putExtra("info", info);
	}

	/** The list of the daily tab's page. */
	private static View page(Activity daily, int page) throws Exception {
		// The support FragmentPagerAdapter tags each page fragment "android:switcher:<pager
		// id>:<position>". The wait covers pages the pager has not created yet.
		StubServer.await(() -> ((FragmentActivity) daily).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page) != null);
		return ((FragmentActivity) daily).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView()
				.findViewById(R.id.home_two_twoListView);
	}

	/** Shows a daily page by its tab. */
	private static void showPage(Activity daily, int page) {
		((ViewGroup) daily.findViewById(R.id.tabs)).getChildAt(page).performClick();
		idle(300);
	}

	@Test
	public void dailyPostsLoadByCategoryAndPage() throws Exception {
		TabActivity home = start(HomeMainActivity.class);
		click(home, R.id.radio_one);
		Activity daily = currentTab(home);
		View all = page(daily, 0);
		idle(300);
		// Page 0 loads 10 rows on its first request.
		StubServer.await(() -> refreshableList(all).getCount() == 10);
		View second = row(refreshableList(all), 1);
		assertEquals("夏季必买清单", text(second, R.id.home_two_title));
		assertEquals("米娅", text(second, R.id.home_two_user_name));
		assertEquals("商品清单", text(second, R.id.home_two_type));
		assertEquals("围观512", text(second, R.id.home_two_comment_text_num));
		// Selecting the last row puts the list at its end, so the upward drag pulls the footer and
		// loads the next page (15 rows). Back at the top, a downward drag refreshes and the count
		// returns to the first page's 10.
		refreshableList(all).setSelection(9);
		idle(50);
		drag(all, -400);
		StubServer.await(() -> refreshableList(all).getCount() == 15);
		refreshableList(all).setSelection(0);
		idle(50);
		drag(all, 400);
		StubServer.await(() -> refreshableList(all).getCount() != 15);
		assertEquals(10, refreshableList(all).getCount());

		((ViewGroup) daily.findViewById(R.id.tabs)).getChildAt(4).performClick();
		// Tab 4's page loads two posts, in the order checked below.
		View food = page(daily, 4);
		idle(300);
		StubServer.await(() -> refreshableList(food).getCount() == 2);
		View first = row(refreshableList(food), 0);
		assertEquals("十分钟快手早餐", text(first, R.id.home_two_title));
		assertEquals("在家做手冲咖啡", text(row(refreshableList(food), 1), R.id.home_two_title));
		// The row body opens the post with its id and serialized info, and the avatar opens the
		// author's personal page by domain.
		first.findViewById(R.id.home_two_rela).performClick();
		Intent post = nextStarted(HomeTwoParticularsActivity.class);
		assertEquals("8", post.getStringExtra("id"));
		assertEquals("十分钟快手早餐", ((HomeTwoInfo) post.getSerializableExtra("info")).getTitle());
		first.findViewById(R.id.home_two_user_image).performClick();
		Intent author = nextStarted(PersonalCenterActivity.class);
		assertEquals("leo", author.getStringExtra("domain"));
	}

	/** Whether the pull's header (0) or footer (2) still shows its refresh running. */
	private static boolean refreshing(View pull, int end) {
		// end follows the pull's child order: 0 checks the header, and any other value checks the
		// footer.
		return (end == 0 ? header(pull) : footer(pull)) == ILoadingLayout.State.REFRESHING;
	}

	@Test
	public void dailyPagesStopTheirPullsAndKeepTheirPageWhenTheServerFails() throws Exception {
		// With posts down, each of the eight daily pages must end its load-more pull and keep its
		// page counter at 1.
		StubServer.down("posts");
		Activity daily = start(HomeTwoActivity.class);
		for (int i = 0; i < 8; i++) {
			showPage(daily, i);
			View pull = page(daily, i);
			// The page's initial header refresh must end before its footer is pulled.
			StubServer.await(() -> !refreshing(pull, 0));
			// replies wait to be posted to the main thread until the block ends
			synchronized (Looper.getMainLooper().getQueue()) {
				drag(pull, -400);
				// This check proves the drag started a load, rather than the reply having already
				// ended it.
				assertTrue("page " + i, refreshing(pull, 2));
			}
			StubServer.await(() -> !refreshing(pull, 2));
			Fragment tab = ((FragmentActivity) daily).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			// page is a private field of the fragment class, read by reflection. It must stay 1
			// after a failed request for the next page.
			Field page = tab.getClass().getDeclaredField("page");
			page.setAccessible(true);
			assertEquals("page " + i, 1, page.getInt(tab));
		}
		// The failure toast is checked once, after all eight pages.
		assertEquals("数据请求失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheDailyPostsBeforeAFailedReplyShowsNoToast() throws Exception {
		// Keeping the controller lets the test take the screen through pause, stop and destroy.
		ActivityController<HomeTwoActivity> screen = Robolectric.buildActivity(HomeTwoActivity.class).setup();
		showPage(screen.get(), 4);
		View food = page(screen.get(), 4);
		StubServer.await(() -> refreshableList(food).getCount() == 2 && !refreshing(food, 0));
		idle(300);
		StubServer.down("posts");
		// Clearing earlier toasts means the final assertNull sees only toasts raised after this
		// point.
		ShadowToast.reset();
		// The refresh starts and the activity is destroyed before the failed reply can be
		// delivered. Afterwards the header must still leave its refreshing state, but no toast may
		// appear.
		synchronized (Looper.getMainLooper().getQueue()) {
			drag(food, 400);
			assertTrue(refreshing(food, 0));
			screen.pause().stop().destroy();
		}
		StubServer.await(() -> !refreshing(food, 0));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void dailyTabOpensOnThePageShownLast() {
		Activity daily = start(HomeTwoActivity.class);
		showPage(daily, 1);
		showPage(daily, 0);
		// A new HomeTwoActivity opens on page 0 because page 0 was shown last, after page 1.
		assertEquals(0, ((ViewPager) start(HomeTwoActivity.class).findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aPostShowsItsPageLikesCommentsAndShares() throws Exception {
		signIn(MIA);
		Activity detail = start(HomeTwoParticularsActivity.class, post("1"));
		ImageView praise = (ImageView) detail.findViewById(R.id.home_two_particulsrs_praise);
		// Signed in, the like icon settles in its liked drawable.
		StubServer.await(() -> drawable(praise) == R.drawable.particulars_praise_true);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://api2.app.example/webview/archive/1?hash=" + MIA, page);
		assertTrue(fetch(page).contains("编辑部的一周好物"));
		// Before the page reports progress 100, the comment button only shows a loading toast. At
		// 100 the progress view hides, and the same button later opens comments.
		click(detail, R.id.home_two_particulsrs_pl);
		assertEquals("数据加载中...", ShadowToast.getTextOfLatestToast());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, detail.findViewById(R.id.ll_progress_dialog).getVisibility());

		// Each click toggles the like: post 1's likers on the server first empty, then hold user 1
		// again.
		click(detail, R.id.home_two_particulsrs_praise);
		StubServer.await(() -> drawable(praise) == R.drawable.particulars_praise);
		assertTrue(((List<?>) StubServer.state("posts/id=1/likers")).isEmpty());
		click(detail, R.id.home_two_particulsrs_praise);
		StubServer.await(() -> drawable(praise) == R.drawable.particulars_praise_true);
		assertEquals("[1]", String.valueOf(StubServer.state("posts/id=1/likers")));

		click(detail, R.id.home_two_particulsrs_pl);
		Intent comments = nextStarted(HomeTwoCommentActivity.class);
		assertEquals("1", comments.getStringExtra("id"));

		click(detail, R.id.home_two_particulsrs_share);
		// The text written when the popup's first share button is clicked must name the target,
		// the post title and its archive/index address.
		String shared = printedOnClick(popup(R.id.popup_qq));
		assertTrue(shared, shared.contains("shared to QQ") && shared.contains("post 1") && shared.contains("archive/index/1"));
		sharesToWechatWithoutIt(detail, R.id.home_two_particulsrs_share);
	}

	@Test
	public void commentsListSendAndLike() throws Exception {
		signIn(MIA);
		Activity comments = start(HomeTwoCommentActivity.class, new Intent().putExtra("id", "2"));
		ListView list = (ListView) comments.findViewById(R.id.hone_two_comment_listview);
		// Post 2's comments load as two rows. Row 1 shows a count of 1 and the post_comment_par1
		// icon.
		StubServer.await(() -> list.getAdapter() != null && list.getCount() == 2);
		View leo = row(list, 1);
		assertEquals("清单很实用！", text(leo, R.id.home_comment_item_content));
		assertEquals("Leo", text(leo, R.id.home_comment_item_name));
		assertEquals("1", text(leo, R.id.home_comment_item_comment_num));
		assertEquals(R.drawable.post_comment_par1, drawable((ImageView) leo.findViewById(R.id.home_comment_item_comment_image)));

		// Sending puts the new comment at the top and clears the field. The server stores it as
		// comments/2 with user_id 1.
		type(comments, R.id.home_two_comment_editext, "收藏了");
		click(comments, R.id.home_two_comment_send);
		StubServer.await(() -> list.getCount() == 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(comments, R.id.home_two_comment_editext));
		assertEquals("收藏了", text(row(list, 0), R.id.home_comment_item_content));
		assertEquals("米娅", text(row(list, 0), R.id.home_comment_item_name));
		assertEquals("1", StubServer.state("posts/id=2/comments/2/user_id"));

		// After the insert, the earlier top comment is at row 1. Liking it raises its count to 1
		// and records user 1 among its likers.
		View lin = row(list, 1);
		assertEquals("已经下单了", text(lin, R.id.home_comment_item_content));
		lin.findViewById(R.id.home_comment_item_comment_image).performClick();
		StubServer.await(() -> "1".equals(text(row(list, 1), R.id.home_comment_item_comment_num)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[1]", String.valueOf(StubServer.state("posts/id=2/comments/id=2/likers")));
	}

	@Test
	public void signedOutLikesAndCommentsAskToSignIn() throws Exception {
		// Signed out, liking a post, sending a comment and liking a comment each start
		// LoginActivity and change nothing on the server: post 2 keeps two comments, and its
		// likers stay [2, 3].
		Activity detail = start(HomeTwoParticularsActivity.class, post("2"));
		click(detail, R.id.home_two_particulsrs_praise);
		nextStarted(LoginActivity.class);
		Activity comments = start(HomeTwoCommentActivity.class, new Intent().putExtra("id", "2"));
		type(comments, R.id.home_two_comment_editext, "收藏了");
		click(comments, R.id.home_two_comment_send);
		nextStarted(LoginActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.hone_two_comment_listview);
		StubServer.await(() -> list.getAdapter() != null && list.getCount() == 2);
		row(list, 0).findViewById(R.id.home_comment_item_comment_image).performClick();
		nextStarted(LoginActivity.class);
		assertEquals(2, ((List<?>) StubServer.state("posts/id=2/comments")).size());
		assertEquals("[2, 3]", String.valueOf(StubServer.state("posts/id=2/likers")));
	}

	@Test
	public void anotherUsersPageShowsTheirPostsAndTopics() throws Exception {
		// The domain extra picks the user whose profile, posts and topics load.
		Activity person = start(PersonalCenterActivity.class, new Intent().putExtra("domain", "lin"));
		StubServer.await(() -> text(person, R.id.personal_center_nickname).equals("林小溪"));
		assertEquals("画画和装修", text(person, R.id.personal_center_signname));
		idle(400);
		ListView posts = refreshableList(person.findViewById(R.id.xistview));
		StubServer.await(() -> posts.getCount() == 4);
		View newest = row(posts, 0);
		assertEquals("周末改造阳台", text(newest, R.id.home_two_title));
		newest.findViewById(R.id.home_two_rela).performClick();
		Intent post = nextStarted(HomeTwoParticularsActivity.class);
		assertEquals("5", post.getStringExtra("id"));
		assertEquals("周末改造阳台", ((HomeTwoInfo) post.getSerializableExtra("info")).getTitle());

		// The second tab switches the page from posts to topics.
		click(person, R.id.personal_center_news_two);
		// the pull-to-refresh grid holds its header, the grid and its footer
		GridView topics = (GridView) ((ViewGroup) person.findViewById(R.id.pre_circle_gridview)).getChildAt(1);
		StubServer.await(() -> topics.getCount() == 1);
		View topic = row(topics, 0);
		assertEquals("阳台改造完成！", text(topic, R.id.per_topic_name));
		assertEquals("宜家 199人民币", text(topic, R.id.per_topic_price));
		// Tapping a topic opens ParticularsActivity with the topic id and its Dynamic info.
		topic.findViewById(R.id.per_topic_li).performClick();
		Intent opened = nextStarted(ParticularsActivity.class);
		assertEquals("5", opened.getStringExtra("id"));
		assertEquals("阳台改造完成！", ((Dynamic) opened.getSerializableExtra("info")).getDes());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aDomainWithASpaceShowsItsPageEachPicturesTagsAndEndsAFailedRefresh() throws Exception {
		((Map<String, Object>) StubServer.state("users/id=1")).put("domain", "mia home");
		((List<Object>) StubServer.state("topics/id=1/pictures/1/tags")).add("3");
		// The page must load for a domain that contains a space.
		Activity person = start(PersonalCenterActivity.class, new Intent().putExtra("domain", "mia home"));
		StubServer.await(() -> text(person, R.id.personal_center_nickname).equals("米娅"));
		click(person, R.id.personal_center_news_two);
		ViewGroup grid = (ViewGroup) person.findViewById(R.id.pre_circle_gridview);
		GridView topics = (GridView) grid.getChildAt(1);
		StubServer.await(() -> topics.getCount() == 3);
		assertEquals("优衣库 99人民币", text(row(topics, 0), R.id.per_topic_price));
		// With domain/topic down, a pull on the grid must end in the failure toast and a hidden
		// header at child 0.
		StubServer.down("domain/topic");
		drag(grid, 400);
		StubServer.await(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, grid.getChildAt(0).getVisibility());
	}

	/** Shares what a link opened once its page has loaded, with the title the stand-in's page gives. */
	private String shareLinked(String link, Class<? extends Activity> screen, int web, int share) throws Exception {
		// The linked screen is started from the intent that HomeMainActivity forwards. The title
		// is taken from the fetched HTML's title element and reported through the WebChromeClient,
		// and progress 100 then marks the page loaded before the share click.
		start(HomeMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("quasato://" + link)));
		Activity linked = start(screen, nextStarted(screen));
		WebView page = (WebView) linked.findViewById(web);
		String html = fetch(shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		click(linked, share);
		return printedOnClick(popup(R.id.popup_qq));
	}

	@Test
	public void linkedPostsAndTopicsShareWithTheirPagesTitle() throws Exception {
		// The share text must carry the page's title and the link's address form:
		// archive/index/<id> for posts and topic/id/<id> for topics.
		String post = shareLinked("archive/2", HomeTwoParticularsActivity.class, R.id.webview, R.id.home_two_particulsrs_share);
		assertTrue(post, post.contains("title=夏季必买清单") && post.contains("archive/index/2"));
		String topic = shareLinked("topic/3", ParticularsActivity.class, R.id.particulars_webview, R.id.particulsrs_share);
		assertTrue(topic, topic.contains("title=楼下新开的面馆，汤头绝了") && topic.contains("topic/id/3"));
	}

	@Test
	public void badgesCountWhatTheSignedInUserHasNotSeen() throws Exception {
		// LIN's account is expected to show three badges and no shop badge.
		signIn(LIN);
		TabActivity home = start(HomeMainActivity.class);
		StubServer.await(() -> home.findViewById(R.id.home_main_five).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_main_four).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_main_two).getVisibility());
		// lin has an empty cart: no badge over the shop
		assertEquals(View.INVISIBLE, home.findViewById(R.id.home_main_one).getVisibility());
	}
}
