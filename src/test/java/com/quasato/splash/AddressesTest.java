/*
 * Robolectric tests for the address book and the coupon list, run against a StubServer rule that
 * serves and records each user's data. The signIn setup runs before every test, and the helpers
 * open the address list, find its rows, turn the region wheels and save a form. Result codes and
 * extras are read from Robolectric shadows. receiveResult passes a form's result back to the list
 * by hand before the list's reload is awaited. Failures are simulated by marking an endpoint down
 * and later emptying the server's "down" list, which restores it.
 */
package com.quasato.splash;

import static com.quasato.splash.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quasato.refresh.load.PullToRefreshListView;
import com.quasato.service.Constant;
import com.quasato.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The address book (AddAddressActivity, AddAddressParticular, ModificationAddress) and the coupons (MineTicketActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
	/**
	 * Path prefix for the signed-in user's records in StubServer.state, so a key such as ME +
	 * "addresses/id=2/default" reads one stored field.
	 */
	private static final String ME = "users/phone=13800138000/";

	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own StubServer
	 * from this field.
	 */
	@Rule
	public StubServer server = new StubServer();

	@Before
	public void signIn() {
		// The Bluetooth address is set before the sign-in, and the sign-in token is the one whose
		// addresses and coupons the assertions expect.
		setBluetoothAddress();
		Ui.signIn("5f2b9c1e8a7d4036");
	}

	/** The address list as OrderDetailsActivity opens it, once its first pull-down has loaded rows rows. */
	private static AddAddressActivity addresses(int rows) throws Exception {
		AddAddressActivity list = start(AddAddressActivity.class, new Intent());
		// Idling first gives the screen time to start its first load; the await then polls until
		// the expected number of rows has arrived.
		idle(400);
		StubServer.await(() -> list(list).getCount() == rows);
		return list;
	}

	private static ListView list(Activity a) {
		View v = a.findViewById(R.id.add_address_listview);
		// The address screen wraps its rows in a PullToRefreshListView, so the inner ListView is
		// returned. The coupon screen has no add_address_listview, so findViewById gives null, the
		// instanceof test fails and its plain ticket_listview is used instead.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) a.findViewById(R.id.ticket_listview);
	}

	private static String rowText(Activity a, int row, int id) {
		return text(row(list(a), row), id);
	}

	/** Opens the region dialog, turns the wheels to the province's and city's indexes, and confirms. */
	private static void region(Activity a, int province, int city) {
		click(a, R.id.address_particular_dizhi);
		// The click above opened the dialog, so the latest dialog is the region picker. Indexes
		// (11, 1) show "浙江,宁波", (0, 0) gives 北京 twice, and (13, 1) gives 福建 and 厦门.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.id_province)).setCurrentItem(province);
		((WheelView) dialog.findViewById(R.id.id_city)).setCurrentItem(city);
		dialog.findViewById(R.id.btn_confirm).performClick();
	}

	private static void save(Activity form) throws Exception {
		click(form, R.id.address_particular_preserve);
		// The form finishes only after its save has gone through, so callers can read its result
		// code and intent once this returns.
		StubServer.await(() -> form.isFinishing());
	}

	@Test
	public void choosingAnAddressMakesItTheDefaultAndReturnsIt() throws Exception {
		AddAddressActivity list = addresses(2);
		assertEquals("上海市上海市浦东新区世纪大道100号", rowText(list, 0, R.id.add_address_item_content));
		assertEquals(View.VISIBLE, row(list(list), 0).findViewById(R.id.add_address_item_def).getVisibility());
		assertEquals(View.GONE, row(list(list), 1).findViewById(R.id.add_address_item_def).getVisibility());
		// Only the intent is checked here; the form itself is not started in this test.
		click(list, R.id.add_address_new);
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AddAddressParticular.class.getName(), next.intent.getComponent().getClassName());
		// Position 1 is the second address. Choosing it makes it the default on the server, then
		// finishes the list with result 101 and the address in the extras.
		list(list).performItemClick(null, 1, 1);
		StubServer.await(() -> list.isFinishing());
		assertEquals(101, shadowOf(list).getResultCode());
		Intent chosen = shadowOf(list).getResultIntent();
		assertEquals("米娅", chosen.getStringExtra("person"));
		assertEquals("13800138000", chosen.getStringExtra("phone"));
		assertEquals("浙江省杭州市西湖区文三路8号", chosen.getStringExtra("loca"));
		assertEquals("2", chosen.getStringExtra("id"));
		assertEquals("1", StubServer.state(ME + "addresses/id=2/default"));
		assertEquals("0", StubServer.state(ME + "addresses/id=1/default"));
		// A freshly opened list puts the new default first, so row 0 is now the Hangzhou address.
		assertEquals("浙江省杭州市西湖区文三路8号", rowText(addresses(2), 0, R.id.add_address_item_content));
	}

	@Test
	public void aNewAddressIsOnTheList() throws Exception {
		AddAddressActivity list = addresses(2);
		click(list, R.id.add_address_new);
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		AddAddressParticular form = start(AddAddressParticular.class, next.intent);
		assertEquals("添加地址", text(form, R.id.address_pra_title));
		type(form, R.id.address_particular_username, "小林");
		type(form, R.id.address_particular_userphone, "13912345678");
		type(form, R.id.address_particular_useraddress_particular, "江北区人民路5号");
		region(form, 11, 1);
		assertEquals("浙江,宁波", text(form, R.id.address_particular_dizhi));
		save(form);
		// A form opened from the list returns 100. Compare 101 in the next test, where
		// Constant.location is set.
		assertEquals(100, shadowOf(form).getResultCode());
		// Robolectric does not deliver results between activities, so the form's result is handed
		// to the list, which then reloads to three rows.
		shadowOf(list).receiveResult(next.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		StubServer.await(() -> list(list).getCount() == 3);
		assertEquals("小林", rowText(list, 2, R.id.add_address_item_name));
		assertEquals("浙江宁波江北区人民路5号", rowText(list, 2, R.id.add_address_item_content));
		assertEquals("0", StubServer.state(ME + "addresses/2/default"));
	}

	@Test
	public void aNewAddressIsCheckedAsCodedAndReturnedToTheOrder() throws Exception {
		// With this flag set the form returns 101 with the address extras, and it clears the flag,
		// as the last assertion checks.
		Constant.location = true;
		AddAddressParticular form = start(AddAddressParticular.class, new Intent());
		// Each pair is the value typed into that step's field and the toast expected after
		// pressing save. The checks fire in order: empty name, empty phone, a 10-digit phone,
		// empty detail address, and then no region chosen.
		String[][] steps = {{"", "姓名不能为空"}, {"小林", "手机号不能为空"}, {"1391234567", "请输入正确的手机号"}, {"13912345678", "请输入详细地址"}, {"人民路5号", "请选择所在地"}};
		// Step 0 types nothing, so the empty name is reported first. The phone field appears twice
		// so that the short number and then the full 11-digit number are tried.
		int[] fields = {0, R.id.address_particular_username, R.id.address_particular_userphone, R.id.address_particular_userphone,
				R.id.address_particular_useraddress_particular};
		for (int i = 0; i < steps.length; i++) {
			if (fields[i] != 0) type(form, fields[i], steps[i][0]);
			click(form, R.id.address_particular_preserve);
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
		}
		region(form, 0, 0);
		save(form);
		assertEquals(101, shadowOf(form).getResultCode());
		Intent back = shadowOf(form).getResultIntent();
		// The returned location joins the two region names with no separator and adds the detail
		// address.
		assertEquals("北京北京人民路5号", back.getStringExtra("loca"));
		// The two seeded addresses have ids 1 and 2, and the new one is stored as id 3.
		assertEquals("3", back.getStringExtra("id"));
		assertEquals("小林", StubServer.state(ME + "addresses/id=3/person"));
		assertFalse(Constant.location);
	}

	@Test
	public void changingAnAddressShowsOnTheList() throws Exception {
		AddAddressActivity list = addresses(2);
		ListView rows = list(list);
		row(rows, 1).findViewById(R.id.add_address_item_modification).performClick();
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		// The edit button starts the edit form with request code 5.
		assertEquals(5, next.requestCode);
		ModificationAddress form = start(ModificationAddress.class, next.intent);
		// The form is prefilled with only the detail part of the address, without the province and
		// city.
		assertEquals("西湖区文三路8号", ((EditText) form.findViewById(R.id.address_particular_useraddress_particular)).getText().toString());
		type(form, R.id.address_particular_userphone, "139");
		click(form, R.id.address_particular_preserve);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.address_particular_userphone, "13912345678");
		type(form, R.id.address_particular_useraddress_particular, "鼓楼区中山路1号");
		region(form, 13, 1);
		save(form);
		shadowOf(list).receiveResult(next.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// The list reloads asynchronously after receiving the result, so the row text is polled.
		StubServer.await(() -> rowText(list, 1, R.id.add_address_item_content).equals("福建厦门鼓楼区中山路1号"));
		assertEquals("13912345678", rowText(list, 1, R.id.add_address_item_phonenum));
		assertEquals("厦门", StubServer.state(ME + "addresses/id=2/city"));
	}

	@Test
	public void myCouponsListWhatTheUserHas() throws Exception {
		// TAGS false opens the coupons for browsing, where choosing a row does not return one.
		Intent intent = new Intent().putExtra("TAGS", false);
		MineTicketActivity coupons = start(MineTicketActivity.class, intent);
		StubServer.await(() -> list(coupons).getCount() == 4);
		assertEquals("￥20", rowText(coupons, 1, R.id.tv_price));
		assertEquals("满68元可用", rowText(coupons, 1, R.id.tv_texts));
		assertEquals("可使用", rowText(coupons, 1, R.id.tv_sign));
		assertEquals("已使用", rowText(coupons, 3, R.id.tv_sign));
		// The expected expiry is formatted from the same millis in the default time zone, so the
		// test does not depend on where it runs.
		assertEquals("有效期至 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893456000000L)), rowText(coupons, 1, R.id.tv_expire_time));
		list(coupons).performItemClick(null, 0, 0);
		nextStarted(RuleOfUseTicketActivity.class);
		list(coupons).performItemClick(null, 1, 1);
		assertFalse(coupons.isFinishing());
	}

	/** OrderDetailsActivity asks with the goods' total, NotSuccessOrderDetailsActivity with its order. */
	@Test
	public void pickingACouponReturnsOneThatFits() throws Exception {
		// Columns: the extra's name, its value, the expected row count, and the amount and coupon
		// id returned for the last row. A total of 80.0 lists 2 coupons and the last gives 20 with
		// id 1; order 1 lists 3 and the last gives 10 with id 2.
		String[][] cases = {{"totalPrice", "80.0", "2", "20", "1"}, {"order_id", "1", "3", "10", "2"}};
		for (String[] c : cases) {
			MineTicketActivity picker = start(MineTicketActivity.class, new Intent().putExtra("TAGS", true).putExtra(c[0], c[1]));
			StubServer.await(() -> list(picker).getCount() == Integer.parseInt(c[2]));
			// The last row is clicked, so the picker finishes with result 102 and that coupon's
			// amount and id.
			list(picker).performItemClick(null, Integer.parseInt(c[2]) - 1, 0);
			assertTrue(picker.isFinishing());
			assertEquals(102, shadowOf(picker).getResultCode());
			assertEquals(c[3], shadowOf(picker).getResultIntent().getStringExtra("amount"));
			assertEquals(c[4], shadowOf(picker).getResultIntent().getStringExtra("mTicketId"));
		}
	}

	/** A failed load stops the indicator: signed out, then offline on a pull-up, whose page the next pull-up asks for again. */
	@Test
	@SuppressWarnings("unchecked")
	public void aFailedLoadStopsTheSpinnerAndThePageIsAskedForAgain() throws Exception {
		// This token is one the server treats as signed out, so the first load fails.
		Ui.signIn("ended");
		AddAddressActivity signedOut = start(AddAddressActivity.class, new Intent());
		View pull = signedOut.findViewById(R.id.add_address_listview);
		idle(400);
		StubServer.await(() -> {
			// Each poll idles first so that the main looper can run the failure handling that
			// stops the indicator.
			idle(50);
			return !spinning(pull);
		});

		Ui.signIn("5f2b9c1e8a7d4036");
		List<Map<String, Object>> rows = (List<Map<String, Object>>) StubServer.state(ME + "addresses");
		// Nine copies of the second address with ids 3 to 11 bring the stored list to 11
		// addresses.
		for (int i = 3; i <= 11; i++) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>(rows.get(1));
			copy.put("id", "" + i);
			rows.add(copy);
		}
		// Only 10 of the 11 addresses arrive on the first page, leaving one for a pull-up.
		AddAddressActivity list = addresses(10);
		// Marking this endpoint down makes the pull-up request fail.
		StubServer.down("location/userlocation");
		pullUp(list.findViewById(R.id.add_address_listview));
		StubServer.await(() -> "数据请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(spinning(list.findViewById(R.id.add_address_listview)));
		((List<?>) StubServer.state("down")).clear();
		// After the endpoint is restored, the same page is requested again and its single
		// remaining row arrives, giving 11.
		pullUp(list.findViewById(R.id.add_address_listview));
		StubServer.await(() -> list(list).getCount() == 11);
	}
}
