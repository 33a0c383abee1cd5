/*
 * Robolectric tests for the circles feature: the home tab's topic feed, the list of all circles, a
 * circle's page with its newest and hot topics, a topic's screen with its like, comment and share
 * actions, the comment screen, and the Posts-based topic screen. Each test first calls
 * Constant.init, since the tests set and read static Constant fields. Tests change the
 * StubServer's seeded data through StubServer.state, mark an endpoint down with StubServer.down,
 * and restore it by clearing the "down" list. Screens load in the background, so each expectation
 * is polled with StubServer.await after an idle.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;

import com.example.vo.Dynamic;
import com.example.vo.Posts;
import com.quasato.refresh.load.ILoadingLayout;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CirclesTest {
	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own StubServer
	 * from this field.
	 */
	@Rule
	public StubServer server = new StubServer();

	@Before
	public void fresh() {
		// Tests set static Constant fields such as coupon_five and mainTab, so init runs before
		// each test and every test begins from the values init sets.
		Constant.init();
	}

	/**
	 * Besides signing in, stores a logo URL in the preferences; used before the camera and comment
	 * tests.
	 */
	private static void signInWithLogo() {
		signIn("5f2b9c1e8a7d4036");
		savePreference("logo", "http://www.shop.example/img/u1.png");
	}

	/** The circles tab, opened from the bottom bar. */
	private static HomeOneActivity circlesTab() {
		TabActivity home = start(HomeMainActivity.class);
		// radio_two is the bottom-bar button for the circles tab. The idle lets the tab switch
		// complete before the current tab is read.
		click(home, R.id.radio_two);
		idle(100);
		return (HomeOneActivity) currentTab(home);
	}

	/** The circles tab's feed, once its first page of five topics is in. */
	private static PullToRefreshListView loadedFeed() throws Exception {
		final PullToRefreshListView pull = (PullToRefreshListView) circlesTab().findViewById(R.id.home_two_twoListView);
		idle(400);
		// The feed's first page holds five topics, so a count of 5 means it has loaded.
		StubServer.await(() -> pull.getRefreshableView().getAdapter().getCount() == 5);
		return pull;
	}

	/** A phone's screen, where a row with its square picture fits. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void feedPagesTopicsAndOpensATopicAndItsCircle() throws Exception {
		final PullToRefreshListView pull = loadedFeed();
		View first = row(pull.getRefreshableView(), 0);
		assertEquals("今天的通勤搭配：白T加牛仔外套", text(first, R.id.home_one_fragment_dyanmic_name));
		assertEquals("穿搭日记", text(first, R.id.home_one_fragment_dyanmic_zjms));
		assertEquals("米娅", text(first, R.id.home_one_fragment_dyanmic_username));
		assertEquals("2", text(first, R.id.home_one_fragment_dyanmic_pc_num));
		assertEquals("围观120", text(first, R.id.dynamic_comment_num));
		assertEquals("优衣库", text(first, R.id.home_one_fragment_dyanmic_text_three));
		assertEquals("99人民币", text(first, R.id.home_one_fragment_dyanmic_text_two));
		// The first seeded topic's row shows this area as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.home_one_fragment_dyanmic_re_one).getVisibility());

		// The second page holds a single topic, so the count goes from 5 to 6.
		pullUp(pull);
		StubServer.await(() -> pull.getRefreshableView().getAdapter().getCount() == 6);
		assertEquals("新买的收纳盒", text(row(pull.getRefreshableView(), 5), R.id.home_one_fragment_dyanmic_name));

		// Tapping the row body opens the topic's screen with its id and its Dynamic; tapping the
		// circle name below opens the circle's page.
		first.findViewById(R.id.home_one_fragment_dyanmic_rela).performClick();
		Intent topic = nextStarted(ParticularsActivity.class);
		assertEquals("1", topic.getStringExtra("id"));
		assertEquals("今天的通勤搭配：白T加牛仔外套", ((Dynamic) topic.getSerializableExtra("info")).getDes());
		first.findViewById(R.id.home_one_fragment_dyanmic_zjms).performClick();
		Intent circle = nextStarted(HomeOneParticularsActivity.class);
		assertEquals("1", circle.getStringExtra("id"));
	}

	@Test
	public void aPublishThatEarnedACouponShowsItOnTheFeed() {
		// With a coupon earned and the circles tab (2) chosen, HomeMainActivity shows the coupon
		// popup on start and clears the flag.
		Constant.coupon_five = true;
		Constant.mainTab = 2;
		start(HomeMainActivity.class);
		PopupWindow coupon = latestPopup();
		assertTrue(coupon.isShowing());
		assertFalse(Constant.coupon_five);
		coupon.getContentView().findViewById(R.id.camera_popup_window_five_button).performClick();
		nextStarted(MineTicketActivity.class);
	}

	@Test
	public void allCirclesListsThemAndOpensOne() throws Exception {
		HomeOneActivity tab = circlesTab();
		// The second header tab moves the pager to page 1, which holds the list of all circles.
		click(tab, R.id.home_one_text2);
		idle(100);
		assertEquals(1, ((ViewPager) tab.findViewById(R.id.home_one_viewPager)).getCurrentItem());
		final ListView list = (ListView) tab.findViewById(R.id.listview2);
		StubServer.await(() -> list.getAdapter().getCount() == 3);
		View second = row(list, 1);
		assertEquals("吃货联盟", text(second, R.id.home_one_item_name));
		assertEquals("记录好吃的", text(second, R.id.home_one_item_content));
		// The second row's click opens the circle page with its id, "2".
		list.performItemClick(second, 1, 1);
		Intent circle = nextStarted(HomeOneParticularsActivity.class);
		assertEquals("2", circle.getStringExtra("id"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCirclesPageShowsItsTopicsNewestOrHotAndGuardsTheCamera() throws Exception {
		((List<Object>) StubServer.state("topics/id=6/likers")).add("2");
		((List<Object>) StubServer.state("topics/id=6/likers")).add("3");
		// Circle 3's page is opened directly by id.
		HomeOneParticularsActivity page = start(HomeOneParticularsActivity.class, intent(HomeOneParticularsActivity.class).putExtra("id", "3"));
		final ListView list = refreshableList(page.findViewById(R.id.home_one_particulars_listview));
		idle(400);
		StubServer.await(() -> list.getAdapter().getCount() == 3);
		assertEquals("家居改造", text(page, R.id.home_one_particulars_name));
		assertEquals("把家变成喜欢的样子", text(page, R.id.home_one_particulars_content));
		assertEquals("阳台改造完成！", text(row(list, 1), R.id.home_one_Particulars_dyanmic_name));
		assertEquals("新买的收纳盒", text(row(list, 2), R.id.home_one_Particulars_dyanmic_name));

		// The hot ordering puts topic 6 first, because it now has two more likers than the other
		// topic.
		click(page, R.id.home_one_particulars_hot);
		StubServer.await(() -> page.findViewById(R.id.ll_progress_dialog).getVisibility() == View.GONE);
		assertEquals("新买的收纳盒", text(row(list, 1), R.id.home_one_Particulars_dyanmic_name));
		assertEquals(3, list.getAdapter().getCount());

		row(list, 1).findViewById(R.id.home_one_Particulars_dyanmic_rela).performClick();
		Intent topic = nextStarted(ParticularsActivity.class);
		assertEquals("6", topic.getStringExtra("id"));
		assertEquals("新买的收纳盒", ((Dynamic) topic.getSerializableExtra("info")).getDes());

		// Signed out, the camera button's popup offers a log-in. After signing in, a fresh page
		// offers the photo option, which opens the album picker allowing 8 images.
		click(page, R.id.home_one_particulars_camera);
		latestPopupView(R.id.btn_login).performClick();
		nextStarted(LoginActivity.class);
		signInWithLogo();
		start(HomeOneParticularsActivity.class, intent(HomeOneParticularsActivity.class).putExtra("id", "3"))
				.findViewById(R.id.home_one_particulars_camera).performClick();
		latestPopupView(R.id.ll_photo).performClick();
		Intent album = nextStarted(ImageBucketChooseActivity.class);
		assertEquals(8, album.getIntExtra("can_add_image_size", 0));

		// a failed request hides the loader and ends the pull
		StubServer.down("group/id/3");
		// The loader is shown at once and hidden when the failed request ends. The pull-down that
		// follows keeps the three rows already shown.
		click(page, R.id.home_one_particulars_hot);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_progress_dialog).getVisibility());
		StubServer.await(() -> page.findViewById(R.id.ll_progress_dialog).getVisibility() == View.GONE);
		final PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.home_one_particulars_listview);
		pullDown(pull);
		assertEquals(3, list.getAdapter().getCount());

		// a topic whose writer is gone comes without its user: the topics before it stay and the failure is told
		((List<?>) StubServer.state("down")).clear();
		((List<?>) StubServer.state("users")).removeIf(u -> "3".equals(((Map<?, ?>) u).get("id")));
		// Resetting first means the await can only match a toast raised by this reload.
		ShadowToast.reset();
		click(page, R.id.home_one_particulars_hot);
		StubServer.await(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// With user 3 removed, one topic has no writer; the list keeps the two rows before it and
		// shows the failure toast.
		assertEquals(2, list.getAdapter().getCount());

		// a circle without topics still shows its header
		((List<?>) StubServer.state("topics")).removeIf(t -> "2".equals(((Map<?, ?>) t).get("group_id")));
		HomeOneParticularsActivity empty = start(HomeOneParticularsActivity.class, intent(HomeOneParticularsActivity.class).putExtra("id", "2"));
		idle(400);
		StubServer.await(() -> "吃货联盟".equals(text(empty, R.id.home_one_particulars_name)));
		assertEquals("记录好吃的", text(empty, R.id.home_one_particulars_content));

		// offline, the hot tab's loader goes again
		shadowOf((ConnectivityManager) empty.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(empty, R.id.home_one_particulars_hot);
		assertEquals("请检查当前网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, empty.findViewById(R.id.ll_progress_dialog).getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	@SuppressWarnings("unchecked")
	public void aCirclesPageShowsATopicWithoutPicturesAndLoadsAFailedPageAgain() throws Exception {
		// All topics are moved into circle 1, so its page fills a first page of 6 rows with one
		// row left for the next page. Topic 1's pictures are removed so it shows without pictures.
		for (Object t : (List<?>) StubServer.state("topics")) ((Map<String, Object>) t).put("group_id", "1");
		((List<?>) StubServer.state("topics/id=1/pictures")).clear();
		HomeOneParticularsActivity page = start(HomeOneParticularsActivity.class, intent(HomeOneParticularsActivity.class).putExtra("id", "1"));
		final PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.home_one_particulars_listview);
		final ListView list = pull.getRefreshableView();
		idle(400);
		StubServer.await(() -> list.getAdapter().getCount() == 6);
		assertEquals("今天的通勤搭配：白T加牛仔外套", text(row(list, 1), R.id.home_one_Particulars_dyanmic_name));

		// The first pull-up fails with the toast. After the endpoint is restored, the same page
		// loads (6 to 7), and the pull-up after it finds no more data and leaves 7.
		StubServer.down("group/id/1");
		pullUp(pull);
		StubServer.await(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		((List<?>) StubServer.state("down")).clear();
		pullUp(pull);
		StubServer.await(() -> list.getAdapter().getCount() == 7);
		pullUp(pull);
		StubServer.await(() -> footer(pull) == ILoadingLayout.State.NO_MORE_DATA);
		assertEquals(7, list.getAdapter().getCount());

		// the all tab and a pull down start again at the first page
		click(page, R.id.home_one_particulars_all);
		// The all tab reloads from the first page, back to 6, and a pull-down does the same after
		// the next page has been added.
		StubServer.await(() -> list.getAdapter().getCount() == 6);
		pullUp(pull);
		StubServer.await(() -> list.getAdapter().getCount() == 7);
		pullDown(pull);
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void aTopicShowsItsPageAndItsLikeTogglesAndItShares() throws Exception {
		// This user has already liked topic 1, so the like icon starts in its liked state.
		signIn("8c41d7a2e9b05f63");
		final PullToRefreshListView pull = loadedFeed();
		row(pull.getRefreshableView(), 0).findViewById(R.id.home_one_fragment_dyanmic_rela).performClick();
		// The intent that the row click started is used to open the topic's screen.
		ParticularsActivity topic = start(ParticularsActivity.class, nextStarted());
		final ImageView praise = (ImageView) topic.findViewById(R.id.particulsrs_praise);
		WebView web = (WebView) topic.findViewById(R.id.particulars_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("/webview/topic?") && url.endsWith("&id=1"));
		// The page URL is fetched from the stub server to check that it serves the topic's text.
		assertTrue(fetch(url).contains("今天的通勤搭配：白T加牛仔外套"));
		// Robolectric loads no page, so the progress callback is driven to 100 by hand, which
		// hides the loader.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, topic.findViewById(R.id.ll_progress_dialog).getVisibility());

		StubServer.await(() -> drawable(praise) == R.drawable.particulars_praise_true);
		// Clicking toggles the like off: the icon reverts and the server's likers for topic 1 are
		// empty.
		praise.performClick();
		StubServer.await(() -> drawable(praise) == R.drawable.particulars_praise);
		assertTrue(((List<?>) StubServer.state("topics/id=1/likers")).isEmpty());

		click(topic, R.id.particulsrs_pl);
		Intent comments = nextStarted(CircleCommentActivity.class);
		assertEquals("1", comments.getStringExtra("id"));

		click(topic, R.id.particulsrs_share);
		// printedOnClick returns what the popup's Weibo button printed, which includes the topic
		// text followed by its link.
		String shared = printedOnClick(latestPopupView(R.id.popup_wb));
		assertTrue(shared, shared.contains("shared to SinaWeibo") && shared.contains("今天的通勤搭配：白T加牛仔外套http://www.sample-app.example/topic/id/1"));
		ShareSDK.initSDK(topic); // as the log-in screen does
		sharesToWechatWithoutIt(topic, R.id.particulsrs_share);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void theFeedShowsATopicWithoutPicturesAndAFailedRequestEndsItsPull() throws Exception {
		((List<?>) StubServer.state("topics/id=1/pictures")).clear();
		// The first row has no pictures, and its third picture area is INVISIBLE.
		final PullToRefreshListView pull = loadedFeed();
		View first = row(pull.getRefreshableView(), 0);
		assertEquals("今天的通勤搭配：白T加牛仔外套", text(first, R.id.home_one_fragment_dyanmic_name));
		assertEquals(View.INVISIBLE, first.findViewById(R.id.home_one_fragment_dyanmic_re_three).getVisibility());

		// With the feed endpoint down, both the pull-down and the pull-up fail; the await waits
		// for the footer to leave REFRESHING.
		StubServer.down("topic/index");
		pullDown(pull);
		pullUp(pull);
		StubServer.await(() -> footer(pull) != ILoadingLayout.State.REFRESHING);
		((List<?>) StubServer.state("down")).clear();
		// the failed page comes with the next pull up; the empty page after it ends the loading
		pullUp(pull);
		// The page that failed is fetched again and brings the sixth topic. The empty page after
		// it sets NO_MORE_DATA, and the count stays at 6.
		StubServer.await(() -> pull.getRefreshableView().getAdapter().getCount() == 6);
		pullUp(pull);
		StubServer.await(() -> footer(pull) == ILoadingLayout.State.NO_MORE_DATA);
		assertEquals(6, pull.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void commentsListSendAndLike() throws Exception {
		signInWithLogo();
		final CircleCommentActivity screen = start(CircleCommentActivity.class, intent(CircleCommentActivity.class).putExtra("id", "1"));
		final ListView list = (ListView) screen.findViewById(R.id.hone_two_comment_listview);
		// The adapter is set once the comments have loaded, so a non-null adapter means the rows
		// can be read.
		StubServer.await(() -> list.getAdapter() != null);
		View liked = row(list, 0);
		assertEquals("好看！", text(liked, R.id.home_comment_item_content));
		assertEquals("Leo", text(liked, R.id.home_comment_item_name));
		assertEquals("1", text(liked, R.id.home_comment_item_comment_num));

		type(screen, R.id.home_two_comment_editext, "我也想要一件");
		click(screen, R.id.home_two_comment_send);
		StubServer.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// the comments reloaded on a worker thread reach the list with their message: until then its adapter counts the shown ones
		for (long end = System.currentTimeMillis() + 10000; !screen.hand.hasMessages(11) && System.currentTimeMillis() < end;) Thread.sleep(10);
		assertEquals(1, list.getAdapter().getCount());
		// After the message is handled, the new comment is first, with the signed-in user's name;
		// the input is cleared and the topic screen's commentisok1 flag is set.
		StubServer.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("我也想要一件", text(row(list, 0), R.id.home_comment_item_content));
		assertEquals("米娅", text(row(list, 0), R.id.home_comment_item_name));
		assertEquals("", text(screen, R.id.home_two_comment_editext));
		assertTrue(ParticularsActivity.commentisok1);

		liked = row(list, 1);
		// The older comment, now in row 1, was liked by this user; clicking again cancels the
		// like, so its count drops to 0 and its likers are empty.
		liked.findViewById(R.id.home_comment_item_comment_image).performClick();
		StubServer.await(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(row(list, 1), R.id.home_comment_item_comment_num));
		assertTrue(((List<?>) StubServer.state("topics/id=1/comments/id=1/likers")).isEmpty());
	}

	@Test
	public void signedOutLikeAndCommentsLeadToLogin() throws Exception {
		// No sign-in happens in this test, so every action that needs a user leads to the log-in
		// screen.
		ParticularsActivity topic = start(ParticularsActivity.class, intent(ParticularsActivity.class).putExtra("id", "3"));
		click(topic, R.id.particulsrs_praise);
		nextStarted(LoginActivity.class);
		assertTrue(Constant.backAfterLogin);
		click(topic, R.id.particulsrs_pl);
		// The comment button answers with a loading toast while the topic's data has not loaded
		// yet.
		assertEquals("数据加载中...", ShadowToast.getTextOfLatestToast());

		final CircleCommentActivity screen = start(CircleCommentActivity.class, intent(CircleCommentActivity.class).putExtra("id", "3"));
		final ListView list = (ListView) screen.findViewById(R.id.hone_two_comment_listview);
		StubServer.await(() -> list.getAdapter() != null);
		assertEquals("0", text(row(list, 0), R.id.home_comment_item_comment_num));
		row(list, 0).findViewById(R.id.home_comment_item_comment_image).performClick();
		nextStarted(LoginActivity.class);
		type(screen, R.id.home_two_comment_editext, "求地址+1");
		click(screen, R.id.home_two_comment_send);
		nextStarted(LoginActivity.class);
		// The refused comment was not sent, so topic 3 keeps its one stored comment.
		assertEquals(1, ((List<?>) StubServer.state("topics/id=3/comments")).size());
	}

	@Test
	public void topicScreenShowsThePostsItIsGiven() {
		Posts posts = new Posts();
		posts.setTitle("小户型收纳");
		// The Java literal holds two backslash characters, and the screen strips them before
		// loading the description into the web view.
		posts.setDescription("<p>墙面\\\\和床底</p>");
		posts.setPosts_user_username("米娅");
		posts.setCreate_time("2025-01-01 12:00");
		HomeOneTopicActivity screen = start(HomeOneTopicActivity.class, intent(HomeOneTopicActivity.class).putExtra("posts", posts));
		assertEquals("小户型收纳", text(screen, R.id.home_one_topic_name));
		assertEquals("米娅", text(screen, R.id.home_one_topic_title));
		assertEquals("2025-01-01 12:00", text(screen, R.id.home_one_topic_createtime));
		assertEquals("详情", text(screen, R.id.include_text2));
		assertEquals("<p>墙面和床底</p>", shadowOf((WebView) screen.findViewById(R.id.home_one_webView)).getLastLoadDataWithBaseURL().data);
		// The header's back image finishes the screen.
		click(screen, R.id.include_image2);
		assertTrue(screen.isFinishing());
	}
}
