package com.quasato.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.utils.SharedPreferencesUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
}
