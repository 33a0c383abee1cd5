/*
 * Robolectric tests for the cart, checkout, payment and the order tabs, run against StubServer and
 * seen from the screens. Polling helpers let time pass: until idles the looper between checks, and
 * settle waits until the HTTP thread pool and the main looper are both idle. pressPay and
 * payUnpaid drive a payment by building WXPayEntryActivity from the intent the screen sent and
 * handing its result back. page and tab find the order tabs' pages through the view pager's
 * fragment tags. copies adds server rows, so lists run past one page of 10, and failedPullUp makes
 * a page request fail and then asks for it again.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.http.HttpUrl;
import com.example.vo.CarGoodsInfo;
import com.example.vo.GoodsOrderInfo;
import com.example.vo.NotPayOrderInfo;
import com.quasato.adapter.ReceiveGoodsAdapter;
import com.quasato.adapter.ShoppingCarAdapter;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.splash.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** The cart, checkout and payment, and the orders by state, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Each test method gets its own rule object; the tests read and change its data through the
	 * static StubServer.state and StubServer.down.
	 */
	@Rule
	public StubServer server = new StubServer();

	/**
	 * The signed-in user's data lives under this prefix, so USER + "orders/id=5" addresses
	 * "users/phone=13800138000/orders/id=5".
	 */
	private static final String USER = "users/phone=13800138000/";

	/** Lets time pass (pull-to-refresh starts, layout) until done holds. */
	private static void until(Callable<Boolean> done) throws Exception {
		StubServer.await(() -> {
			// Each poll first advances 50 ms of looper time, so posted and delayed work can run
			// before the check.
			idle(50);
			return done.call();
		});
	}

	/** Waits until no request is in flight and every reply has been handled. */
	private static void settle() throws Exception {
		// The async HTTP client's executor is cast to ThreadPoolExecutor so its active, submitted
		// and completed task counts can be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUrl.getAsyncHttpClient().getThreadPool();
		do {
			until(() -> pool.getActiveCount() == 0);
			// Draining the main looper runs reply callbacks, and the real 100 ms sleep gives a
			// callback's follow-up request time to reach the pool.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		} while (pool.getActiveCount() > 0 || pool.getTaskCount() > pool.getCompletedTaskCount() || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Presses pay and lets the payment stand-in answer; returns the charge that the screen handed it. */
	private static String payUnpaid(Activity screen, int button) throws Exception {
		IntentForResult pay = pressPay(screen, button);
		// The payment activity is built from the screen's own request, and its result code and
		// intent are handed back as the screen's result.
		Activity wx = start(WXPayEntryActivity.class, pay.intent);
		shadowOf(screen).receiveResult(pay.intent, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
		return pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
	}

	private static IntentForResult pressPay(Activity screen, int button) throws Exception {
		while (shadowOf(screen).getNextStartedActivityForResult() != null || nextStarted() != null);
		click(screen, button);
		// The payment starts only after the server answers, so the test polls until a request for
		// a result has been recorded.
		until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
		// A plain start recorded along with the payment is dropped so it cannot be mistaken for
		// the next screen.
		nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
		return pay;
	}

	/** The order tabs' page at index once its list shows rows rows. */
	private static View page(MineOrderSecondActivity tabs, int index, int rows) throws Exception {
		int pager = R.id.order_viewPager;
		until(() -> {
			// The tag has the form "android:switcher:<pager id>:<index>", the one
			// FragmentPagerAdapter gives its pages.
			android.support.v4.app.Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index);
			// getChildCount counts the row views laid out, not the adapter's items, so rows means
			// visible rows.
			return f != null && f.getView() != null && refreshableList(f.getView().findViewById(R.id.loadding_listview)).getChildCount() == rows;
		});
		// Settling after the rows appear lets any requests still running finish before the caller
		// asserts.
		settle();
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
	}

	/** The pull-to-refresh list of the order tabs' page at index, once its requests have their replies. */
	private static View tab(MineOrderSecondActivity tabs, int index) throws Exception {
		String tag = "android:switcher:" + R.id.order_viewPager + ":" + index;
		until(() -> {
			android.support.v4.app.Fragment f = tabs.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.getView() != null;
		});
		// the page's own first pull-down starts after 300 ms
		idle(400);
		// With the refresh started, settle waits for it and any follow-up request to finish.
		settle();
		return tabs.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.loadding_listview);
	}

	/**
	 * The buttons follow the pager's page order: index 0 unpaid, 1 to deliver, 2 to receive and 3
	 * completed.
	 */
	private static final int[] TABS = {R.id.rb_pay, R.id.rb_send_goods, R.id.rb_receive_goods, R.id.rb_complete};

	/** Adds count copies of the user's order or cart row with that id (a page holds 10). */
	@SuppressWarnings("unchecked")
	private static void copies(String rows, String id, int count) {
		// Copies start from the stored row with that id.
		Map<String, Object> row = (Map<String, Object>) StubServer.state(USER + rows + "/id=" + id);
		for (int i = 1; i <= count; i++) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
			// Each copy is a new map with the row's top-level entries and its own id, so id "3"
			// with count 10 adds ids "301" to "3010".
			copy.put("id", id + "0" + i);
			((List<Map<String, Object>>) StubServer.state(USER + rows)).add(copy);
		}
	}

	/** Pulls up while the list's requests fail: the indicator stops and the next pull-up asks for that page again. */
	private static void failedPullUp(View pull, String path) throws Exception {
		// The count is taken before the failure, so the retry can be checked against it.
		int rows = refreshableList(pull).getCount();
		StubServer.down(path);
		// Clearing earlier toasts keeps the wait below from matching one left by an earlier
		// failure.
		ShadowToast.reset();
		pullUp(pull);
		// other lists' failures may toast first: wait for this one's
		until(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()) && !spinning(pull));
		((List<?>) StubServer.state("down")).clear();
		pullUp(pull);
		// The retried pull-up must add exactly one item to the count; for an order tab of 11
		// orders that is the second page's only row.
		until(() -> refreshableList(pull).getCount() == rows + 1);
	}

	@Test
	public void cartListsCountsDownTotalsTheCheckedAndSettles() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		ShoppingCarActivity cart = start(ShoppingCarActivity.class);
		ListView rows = refreshableList(cart.findViewById(R.id.shopping_car_pulllistview));
		// The cart rows and the savings text come from separate replies, so the test waits for
		// both.
		until(() -> rows.getChildCount() == 3 && !text(cart, R.id.text_pice).isEmpty());
		View first = rows.getChildAt(0);
		assertEquals("纯棉白T恤", text(first, R.id.shopping_car_item_name));
		assertEquals("颜色:白色  规格:M", text(first, R.id.shopping_car_item_style));
		// Each row shows a countdown of under two hours, so only its format is checked.
		assertTrue(text(first, R.id.shopping_car_item_date).matches("0[01]:[0-5]\\d:[0-5]\\d"));
		assertEquals("￥197.0", text(cart, R.id.shopping_car_sum));
		// the user's savings on paid orders: 238-168, (199-129)+2*(79-49), 159-99
		assertEquals("260.00", text(cart, R.id.text_pice));

		// Unchecking the first row drops the total from 197 to 118, so that row counted 79.
		first.findViewById(R.id.shopping_car_item_cb).performClick();
		assertEquals("￥118.0", text(cart, R.id.shopping_car_sum));
		rows.getChildAt(1).findViewById(R.id.shopping_car_item_cb).performClick();
		click(cart, R.id.shopping_car_sbmit);
		assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
		// With both of those rows unchecked the submit is refused and starts no screen.
		assertEquals(null, nextStarted());

		click(cart, R.id.shopping_car_allselect);
		assertEquals("￥197.0", text(cart, R.id.shopping_car_sum));
		click(cart, R.id.shopping_car_sbmit);
		Intent settle = nextStarted(OrderDetailsActivity.class);
		// Checkout gets the cart ids as one comma-joined string.
		assertEquals("1,2", settle.getStringExtra("id"));
	}

	@Test
	public void emptyCartShowsItsEmptyView() throws Exception {
		// This hash belongs to a second account, whose cart on the server is empty.
		signIn("8c41d7a2e9b05f63");
		ShoppingCarActivity cart = start(ShoppingCarActivity.class);
		until(() -> cart.findViewById(R.id.shopping_car_nul).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.shopping_car_pulllistview).getVisibility());
		click(cart, R.id.shopping_car_gg);
		nextStarted(HomeMainActivity.class);
	}

	@Test
	public void checkoutShowsTheOrderTakesThePickedAddressAndCouponAndOffersARetryWhenUnpaid() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		OrderDetailsActivity order = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("id", "1,2"));
		until(() -> !text(order, R.id.total_price).isEmpty());
		settle();
		assertEquals("米娅", text(order, R.id.order_details_name));
		assertEquals("上海市上海市浦东新区世纪大道100号", text(order, R.id.order_details_alllocation));
		assertEquals(View.GONE, order.findViewById(R.id.add_address).getVisibility());
		ListView goods = (ListView) order.findViewById(R.id.order_listview);
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("实木收纳盒", text(row(goods, 1), R.id.order_title));
		assertEquals("110.00", text(order, R.id.text_pri));
		assertEquals("20元优惠券", text(order, R.id.tv_ticket_use));
		// Postage is 0 here because the goods total of 197 is not under 68, and the 20 coupon
		// brings the amount to 177.
		assertEquals("￥0.0", text(order, R.id.tv_postage));
		assertEquals("￥197.0", text(order, R.id.tv_totalprice));
		assertEquals("￥177.0", text(order, R.id.total_price));

		click(order, R.id.order_details_location);
		IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Result code 101 carries the picked address: person, phone, the full location text and
		// the address id.
		shadowOf(order).receiveResult(pick.intent, 101, new Intent().putExtra("person", "米娅").putExtra("phone", "13800138000")
				.putExtra("loca", "浙江省杭州市西湖区文三路8号").putExtra("id", "2"));
		assertEquals("浙江省杭州市西湖区文三路8号", text(order, R.id.order_details_alllocation));
		click(order, R.id.use_ticket);
		pick = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(MineTicketActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The coupon screen gets the goods total as a string so it can offer coupons for that
		// amount.
		assertEquals("197.0", pick.intent.getStringExtra("totalPrice"));
		// Result code 102 carries the coupon amount and id; 197 less 10 gives the 187.0 checked
		// next.
		shadowOf(order).receiveResult(pick.intent, 102, new Intent().putExtra("amount", "10").putExtra("mTicketId", "2"));
		assertEquals("10元优惠券", text(order, R.id.tv_ticket_use));
		assertEquals("￥187.0", text(order, R.id.total_price));

		String charge = payUnpaid(order, R.id.pay_button);
		// The charge carries the amount in cents, so 187.0 becomes 18700, for the new order 5.
		assertTrue(charge, charge.contains("\"order_id\":\"5\"") && charge.contains("\"amount\":18700"));
		Map<?, ?> made = (Map<?, ?>) StubServer.state(USER + "orders/id=5");
		assertEquals("1", made.get("state"));
		assertEquals("2", made.get("location_id"));
		assertEquals("2", made.get("package_id"));
		// Creating the order records the picked address and coupon as location_id and package_id
		// and empties the cart.
		assertTrue(((List<?>) StubServer.state(USER + "cart")).isEmpty());
		// The payment was not completed, so the screen goes on to PayResultActivity with the order
		// left in state "1".
		Intent failed = nextStarted(PayResultActivity.class);

		PayResultActivity retry = start(PayResultActivity.class, failed);
		click(retry, R.id.radiobutton_wx);
		payUnpaid(retry, R.id.textview_pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The retry records the chosen channel "wx" on the same order, which stays unpaid.
		assertEquals("wx", made.get("channel"));
		assertEquals("1", made.get("state"));
	}

	@Test
	public void checkoutChargesPostageUnder68AndRefusesToPayWithoutAnAddress() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		((Map<String, Object>) StubServer.state(USER + "cart/id=2")).put("num", "1");
		((List<?>) StubServer.state(USER + "addresses")).clear();
		OrderDetailsActivity order = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("id", "2"));
		until(() -> !text(order, R.id.total_price).isEmpty());
		settle();
		// Goods of 59 are under 68, so 10 postage is added for 69.
		assertEquals("￥10.0", text(order, R.id.tv_postage));
		assertEquals("无优惠券可用", text(order, R.id.tv_ticket_use));
		assertEquals("￥69.0", text(order, R.id.total_price));
		assertEquals(View.VISIBLE, order.findViewById(R.id.add_address).getVisibility());
		click(order, R.id.pay_button);
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(order).getNextStartedActivityForResult());
		click(order, R.id.add_address);
		assertEquals(AddAddressParticular.class.getName(), shadowOf(order).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The refused payment created no order, so the user still has 4.
		assertEquals(4, ((List<?>) StubServer.state(USER + "orders")).size());
	}

	@Test
	public void aPaidOrderShowsSuccessAndTheOrdersOpenOnToDeliver() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		OrderDetailsActivity order = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("id", "1"));
		until(() -> !text(order, R.id.total_price).isEmpty());
		IntentForResult pay = pressPay(order, R.id.pay_button);
		// The result reports success, so the screen starts MineOrderActivity without the retry
		// screen.
		shadowOf(order).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		until(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent success = nextStarted(MineOrderActivity.class);
		assertEquals("2", StubServer.state(USER + "orders/id=5/state"));
		// Paying also sets the used coupon 1 to state "2".
		assertEquals("2", StubServer.state(USER + "coupons/id=1/state"));

		MineOrderActivity done = start(MineOrderActivity.class, success);
		click(done, R.id.view_orders);
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class, nextStarted());
		// Viewing orders from the success screen opens the tabs at index 1.
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.order_viewPager)).getCurrentItem());
		View toDeliver = page(tabs, 1, 2);
		View newest = refreshableList(toDeliver.findViewById(R.id.loadding_listview)).getChildAt(0);
		// The new order is the first row on the to-deliver page.
		assertEquals(StubServer.state(USER + "orders/id=5/order_num"), text(newest, R.id.tv_order_num));
		assertEquals("￥59.00", text(newest, R.id.tv_goods_price));
	}

	@Test
	public void unpaidOrderCountsDownOpensItsDetailsAndPaysAgainUnpaid() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class);
		View row = refreshableList(page(tabs, 0, 1).findViewById(R.id.loadding_listview)).getChildAt(0);
		assertEquals("20250101120001", text(row, R.id.tv_order_num));
		assertEquals("￥299.00", text(row, R.id.tv_goods_price));
		// The unpaid order counts down from 30 minutes, so the clock reads "00:30:00" or less.
		assertTrue(text(row, R.id.goodsnfo_tv_clock).matches("00:(30:00|[0-2]\\d:[0-5]\\d)"));
		row.findViewById(R.id.tv_paid).performClick();
		Intent open = nextStarted();
		assertEquals("1", open.getStringExtra("id"));

		NotSuccessOrderDetailsActivity details = start(NotSuccessOrderDetailsActivity.class, open);
		until(() -> !text(details, R.id.total_price).isEmpty());
		settle();
		assertEquals("20250101120001", text(details, R.id.tv_order_num));
		// The creation time is shown in the local zone, so it is formatted here the same way.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1735704000000L)), text(details, R.id.create_time));
		assertEquals("上海市上海市浦东新区世纪大道100号", text(details, R.id.order_details_alllocation));
		assertEquals("20元优惠券", text(details, R.id.tv_ticket_use));
		// The order's 299 less the 20 coupon gives 279.
		assertEquals("￥279.0", text(details, R.id.total_price));
		payUnpaid(details, R.id.pay_button);
		nextStarted(PayResultActivity.class);
		assertEquals("1", StubServer.state(USER + "orders/id=1/state"));
		// An unpaid retry leaves the order in state "1" and keeps its coupon, package_id "1".
		assertEquals("1", StubServer.state(USER + "orders/id=1/package_id"));
	}

	@Test
	public void confirmingReceiptMovesTheOrderToCompleted() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class);
		click(tabs, R.id.rb_receive_goods);
		View toReceive = page(tabs, 2, 1);
		View row = refreshableList(toReceive.findViewById(R.id.loadding_listview)).getChildAt(0);
		assertEquals("顺丰速运", text(row, R.id.tv_expressd));
		assertEquals("SF1234567890", text(row, R.id.order_numbers));
		assertEquals("3", text(row, R.id.tv_goods_num));
		row.findViewById(R.id.tv_sure).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.sure_content).performClick();
		until(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// Confirming moves order 3 to state "4", which leaves the to-receive page empty.
		assertEquals("4", StubServer.state(USER + "orders/id=3/state"));
		assertEquals("您暂时没有待收货订单", text(toReceive, R.id.tv_order_text));
		// The empty page shows its message view with a text for the to-receive state.
		assertEquals(View.VISIBLE, toReceive.findViewById(R.id.lin_layout).getVisibility());
	}

	@Test
	public void completedOrderShowsOffThroughTheAlbumAndTheCrop() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class);
		click(tabs, R.id.rb_complete);
		View row = refreshableList(page(tabs, 3, 1).findViewById(R.id.loadding_listview)).getChildAt(0);
		assertEquals("20241101100004", text(row, R.id.tv_order_num));
		assertEquals("￥94.00", text(row, R.id.tv_goods_price));
		row.findViewById(R.id.tv_thesun).performClick();
		latestPopupView(R.id.camera_tag_new_photo).performClick();
		IntentForResult album = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The album result is an image URI, and the screen answers it by starting a crop.
		shadowOf(tabs).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		IntentForResult crop = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		Intent preview = nextStarted(com.quasato.camera.PreviewPhoto.class);
		// The cropped image is saved under /sdcard/quasato with a numeric name and handed to the
		// preview.
		assertTrue(preview.getStringExtra("path").matches("/sdcard/quasato/\\d+\\.png"));
	}

	/** Each tab's pull-down after a pull-up starts again from the first page, as does coming back to the completed orders. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void orderTabsPullDownAfterMoreShowsTheFirstPageOnceAndAFailedPullUpIsAskedAgain() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		// Ten copies of each of orders 1 to 4 give every tab 11 orders: a first page of 10 and a
		// second page of one.
		for (int i = 1; i <= 4; i++) copies("orders", "" + i, 10);
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class);
		for (int i = 0; i < TABS.length; i++) {
			click(tabs, TABS[i]);
			View pull = tab(tabs, i);
			// the page beside the last one loaded while the list failed
			((PullToRefreshListView) pull).doPullRefreshing(true, 0);
			// The pull-down has finished once exactly the first page of 10 shows.
			until(() -> refreshableList(pull).getCount() == 10);
			failedPullUp(pull, "order/list");
			((PullToRefreshListView) pull).doPullRefreshing(true, 0);
			settle();
			// After a pull-down that follows a pull-up, the list again holds exactly the first
			// page, and nothing is added twice.
			assertEquals(10, refreshableList(pull).getCount());
		}
		View completed = tab(tabs, 3);
		pullUp(completed);
		// A pull-up on the completed tab adds the second page, 11 rows in all.
		until(() -> refreshableList(completed).getCount() == 11);
		click(tabs, R.id.rb_receive_goods);
		click(tabs, R.id.rb_complete);
		settle();
		// Leaving the completed tab and coming back reloads it from the first page, so 10 rows
		// remain.
		assertEquals(10, refreshableList(completed).getCount());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void confirmingReceiptAfterLoadingMoreListsTheFirstPageAgain() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		// Order 3 is the one to receive, so its 10 copies give that tab 11 rows over two pages.
		copies("orders", "3", 10);
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class);
		click(tabs, R.id.rb_receive_goods);
		View pull = tab(tabs, 2);
		until(() -> refreshableList(pull).getCount() == 10);
		pullUp(pull);
		until(() -> refreshableList(pull).getCount() == 11);
		row(refreshableList(pull), 0).findViewById(R.id.tv_sure).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.sure_content).performClick();
		until(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// Confirming reloads the first page; with one order moved, 10 remain and all fit on it.
		assertEquals(10, refreshableList(pull).getCount());
	}

	@Test
	public void cartPullDownAfterMoreShowsTheFirstPageOnceAndAFailedPullUpIsAskedAgain() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		// Nine copies of row 1 plus the cart's other rows fill the first page of 10.
		copies("cart", "1", 9);
		ShoppingCarActivity cart = start(ShoppingCarActivity.class);
		View pull = cart.findViewById(R.id.shopping_car_pulllistview);
		// the list's count includes its footer
		until(() -> refreshableList(pull).getCount() == 11);
		settle();
		failedPullUp(pull, "cart");
		((PullToRefreshListView) pull).doPullRefreshing(true, 0);
		settle();
		// After a failed and retried pull-up, a pull-down brings the list back to the first page
		// and its footer.
		assertEquals(11, refreshableList(pull).getCount());
	}

	@Test
	public void payRefusedByTheServerOpensNoPayScreen() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		OrderDetailsActivity order = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("id", "1,2"));
		until(() -> !text(order, R.id.total_price).isEmpty());
		settle();
		// bought meanwhile on another device
		((List<?>) StubServer.state(USER + "cart")).clear();
		click(order, R.id.pay_button);
		until(() -> "请选择要购买的商品".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals(null, shadowOf(order).getNextStartedActivityForResult());

		NotSuccessOrderDetailsActivity details = start(NotSuccessOrderDetailsActivity.class, intent(NotSuccessOrderDetailsActivity.class).putExtra("id", "1"));
		until(() -> !text(details, R.id.total_price).isEmpty());
		settle();
		((Map<String, Object>) StubServer.state(USER + "orders/id=1")).put("state", "2");
		click(details, R.id.pay_button);
		until(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals(null, shadowOf(details).getNextStartedActivityForResult());

		PayResultActivity retry = start(PayResultActivity.class, intent(PayResultActivity.class).putExtra("id", "1"));
		// The same toast was shown moments before, so it is cleared to make the wait below depend
		// on this click.
		ShadowToast.reset();
		click(retry, R.id.textview_pay);
		until(() -> "订单已支付".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals(null, shadowOf(retry).getNextStartedActivityForResult());
	}

	@Test
	public void couponsWaitForTheOrderAndAnAddressPickedOnTheWayBackStays() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		// With the order request failing, the screen has no total, and the coupon entry starts
		// nothing.
		StubServer.down("cart/joinorder");
		OrderDetailsActivity unloaded = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("id", "1,2"));
		until(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		click(unloaded, R.id.use_ticket);
		assertEquals(null, shadowOf(unloaded).getNextStartedActivityForResult());
		((List<?>) StubServer.state("down")).clear();

		// A controller is kept so the test can drive the activity's lifecycle by hand.
		ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class,
				intent(OrderDetailsActivity.class).putExtra("id", "1,2")).setup();
		OrderDetailsActivity order = screen.get();
		until(() -> !text(order, R.id.total_price).isEmpty());
		settle();
		click(order, R.id.order_details_location);
		IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		screen.pause().stop();
		// a new address, not the default, comes back while the screen starts again
		screen.restart();
		// The result arrives after restart and before resume, as Android delivers it, so the
		// reload on resume must not replace the picked address with the default.
		shadowOf(order).receiveResult(pick.intent, 101, new Intent().putExtra("person", "米娅").putExtra("phone", "13800138000")
				.putExtra("loca", "浙江省杭州市西湖区文三路8号").putExtra("id", "2"));
		screen.resume();
		settle();
		assertEquals("浙江省杭州市西湖区文三路8号", text(order, R.id.order_details_alllocation));
		payUnpaid(order, R.id.pay_button);
		// The order is created with the picked address 2.
		assertEquals("2", StubServer.state(USER + "orders/id=5/location_id"));
	}

	@Test
	public void cartAndToReceiveRowsBindTheirOwnState() {
		Context app = RuntimeEnvironment.getApplication();
		ListView parent = new ListView(app);
		List<CarGoodsInfo> cart = new ArrayList<CarGoodsInfo>();
		// The last argument is false, so both rows start unchecked.
		for (String id : new String[] {"1", "2"}) cart.add(new CarGoodsInfo(id, "1", id, "纯棉白T恤", "", "1", "79.00", "白色", "M", "1", "0", "0", "0", "129.00", false));
		ShoppingCarAdapter adapter = new ShoppingCarAdapter(app, cart);
		View row = adapter.getView(0, null, parent);
		row.findViewById(R.id.shopping_car_item_cb).performClick();
		// Clicking the checkbox sets the model's check flag.
		assertTrue(cart.get(0).isCheck());
		// Reusing the first row's view for position 1 must show that row's own unchecked state,
		// not the box just checked.
		assertFalse(((CheckBox) adapter.getView(1, row, parent).findViewById(R.id.shopping_car_item_cb)).isChecked());

		List<GoodsOrderInfo> goods = Arrays.asList(new GoodsOrderInfo("", "手冲咖啡壶", "银色", "600ml", "129.00", "1"),
				new GoodsOrderInfo("", "香薰蜡烛", "白茶", "200g", "49.00", "2"));
		View order = new ReceiveGoodsAdapter(app, Arrays.asList(new NotPayOrderInfo("20241210150003", "顺丰速运", "SF1234567890", "1733814000", "2",
				"227.00", "3", goods))).getView(0, null, parent);
		// The count comes from the order's own field "3", which here matches the goods quantities
		// 1 and 2.
		assertEquals("3", text(order, R.id.tv_goods_num));
		assertEquals("￥227.00", text(order, R.id.tv_goods_price));
	}
}
