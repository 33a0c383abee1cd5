// Stand-in backend (stubs/server): the shop's address book and coupons. Stands in for location/userlocation (a
// user's addresses, the default first), location/ajax_setLocationDefault, location/ajax_addUserLocation,
// location/ajax_editUserLocation, and package (all of a user's coupons), package/price and package/order (the
// usable coupons whose minimum spend a price, or an order's goods, reaches). Addresses and coupons live in the
// user's "addresses" and "coupons".
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Addresses implements Server.Area {
	@Override
	public void register() {
		on("location/userlocation", r -> {
			Map<String, Object> me = r.me();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : rows(me, "addresses")) {
				Map<String, Object> row = map("id", str(a, "id"), "user_id", str(me, "id"), "person", str(a, "person"), "phone", str(a, "phone"), "province",
						str(a, "province"), "city", str(a, "city"), "location", str(a, "location"), "default", str(a, "default"), "create_time",
						str(a, "create_time"), "status", str(a, "status"));
				list.add(str(a, "default").equals("1") ? 0 : list.size(), row);
			}
			return ok(page(list, r, 10));
		});
		on("location/ajax_setLocationDefault", r -> {
			Map<String, Object> me = r.me();
			Map<String, Object> chosen = find(rows(me, "addresses"), "id", r.p("id"));
			if (chosen == null) return fail(500, "地址不存在");
			for (Map<String, Object> a : rows(me, "addresses")) a.put("default", a == chosen ? "1" : "0");
			return ok(map());
		});
		on("location/ajax_addUserLocation", r -> {
			Map<String, Object> me = r.me();
			String error = check(r, true);
			if (error != null) return fail(500, error);
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : table("users")) all.addAll(rows(u, "addresses"));
			Map<String, Object> a = map("id", newId(all), "person", "", "phone", "", "province", "", "city", "", "location", "", "default",
					rows(me, "addresses").isEmpty() ? "1" : "0", "create_time", now(), "status", "1");
			fill(a, r);
			rows(me, "addresses").add(a);
			return ok(map("id", a.get("id")));
		});
		on("location/ajax_editUserLocation", r -> {
			Map<String, Object> a = find(rows(r.me(), "addresses"), "id", r.p("id"));
			if (a == null) return fail(500, "地址不存在");
			String error = check(r, false);
			if (error != null) return fail(500, error);
			fill(a, r);
			return ok(map());
		});
		on("package", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : rows(r.me(), "coupons")) list.add(coupon(c));
			return ok(map("package", list));
		});
		on("package/price", r -> {
			try {
				return ok(fitting(r.me(), Double.parseDouble(r.p("price"))));
			} catch (NumberFormatException e) {
				return fail(500, "价格不正确");
			}
		});
		on("package/order", r -> {
			Map<String, Object> me = r.me();
			Map<String, Object> order = find(rows(me, "orders"), "id", r.p("order_id"));
			if (order == null) return fail(500, "订单不存在");
			double price = 0;
			for (Map<String, Object> g : rows(order, "goods")) price += Double.parseDouble(str(g, "price")) * Integer.parseInt(str(g, "num"));
			return ok(fitting(me, price));
		});
	}

	/** What is wrong with the address in the request, or null; a new one needs a province and a city. */
	private static String check(Req r, boolean isNew) {
		if (r.p("name").trim().isEmpty()) return "姓名不能为空";
		if (!r.p("phone").matches("\\d{11}")) return "请输入正确的手机号";
		if (r.p("location").trim().isEmpty()) return "请输入详细地址";
		if (isNew && (r.p("province").isEmpty() || r.p("city").isEmpty())) return "请选择所在地";
		return null;
	}

	/** Sets the address's fields that the request carries (the app leaves out a province and city it has not picked). */
	private static void fill(Map<String, Object> a, Req r) {
		String[][] fields = {{"name", "person"}, {"phone", "phone"}, {"province", "province"}, {"city", "city"}, {"location", "location"}};
		for (String[] f : fields) if (!r.p(f[0]).isEmpty()) a.put(f[1], r.p(f[0]));
	}

	/** The user's usable, unexpired coupons whose minimum spend the price reaches. */
	private static List<Map<String, Object>> fitting(Map<String, Object> me, double price) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : rows(me, "coupons")) {
			if (str(c, "state").equals("1") && Long.parseLong(str(c, "expire_time")) > now() && Double.parseDouble(str(c, "restriction")) <= price) list.add(coupon(c));
		}
		return list;
	}

	private static Map<String, Object> coupon(Map<String, Object> c) {
		return map("id", str(c, "id"), "amount", str(c, "amount"), "restriction", str(c, "restriction"), "state", str(c, "state"), "create_time",
				c.get("create_time"), "expire_time", c.get("expire_time"));
	}
}
