package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.http.HttpUrl;
import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.splash.wxapi.WXPayEntryActivity;
import com.quasato.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** The cart, checkout and payment, and the orders by state, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Rule
	public StubServer server = new StubServer();

	private static final String USER = "users/phone=13800138000/";

	private static void signIn(String hash) {
		SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "hash", hash);
	}

	/** Lets time pass (pull-to-refresh starts, layout) until done holds. */
	private static void until(Callable<Boolean> done) throws Exception {
		StubServer.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return done.call();
		});
	}

	/** Waits until no request is in flight and every reply has been handled. */
	private static void settle() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUrl.getAsyncHttpClient().getThreadPool();
		do {
			until(() -> pool.getActiveCount() == 0);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		} while (pool.getActiveCount() > 0 || pool.getTaskCount() > pool.getCompletedTaskCount() || !shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ListView list(View parent, int id) {
		return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Presses pay and lets the payment stand-in answer; returns the charge that the screen handed it. */
	private static String payUnpaid(Activity screen, int button) throws Exception {
		IntentForResult pay = pressPay(screen, button);
		Activity wx = start(WXPayEntryActivity.class, pay.intent);
		shadowOf(screen).receiveResult(pay.intent, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
		return pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
	}

	private static IntentForResult pressPay(Activity screen, int button) throws Exception {
		while (shadowOf(screen).getNextStartedActivityForResult() != null || next(screen) != null);
		screen.findViewById(button).performClick();
		until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
		next(screen);
		assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
		return pay;
	}

	/** The order tabs' page at index once its list shows rows rows. */
	private static View page(MineOrderSecondActivity tabs, int index, int rows) throws Exception {
		int pager = R.id.order_viewPager;
		until(() -> {
			android.support.v4.app.Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index);
			return f != null && f.getView() != null && list(f.getView(), R.id.loadding_listview).getChildCount() == rows;
		});
		settle();
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + index).getView();
	}

	@Test
	public void cartListsCountsDownTotalsTheCheckedAndSettles() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		ShoppingCarActivity cart = start(ShoppingCarActivity.class, null);
		ListView rows = list(cart.getWindow().getDecorView(), R.id.shopping_car_pulllistview);
		until(() -> rows.getChildCount() == 3 && !text(cart.getWindow().getDecorView(), R.id.text_pice).isEmpty());
		View first = rows.getChildAt(0);
		assertEquals("纯棉白T恤", text(first, R.id.shopping_car_item_name));
		assertEquals("颜色:白色  规格:M", text(first, R.id.shopping_car_item_style));
		assertTrue(text(first, R.id.shopping_car_item_date).matches("0[01]:[0-5]\\d:[0-5]\\d"));
		assertEquals("￥197.0", text(cart.getWindow().getDecorView(), R.id.shopping_car_sum));
		// the user's savings on paid orders: 238-168, (199-129)+2*(79-49), 159-99
		assertEquals("260.00", text(cart.getWindow().getDecorView(), R.id.text_pice));

		first.findViewById(R.id.shopping_car_item_cb).performClick();
		assertEquals("￥118.0", text(cart.getWindow().getDecorView(), R.id.shopping_car_sum));
		rows.getChildAt(1).findViewById(R.id.shopping_car_item_cb).performClick();
		cart.findViewById(R.id.shopping_car_sbmit).performClick();
		assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(cart));

		cart.findViewById(R.id.shopping_car_allselect).performClick();
		assertEquals("￥197.0", text(cart.getWindow().getDecorView(), R.id.shopping_car_sum));
		cart.findViewById(R.id.shopping_car_sbmit).performClick();
		Intent settle = next(cart);
		assertEquals(OrderDetailsActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals("1,2", settle.getStringExtra("id"));
	}

	@Test
	public void emptyCartShowsItsEmptyView() throws Exception {
		signIn("8c41d7a2e9b05f63");
		ShoppingCarActivity cart = start(ShoppingCarActivity.class, null);
		until(() -> cart.findViewById(R.id.shopping_car_nul).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.shopping_car_pulllistview).getVisibility());
		cart.findViewById(R.id.shopping_car_gg).performClick();
		assertEquals(HomeMainActivity.class.getName(), next(cart).getComponent().getClassName());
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
		assertEquals("实木收纳盒", text(goods.getAdapter().getView(1, null, goods), R.id.order_title));
		assertEquals("110.00", text(order, R.id.text_pri));
		assertEquals("20元优惠券", text(order, R.id.tv_ticket_use));
		assertEquals("￥0.0", text(order, R.id.tv_postage));
		assertEquals("￥197.0", text(order, R.id.tv_totalprice));
		assertEquals("￥177.0", text(order, R.id.total_price));

		order.findViewById(R.id.order_details_location).performClick();
		IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(order).receiveResult(pick.intent, 101, new Intent().putExtra("person", "米娅").putExtra("phone", "13800138000")
				.putExtra("loca", "浙江省杭州市西湖区文三路8号").putExtra("id", "2"));
		assertEquals("浙江省杭州市西湖区文三路8号", text(order, R.id.order_details_alllocation));
		order.findViewById(R.id.use_ticket).performClick();
		pick = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(MineTicketActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("197.0", pick.intent.getStringExtra("totalPrice"));
		shadowOf(order).receiveResult(pick.intent, 102, new Intent().putExtra("amount", "10").putExtra("mTicketId", "2"));
		assertEquals("10元优惠券", text(order, R.id.tv_ticket_use));
		assertEquals("￥187.0", text(order, R.id.total_price));

		String charge = payUnpaid(order, R.id.pay_button);
		assertTrue(charge, charge.contains("\"order_id\":\"5\"") && charge.contains("\"amount\":18700"));
		Map<?, ?> made = (Map<?, ?>) StubServer.state(USER + "orders/id=5");
		assertEquals("1", made.get("state"));
		assertEquals("2", made.get("location_id"));
		assertEquals("2", made.get("package_id"));
		assertTrue(((List<?>) StubServer.state(USER + "cart")).isEmpty());
		Intent failed = next(order);
		assertEquals(PayResultActivity.class.getName(), failed.getComponent().getClassName());

		PayResultActivity retry = start(PayResultActivity.class, failed);
		retry.findViewById(R.id.radiobutton_wx).performClick();
		payUnpaid(retry, R.id.textview_pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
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
		assertEquals("￥10.0", text(order, R.id.tv_postage));
		assertEquals("无优惠券可用", text(order, R.id.tv_ticket_use));
		assertEquals("￥69.0", text(order, R.id.total_price));
		assertEquals(View.VISIBLE, order.findViewById(R.id.add_address).getVisibility());
		order.findViewById(R.id.pay_button).performClick();
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(order).getNextStartedActivityForResult());
		order.findViewById(R.id.add_address).performClick();
		assertEquals(AddAddressParticular.class.getName(), shadowOf(order).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(4, ((List<?>) StubServer.state(USER + "orders")).size());
	}

	@Test
	public void aPaidOrderShowsSuccessAndTheOrdersOpenOnToDeliver() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		OrderDetailsActivity order = start(OrderDetailsActivity.class, intent(OrderDetailsActivity.class).putExtra("id", "1"));
		until(() -> !text(order, R.id.total_price).isEmpty());
		IntentForResult pay = pressPay(order, R.id.pay_button);
		shadowOf(order).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		until(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent success = next(order);
		assertEquals(MineOrderActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("2", StubServer.state(USER + "orders/id=5/state"));
		assertEquals("2", StubServer.state(USER + "coupons/id=1/state"));

		MineOrderActivity done = start(MineOrderActivity.class, success);
		done.findViewById(R.id.view_orders).performClick();
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class, next(done));
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.order_viewPager)).getCurrentItem());
		View toDeliver = page(tabs, 1, 2);
		View newest = list(toDeliver, R.id.loadding_listview).getChildAt(0);
		assertEquals(StubServer.state(USER + "orders/id=5/order_num"), text(newest, R.id.tv_order_num));
		assertEquals("￥59.00", text(newest, R.id.tv_goods_price));
	}

	@Test
	public void unpaidOrderCountsDownOpensItsDetailsAndPaysAgainUnpaid() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class, intent(MineOrderSecondActivity.class));
		View row = list(page(tabs, 0, 1), R.id.loadding_listview).getChildAt(0);
		assertEquals("20250101120001", text(row, R.id.tv_order_num));
		assertEquals("￥299.00", text(row, R.id.tv_goods_price));
		assertTrue(text(row, R.id.goodsnfo_tv_clock).matches("00:(30:00|[0-2]\\d:[0-5]\\d)"));
		row.findViewById(R.id.tv_paid).performClick();
		Intent open = next(tabs);
		assertEquals("1", open.getStringExtra("id"));

		NotSuccessOrderDetailsActivity details = start(NotSuccessOrderDetailsActivity.class, open);
		until(() -> !text(details, R.id.total_price).isEmpty());
		settle();
		assertEquals("20250101120001", text(details, R.id.tv_order_num));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1735704000000L)), text(details, R.id.create_time));
		assertEquals("上海市上海市浦东新区世纪大道100号", text(details, R.id.order_details_alllocation));
		assertEquals("20元优惠券", text(details, R.id.tv_ticket_use));
		assertEquals("￥279.0", text(details, R.id.total_price));
		payUnpaid(details, R.id.pay_button);
		assertEquals(PayResultActivity.class.getName(), next(details).getComponent().getClassName());
		assertEquals("1", StubServer.state(USER + "orders/id=1/state"));
		assertEquals("1", StubServer.state(USER + "orders/id=1/package_id"));
	}

	@Test
	public void confirmingReceiptMovesTheOrderToCompleted() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class, intent(MineOrderSecondActivity.class));
		tabs.findViewById(R.id.rb_receive_goods).performClick();
		View toReceive = page(tabs, 2, 1);
		View row = list(toReceive, R.id.loadding_listview).getChildAt(0);
		assertEquals("顺丰速运", text(row, R.id.tv_expressd));
		assertEquals("SF1234567890", text(row, R.id.order_numbers));
		row.findViewById(R.id.tv_sure).performClick();
		ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.sure_content).performClick();
		until(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertEquals("4", StubServer.state(USER + "orders/id=3/state"));
		assertEquals("您暂时没有待收货订单", text(toReceive, R.id.tv_order_text));
		assertEquals(View.VISIBLE, toReceive.findViewById(R.id.lin_layout).getVisibility());
	}

	@Test
	public void completedOrderShowsOffThroughTheAlbumAndTheCrop() throws Exception {
		signIn("5f2b9c1e8a7d4036");
		MineOrderSecondActivity tabs = start(MineOrderSecondActivity.class, intent(MineOrderSecondActivity.class));
		tabs.findViewById(R.id.rb_complete).performClick();
		View row = list(page(tabs, 3, 1), R.id.loadding_listview).getChildAt(0);
		assertEquals("20241101100004", text(row, R.id.tv_order_num));
		assertEquals("￥94.00", text(row, R.id.tv_goods_price));
		row.findViewById(R.id.tv_thesun).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camera_tag_new_photo).performClick();
		IntentForResult album = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(tabs).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		IntentForResult crop = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		Intent preview = next(tabs);
		assertEquals(com.quasato.camera.PreviewPhoto.class.getName(), preview.getComponent().getClassName());
		assertTrue(preview.getStringExtra("path").matches("/sdcard/quasato/\\d+\\.png"));
	}
}
