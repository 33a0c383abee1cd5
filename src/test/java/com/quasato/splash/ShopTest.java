/*
 * Exercises the shop under Robolectric against StubServer: the shop tab that HomeMainActivity
 * opens by default, with a carousel and sale rows that carry live countdown clocks, plus an event
 * page and its link, an album, a goods item and the add-to-cart page. Pull-to-refresh paging is
 * driven by touch events built by hand in drag and pullUp, and awaitClosed polls until the
 * indicator has scrolled away. Server replies arrive asynchronously, so tests wait with
 * StubServer.await, and whenLoaded keeps clicking until a popup opens. Checks compare what the
 * screens show with StubServer.state, including the cart rows under CART.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.example.vo.ActivesInfo;
import com.quasato.refresh.load.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The shop: its tab, an event, an album, a goods item and the add-to-cart page, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Passed to signIn, and expected back verbatim in the goods page url and in the event's share
	 * link.
	 */
	private static final String HASH = "5f2b9c1e8a7d4036";
	/**
	 * StubServer path to the signed-in user's cart. The suffix after it selects one cart row; both
	 * cart tests read the row at "2".
	 */
	private static final String CART = "users/phone=13800138000/cart/";

	@Rule
	public StubServer server = new StubServer();

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void device() {
		setBluetoothAddress();
		ShareSDK.initSDK(app); // as the home screen's lists do before these screens open
	}

	/** The shop tab, HomeMainActivity's default, once its first page and the carousel have come. */
	private TomatoShopActivity shop() throws Exception {
		// HomeMainActivity starts without an intent. idle(400) lets the tab's first load begin
		// before the poll.
		TabActivity home = start(HomeMainActivity.class);
		TomatoShopActivity shop = (TomatoShopActivity) currentTab(home);
		idle(400);
		final ListView list = list(shop);
		// The two adapter items are the carousel at index 0 and the first page's row at index 1,
		// as the tests read them. The carousel's adapter shows that its data has arrived; idle(50)
		// then lets layout settle.
		StubServer.await(() -> list.getAdapter().getCount() == 2 && pager(list).getAdapter() != null);
		idle(50);
		return shop;
	}

	private static ListView list(Activity a) {
		return refreshableList(a.findViewById(R.id.tomato_shop_listview));
	}

	private static ViewPager pager(View list) {
		return (ViewPager) list.findViewById(R.id.viewPager);
	}

	/** Shows that page of the carousel and clicks it. */
	private static void clickPage(ViewPager pager, int page) {
		// Jumps without animation, then clicks the child whose left edge equals the pager's
		// scrollX, which is the page on screen. ViewPager keeps neighbouring pages as children
		// too, so the child index does not give the page.
		pager.setCurrentItem(page, false);
		idle(50);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
		}
	}

	/** A finger drags over the pull-to-refresh list from one height to another. */
	private static void drag(View ptr, int fromY, int toY) {
		// Sends DOWN at fromY, 20 MOVE events 10 ms apart along a straight line, and UP at 220 ms,
		// all at x = 100. For 400 to 50, step 1 is at 400 + (-350 * 1 / 20) = 400 - 17 = 383,
		// because Java integer division truncates, and step 20 lands on 50. idle(500) lets the
		// release and any refresh it triggers run.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 20; i++) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
		idle(500);
	}

	/** Scrolls the list to its end and pulls up. */
	private static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		int last = list.getCount() - 1;
		list.setSelection(last);
		idle(50);
		// setSelection alone may leave the last row partly below the edge. This sets its top to
		// the list height minus its own height, so its bottom meets the list's bottom and an
		// upward drag counts as a pull-up rather than a scroll. It needs the last row laid out,
		// which is child last - firstVisiblePosition.
		list.setSelectionFromTop(last, list.getHeight() - list.getChildAt(last - list.getFirstVisiblePosition()).getHeight());
		idle(50);
		drag(ptr, 400, 50);
	}

	/** Waits until the pull indicator has closed (the reply has come and ended the refresh). */
	private static void awaitClosed(final View ptr) throws Exception {
		// Each poll idles 200 ms so the closing animation can advance. A scrollY of 0 means no
		// header or footer is showing.
		StubServer.await(() -> {
			idle(200);
			return ptr.getScrollY() == 0;
		});
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// Uses the child index as the position and 0 as the id, so it is right only while the
		// first visible item is at position 0.
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	@Test
	public void shopTabShowsTheCarouselTheSalesAlbumsPostsTopicsAndTheCart() throws Exception {
		signIn(HASH);
		TomatoShopActivity shop = shop();
		ListView list = list(shop);
		ViewPager pager = pager(list);
		// The carousel opens on item 1 and moves to item 2 by itself within 2100 ms.
		assertEquals(1, pager.getCurrentItem());
		idle(2100);
		assertEquals(2, pager.getCurrentItem());
		clickPage(pager, 3);
		nextStarted(BindPhoneNumActivity.class);

		View row = list.getChildAt(1);
		assertEquals("复古牛仔外套", text(row, R.id.tv_text1));
		assertEquals("￥299.00", text(row, R.id.tv_text_price));
		String left = text(row, R.id.tomato_shop_clock);
		// The sale's clock must show 01 or 02 hours left, and it must change after a second of
		// main-looper time.
		assertTrue(left, left.matches("0[12]:\\d\\d:\\d\\d"));
		idle(1000);
		assertNotEquals(left, text(row, R.id.tomato_shop_clock));
		// Grid item 2 and the second image open goods 5 and 6. Below them come two albums, four
		// posts and three topics, each opening its own detail screen by id.
		clickItem((AdapterView<?>) row.findViewById(R.id.gridviews), 2);
		assertEquals("5", nextStarted(GoodParticularsActivity.class).getStringExtra("id"));
		row.findViewById(R.id.imageview_second).performClick();
		assertEquals("6", nextStarted(GoodParticularsActivity.class).getStringExtra("id"));
		ListView albums = (ListView) row.findViewById(R.id.tomatoshop_specia);
		assertEquals(2, albums.getCount());
		albums.getChildAt(1).findViewById(R.id.image_album).performClick();
		assertEquals("2", nextStarted(SpecialParticularsActivity.class).getStringExtra("id"));
		ListView posts = (ListView) row.findViewById(R.id.tomatoshop_posts);
		assertEquals(4, posts.getCount());
		assertEquals("家居", text(posts.getChildAt(3), R.id.text_classly));
		clickItem(posts, 0);
		assertEquals("2", nextStarted(HomeTwoParticularsActivity.class).getStringExtra("id"));
		ListView topics = (ListView) row.findViewById(R.id.tomatoshop_topics);
		assertEquals(3, topics.getCount());
		clickItem(topics, 1);
		assertEquals("2", nextStarted(ParticularsActivity.class).getStringExtra("id"));

		// The cart badge shows the server's count of 3 for the signed-in user.
		assertEquals("3", text(shop, R.id.home_four_num));
		click(shop, R.id.iv_shop_car);
		nextStarted(ShoppingCarActivity.class);

		// A notification broadcast for this package, with a package-type extra of amount 20.
		// idle(50) lets the app's receiver handle it, and it must show a dialog with that amount.
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"package\",\"amount\":\"20\"}").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(push);
		idle(50);
		AlertDialog coupon = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(coupon.isShowing());
		assertEquals("20", text(coupon.getWindow().getDecorView(), R.id.tv_amountss));
	}

	@Test
	public void pullUpAddsTheNextPageAndPullDownStartsAgainFromTheFirst() throws Exception {
		TomatoShopActivity shop = shop();
		PullToRefreshListView ptr = (PullToRefreshListView) shop.findViewById(R.id.tomato_shop_listview);
		ListView list = ptr.getRefreshableView();
		list.setSelection(1);
		idle(50);
		// After setSelection(1), child 0 is the row at position 1. Aligning its bottom with the
		// list's end lets the drag below pull up.
		list.setSelectionFromTop(1, list.getHeight() - list.getChildAt(0).getHeight());
		idle(50);
		drag(ptr, 400, 50);
		// The second page adds one row. That row hides goods_info and has one album and five
		// posts.
		StubServer.await(() -> list.getAdapter().getCount() == 3);
		View second = row(list, 2);
		assertEquals(View.GONE, second.findViewById(R.id.goods_info).getVisibility());
		assertEquals(1, ((ListView) second.findViewById(R.id.tomatoshop_specia)).getCount());
		assertEquals(5, ((ListView) second.findViewById(R.id.tomatoshop_posts)).getCount());

		list.setSelection(0);
		idle(50);
		// Dragging down from the top restarts at page one, so the count falls back to 2, and the
		// first row shows goods_info again.
		drag(ptr, 50, 450);
		idle(500);
		StubServer.await(() -> list.getAdapter().getCount() == 2);
		View first = row(list, 1);
		assertEquals(View.VISIBLE, first.findViewById(R.id.goods_info).getVisibility());
	}

	@Test
	public void aFailedPullUpClosesItsIndicatorAndTheNextAsksForTheSamePage() throws Exception {
		TomatoShopActivity shop = shop();
		PullToRefreshListView ptr = (PullToRefreshListView) shop.findViewById(R.id.tomato_shop_listview);
		ListView list = ptr.getRefreshableView();
		// With home/index failing, the pull-up must close its indicator and leave both rows as
		// they are.
		StubServer.down("home/index");
		pullUp(ptr);
		awaitClosed(ptr);
		assertEquals(2, list.getAdapter().getCount());
		((List<?>) StubServer.state("down")).clear(); // the server is back
		pullUp(ptr);
		StubServer.await(() -> list.getAdapter().getCount() == 3);
		// One album marks the second page's row, as in pullUpAddsTheNextPage…, so the failed pull
		// did not skip a page.
		assertEquals(1, ((ListView) row(list, 2).findViewById(R.id.tomatoshop_specia)).getCount());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aPullDownAnsweredWithAnErrorCodeClosesItsIndicator() throws Exception {
		TomatoShopActivity shop = shop();
		PullToRefreshListView ptr = (PullToRefreshListView) shop.findViewById(R.id.tomato_shop_listview);
		ListView list = ptr.getRefreshableView();
		// the flash sale loses its goods list: the server answers the home page with code 500
		((Map<String, Object>) StubServer.state("limits_kill")).put("goods", null);
		list.setSelection(0);
		idle(50);
		drag(ptr, 50, 450);
		awaitClosed(ptr);
	}

	@Test
	public void aRowWithOneFeaturedGoodLeavesOutTheFeaturedPair() throws Exception {
		List<?> featured = (List<?>) StubServer.state("special_price/goods");
		// Keeps only the first featured good, so the row must hide the featured pair and show
		// goods_info alone.
		featured.subList(1, featured.size()).clear();
		View row = list(shop()).getChildAt(1);
		assertEquals(View.GONE, row.findViewById(R.id.getSpecialGoods_Info).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.goods_info).getVisibility());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void salesRenewedAfterTheyShowedExpiredShowLiveClocksOnPullDown() throws Exception {
		Map<String, Object> sale = (Map<String, Object>) StubServer.state("limits_kill");
		Map<String, Object> special = (Map<String, Object>) StubServer.state("special_price");
		// Map.put returns the old end times, which are kept to restore below. An end time of 1
		// makes both sales show as expired: both clocks grey.
		Object saleEnd = sale.put("end_time", 1L);
		Object specialEnd = special.put("end_time", 1L);
		TomatoShopActivity shop = shop();
		PullToRefreshListView ptr = (PullToRefreshListView) shop.findViewById(R.id.tomato_shop_listview);
		ListView list = ptr.getRefreshableView();
		int[] clocks = {R.id.tomato_shop_clock, R.id.tomato_clock};
		for (int id : clocks) assertEquals(0xFF898989, ((TextView) list.getChildAt(1).findViewById(id)).getCurrentTextColor());
		// With the real end times back, a pull-down must repaint both clocks red and remove their
		// background.
		sale.put("end_time", saleEnd);
		special.put("end_time", specialEnd);
		list.setSelection(0);
		idle(50);
		drag(ptr, 50, 450);
		awaitClosed(ptr);
		for (int id : clocks) {
			TextView clock = (TextView) list.getChildAt(1).findViewById(id);
			assertEquals(app.getResources().getColor(R.color.red), clock.getCurrentTextColor());
			assertNull(clock.getBackground());
		}
	}

	@Test
	public void redPacketEventSharesTheUsersKeyFromThePagesLink() throws Exception {
		signIn(HASH);
		TomatoShopActivity shop = shop();
		// Carousel page 2 is the event with ActivesInfo id 3. Its WebView loads the event url, and
		// progress 100 hides the loading view.
		clickPage(pager(list(shop)), 2);
		Intent open = nextStarted(ActiveOneActivity.class);
		assertEquals("3", ((ActivesInfo) open.getSerializableExtra("ActivesInfo")).getId());
		ActivityController<ActiveOneActivity> event = Robolectric.buildActivity(ActiveOneActivity.class, open).setup();
		WebView page = (WebView) event.get().findViewById(R.id.wv_activie_one);
		assertEquals("http://www.shop.example/webview/event?id=3", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(View.GONE, event.get().findViewById(R.id.ll_progress_dialog).getVisibility());

		String html = fetch(shadowOf(page).getLastLoadedUrl());
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(html.replaceAll("(?s).*href=\"(quasato://[^\"]*)\".*", "$1")));
		// Routes the link to the activity that the package manager resolves for it. Started
		// through HomeMainActivity, it must finish at once.
		link.setComponent(app.getPackageManager().resolveActivity(link, 0).getComponentInfo().getComponentName());
		// The event screen is paused while the link is handled and resumed after it; on that
		// resume it shows the share popup.
		event.pause();
		assertTrue(start(HomeMainActivity.class, link).isFinishing());
		event.resume();
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		// Both share buttons are tried before installWechat. After it, sharing prints a link with
		// key=HASH and sharekey=3 and closes the popup.
		shareWithoutWechat(popup.getContentView().findViewById(R.id.popup_wxhy));
		shareWithoutWechat(popup.getContentView().findViewById(R.id.popup_py));
		installWechat();
		String shared = printedOnClick(popup.getContentView().findViewById(R.id.popup_wxhy));
		assertTrue(shared, shared.contains("http://www.shop.example/package/getpackage?key=" + HASH + "&sharekey=3&from=android"));
		assertFalse(popup.isShowing());
	}

	@Test
	public void albumShowsItsLogoDescriptionAndGoodsAndShares() throws Exception {
		SpecialParticularsActivity album = start(SpecialParticularsActivity.class, intent(SpecialParticularsActivity.class).putExtra("id", "1"));
		click(album, R.id.sp_share);
		// Sharing before the album has loaded only shows the loading toast.
		assertEquals("数据加载中...", ShadowToast.getTextOfLatestToast());
		idle(400);
		ListView list = refreshableList(album.findViewById(R.id.scroll_view_pull));
		// The four items are the album's description and its goods rows; row 1 is goods 1.
		StubServer.await(() -> list.getAdapter().getCount() == 4);
		idle(50);
		assertEquals("清爽一夏的必备单品", text(list, R.id.special_par_desc));
		assertEquals("纯棉白T恤", text(list.getChildAt(1), R.id.tv_name));
		list.getChildAt(1).performClick();
		assertEquals("1", nextStarted(GoodParticularsActivity.class).getStringExtra("id"));
		click(album, R.id.sp_share);
		String shared = printedOnClick(latestPopupView(R.id.popup_qq));
		assertTrue(shared, shared.contains("title=夏日穿搭") && shared.contains("http://www.shop.example/album/id/1"));
		click(album, R.id.sp_share);
		shared = printedOnClick(latestPopupView(R.id.popup_wb));
		// The popup_wb share is the album title plus its url with a suffix, and it uses the first
		// goods image as a thumbnail.
		assertTrue(shared, shared.contains("夏日穿搭http://www.shop.example/album/id/1 (来自@SHOPAPP)") && shared.contains("img/a1.png_3w40h40"));
		sharesToWechatWithoutIt(album, R.id.sp_share);
	}

	@Test
	public void albumWithoutGoodsSharesItsIconToWeibo() throws Exception {
		((List<?>) StubServer.state("albums/id=3/goods")).clear();
		SpecialParticularsActivity album = start(SpecialParticularsActivity.class, intent(SpecialParticularsActivity.class).putExtra("id", "3"));
		idle(400);
		ListView list = refreshableList(album.findViewById(R.id.scroll_view_pull));
		StubServer.await(() -> text(list, R.id.special_par_desc).equals("护肤和画画都要认真"));
		click(album, R.id.sp_share);
		String shared = printedOnClick(latestPopupView(R.id.popup_wb));
		// With no goods, the popup_wb share falls back to the album's own icon, a3.png.
		assertTrue(shared, shared.contains("美妆与手作http://www.shop.example/album/id/3") && shared.contains("img/a3.png_3w40h40"));
	}

	@Test
	public void albumPullUpThatFailsClosesItsIndicatorAndKeepsItsPage() throws Exception {
		SpecialParticularsActivity album = start(SpecialParticularsActivity.class, intent(SpecialParticularsActivity.class).putExtra("id", "1"));
		idle(400);
		PullToRefreshListView ptr = (PullToRefreshListView) album.findViewById(R.id.scroll_view_pull);
		StubServer.await(() -> ptr.getRefreshableView().getAdapter().getCount() == 4);
		awaitClosed(ptr);
		StubServer.down("album/id");
		pullUp(ptr);
		StubServer.await(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		awaitClosed(ptr);
		// The pull-up fails with the toast and closes its indicator, and the album's page counter
		// stays at 1.
		assertEquals(1, album.page);
	}

	/** Waits until the goods item has loaded, then clicks the button that needs it and gives the popup it opens. */
	private PopupWindow whenLoaded(final View button) throws Exception {
		// Clicks before the goods item has loaded open no popup, so the click repeats until the
		// latest popup differs by identity from the one before.
		final PopupWindow before = latestPopup();
		StubServer.await(() -> {
			button.performClick();
			return latestPopup() != before;
		});
		return latestPopup();
	}

	@Test
	public void goodsItemGoesIntoTheCartAndTheBadgeGrows() throws Exception {
		signIn(HASH);
		GoodParticularsActivity goods = start(GoodParticularsActivity.class, intent(GoodParticularsActivity.class).putExtra("id", "2"));
		WebView page = (WebView) goods.findViewById(R.id.webview);
		// The page url carries the goods id and HASH. The badge must reach 3 from the server.
		assertEquals("https://api2.shop.example/webview/goods?id=2&hash=" + HASH, shadowOf(page).getLastLoadedUrl());
		StubServer.await(() -> text(goods, R.id.goods_particulars_num).equals("3"));
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);

		View add = whenLoaded(goods.findViewById(R.id.goods_particulars_addcar)).getContentView();
		assertEquals("复古牛仔外套", text(add, R.id.shop_car_goodsname));
		assertEquals("￥299.00", text(add, R.id.shop_car_goodsprice));
		assertEquals("浅蓝", ((AdapterView<?>) add.findViewById(R.id.shop_car_color)).getItemAtPosition(0));
		add.findViewById(R.id.shop_car_add).performClick();
		add.findViewById(R.id.shop_car_add).performClick();
		// Two taps of shop_car_add raise the quantity from 1 to 3.
		assertEquals("3", text(add, R.id.shop_car_goodsnum));
		add.findViewById(R.id.shop_car_addshopcar).performClick();
		StubServer.await(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<?, ?> row = (Map<?, ?>) StubServer.state(CART + "2");
		assertEquals("2", row.get("goods_id"));
		assertEquals("3", row.get("num"));
		assertEquals("浅蓝", row.get("color"));
		// No size was tapped, yet the cart row carries "M", and the first colour was used.
		assertEquals("M", row.get("specify"));
		// The badge grows by the amount added: 3 + 3 = 6, and later 6 + 1 = 7.
		StubServer.await(() -> text(goods, R.id.goods_particulars_num).equals("6"));
		assertEquals(View.VISIBLE, goods.findViewById(R.id.goods_particulars_re_pay).getVisibility());
		// the next add starts again from one
		add = whenLoaded(goods.findViewById(R.id.goods_particulars_addcar)).getContentView();
		// The reopened popup starts again at 1, and adding it raises the same cart row from 3 to
		// 4.
		assertEquals("1", text(add, R.id.shop_car_goodsnum));
		add.findViewById(R.id.shop_car_addshopcar).performClick();
		StubServer.await(() -> text(goods, R.id.goods_particulars_num).equals("7"));
		assertEquals("4", ((Map<?, ?>) StubServer.state(CART + "2")).get("num"));
		click(goods, R.id.goods_particulars_shopping_now_pay);
		nextStarted(ShoppingCarActivity.class);

		sharesToWechatWithoutIt(goods, R.id.goods_particulars_share);
		click(goods, R.id.goods_particulars_share);
		String shared = printedOnClick(latestPopupView(R.id.popup_wb));
		assertTrue(shared, shared.contains("复古牛仔外套http://www.shop.example/goods/id/2 (来自@SHOPAPP)"));
	}

	@Test
	public void goodsItemSignedOutOffersTheLogin() throws Exception {
		// Signed out, adding to the cart offers a login popup, which closes once the login screen
		// starts.
		GoodParticularsActivity goods = start(GoodParticularsActivity.class, intent(GoodParticularsActivity.class).putExtra("id", "2"));
		click(goods, R.id.goods_particulars_addcar);
		latestPopupView(R.id.btn_login).performClick();
		nextStarted(LoginActivity.class);
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void goodsTakenOffTheShelfWhileOpenIsNoLongerOffered() throws Exception {
		signIn(HASH);
		// Built through a controller so that pause and resume can be driven. On resume the screen
		// fetches the goods again.
		ActivityController<GoodParticularsActivity> screen = Robolectric.buildActivity(GoodParticularsActivity.class,
				intent(GoodParticularsActivity.class).putExtra("id", "2")).setup();
		GoodParticularsActivity goods = screen.get();
		WebView page = (WebView) goods.findViewById(R.id.webview);
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		whenLoaded(goods.findViewById(R.id.goods_particulars_addcar)).dismiss();
		((List<?>) StubServer.state("goods")).remove(StubServer.state("goods/id=2"));
		screen.pause().resume();
		StubServer.await(() -> {
			// Clearing the toasts on every try means only a fresh loading toast ends the poll.
			ShadowToast.reset();
			click(goods, R.id.goods_particulars_addcar);
			return "数据加载中...".equals(ShadowToast.getTextOfLatestToast());
		});
		click(goods, R.id.goods_particulars_share);
		assertEquals("数据加载中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addPageRefusesAMissingColourOrSizeThenAddsAndOpensTheCart() throws Exception {
		signIn(HASH);
		AddShoppingCarActivity page = start(AddShoppingCarActivity.class, intent(AddShoppingCarActivity.class).putExtra("goods_id", "1"));
		final AdapterView<?> colours = (AdapterView<?>) page.findViewById(R.id.shop_car_color);
		StubServer.await(() -> colours.getAdapter() != null);
		idle(50);
		assertEquals("纯棉白T恤", text(page, R.id.shop_car_goodsname));
		View add = page.findViewById(R.id.shop_car_addshopcar);
		add.performClick();
		// Adding checks colour first, then size, each with its own toast.
		assertEquals("请选择商品颜色", ShadowToast.getTextOfLatestToast());
		clickItem(colours, 1);
		add.performClick();
		assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
		clickItem((AdapterView<?>) page.findViewById(R.id.shop_car_size), 2);
		// One tap of shop_car_add makes the quantity 2. The cart screen starts only after the
		// server replies, hence awaitStarted.
		click(page, R.id.shop_car_add);
		add.performClick();
		awaitStarted(ShoppingCarActivity.class);
		// The row at "2" carries goods 1, with the chosen colour and size and a quantity of 2.
		Map<?, ?> row = (Map<?, ?>) StubServer.state(CART + "2");
		assertEquals("1", row.get("goods_id"));
		assertEquals("2", row.get("num"));
		assertEquals("黑色", row.get("color"));
		assertEquals("L", row.get("specify"));
	}
}
