// Stand-in backend (stubs/server): the cart list, checkout and orders. Stands in for the shop's cart (cart),
// its checkout (cart/joinorder, cart/carttoorderpay: an unpaid order, state 1, made from the chosen cart rows,
// which leave the cart) and the orders (order/list by state, order/id, order/pay and order/repay, which hand out
// a payment charge; order/paid, state 1 to 2; order/ajax_received, state 3 to 4; order/benefit, the savings on
// the paid orders). Prices come from the goods; postage is 10 under 68; a coupon (state 1 usable, 2 used) takes
// its amount off when the goods reach its restriction and it has not expired, and is used up when its order is paid.
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Orders implements Server.Area {
	private static final int LIMIT = 10;
	private static final long TIME_TO_PAY = 1800;

	@Override
	public void register() {
		on("cart", r -> {
			Map<String, Object> user = r.me();
			if (!r.tail.isEmpty()) return fail(404, "no endpoint /" + r.path);
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows(user, "cart")) {
				Map<String, Object> g = goods(row);
				result.add(map("id", str(row, "id"), "user_id", str(user, "id"), "goods_id", str(row, "goods_id"), "title", str(g, "name"), "logo", str(g, "logo"),
						"num", str(row, "num"), "price", str(g, "price"), "color", str(row, "color"), "specify", str(row, "specify"), "status", str(row, "status"),
						"create_time", str(row, "create_time"), "old_price", str(g, "old_price"), "update_time", str(row, "update_time"), "countdown", left(row)));
			}
			return ok(page(result, r, LIMIT));
		});
		on("order/benefit", r -> {
			double saved = 0;
			for (Map<String, Object> o : rows(r.me(), "orders")) if (!str(o, "state").equals("1")) saved += savings(rows(o, "goods"));
			return ok(map("benefit", money(saved)));
		});
		on("cart/joinorder", r -> {
			Map<String, Object> user = r.me();
			List<Map<String, Object>> lines = lines(chosen(user, r.p("id")));
			if (lines.isEmpty()) return fail(400, "请选择要购买的商品");
			double price = price(lines);
			return ok(map("benefit", money(savings(lines)), "location", location(find(rows(user, "addresses"), "default", "1")), "package",
					coupon(best(user, price)), "cart", lines, "price", money(price)));
		});
		on("cart/carttoorderpay", r -> {
			Map<String, Object> user = r.me();
			List<Map<String, Object>> chosen = chosen(user, r.p("id"));
			if (chosen.isEmpty()) return fail(400, "请选择要购买的商品");
			List<Map<String, Object>> lines = lines(chosen);
			Map<String, Object> address = find(rows(user, "addresses"), "id", r.p("location_id"));
			if (address == null || r.p("location_id").isEmpty()) return fail(400, "请填写收货地址");
			checkChannel(r);
			List<Map<String, Object>> orders = rows(user, "orders");
			String id = newId(orders);
			Map<String, Object> order = map("id", id, "order_num", time(now(), "yyyyMMddHHmm") + String.format("%02d", Long.parseLong(id) % 100), "state", "1",
					"create_time", now(), "end_time", now() + TIME_TO_PAY, "location_id", r.p("location_id"), "package_id", "", "remark", r.p("remark"),
					"channel", r.p("channel"), "ename", "", "express", "", "goods", lines);
			usePackage(user, order, r.p("package_id"));
			for (Map<String, Object> line : lines) {
				line.remove("logo");
				line.remove("title");
			}
			orders.add(order);
			rows(user, "cart").removeAll(chosen);
			return ok(charge(user, order, r.p("channel")));
		});
		on("order/pay", r -> {
			Map<String, Object> user = r.me();
			Map<String, Object> order = unpaid(user, r);
			checkChannel(r);
			if (!r.p("location_id").isEmpty()) {
				if (find(rows(user, "addresses"), "id", r.p("location_id")) == null) return fail(400, "请填写收货地址");
				order.put("location_id", r.p("location_id"));
			}
			usePackage(user, order, r.p("package_id"));
			order.put("channel", r.p("channel"));
			return ok(charge(user, order, r.p("channel")));
		});
		on("order/repay", r -> {
			Map<String, Object> user = r.me();
			Map<String, Object> order = unpaid(user, r);
			checkChannel(r);
			order.put("channel", r.p("channel"));
			return ok(charge(user, order, r.p("channel")));
		});
		on("order/paid", r -> {
			Map<String, Object> user = r.me();
			Map<String, Object> order = unpaid(user, r);
			order.put("state", "2");
			Map<String, Object> coupon = find(rows(user, "coupons"), "id", str(order, "package_id"));
			if (coupon != null) coupon.put("state", "2");
			return ok(map("id", str(order, "id")));
		});
		on("order/id", r -> {
			Map<String, Object> user = r.me();
			Map<String, Object> order = order(user, r.id());
			List<Map<String, Object>> lines = lines(rows(order, "goods"));
			Map<String, Object> coupon = find(rows(user, "coupons"), "id", str(order, "package_id"));
			return ok(map("benefit", money(savings(lines)), "location", location(find(rows(user, "addresses"), "id", str(order, "location_id"))), "package",
					coupon(coupon != null ? coupon : best(user, price(lines))), "order", map("id", str(order, "id"), "price", money(price(lines)), "order_num",
							str(order, "order_num"), "create_time", str(order, "create_time"), "goods", lines)));
		});
		on("order/list", r -> {
			Map<String, Object> user = r.me();
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : rows(user, "orders")) {
				if (!str(o, "state").equals(r.p("state"))) continue;
				List<Map<String, Object>> lines = lines(rows(o, "goods"));
				result.add(map("id", str(o, "id"), "order_num", str(o, "order_num"), "create_time", str(o, "create_time"), "state", str(o, "state"), "price",
						money(price(lines)), "amount", money(amount(user, o)), "countdown", o.containsKey("end_time") ? left(o) : 0, "ename", str(o, "ename"),
						"express", str(o, "express"), "goods", lines));
			}
			Collections.sort(result, (a, b) -> Long.compare(Long.parseLong(str(b, "create_time")), Long.parseLong(str(a, "create_time"))));
			return ok(page(result, r, LIMIT));
		});
		on("order/ajax_received", r -> {
			Map<String, Object> order = order(r.me(), r.has("order_id") ? r.p("order_id") : r.id());
			if (!str(order, "state").equals("3")) return fail(400, "该订单不是待收货的订单");
			order.put("state", "4");
			return ok(map(), "确认收货成功");
		});
	}

	private static Map<String, Object> goods(Map<String, Object> row) {
		return byId("goods", str(row, "goods_id"));
	}

	/** Seconds left until the row's end_time, never below 0. */
	private static long left(Map<String, Object> row) {
		return Math.max(0, Long.parseLong(str(row, "end_time")) - now());
	}

	/** The user's cart rows whose ids are in the comma list. */
	private static List<Map<String, Object>> chosen(Map<String, Object> user, String ids) {
		List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
		List<String> wanted = Arrays.asList(ids.split(","));
		for (Map<String, Object> row : rows(user, "cart")) if (wanted.contains(str(row, "id"))) chosen.add(row);
		return chosen;
	}

	/** Goods lines as the replies give them: a cart row at today's prices, or an order's line at the price paid. */
	private static List<Map<String, Object>> lines(List<Map<String, Object>> rows) {
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> g = goods(row);
			boolean paid = row.containsKey("price");
			lines.add(map("goods_id", str(row, "goods_id"), "logo", str(g, "logo"), "title", str(g, "name"), "color", str(row, "color"), "specify",
					str(row, "specify"), "price", str(paid ? row : g, "price"), "old_price", str(paid ? row : g, "old_price"), "num", str(row, "num")));
		}
		return lines;
	}

	private static double price(List<Map<String, Object>> lines) {
		double sum = 0;
		for (Map<String, Object> l : lines) sum += Double.parseDouble(str(l, "price")) * Integer.parseInt(str(l, "num"));
		return sum;
	}

	private static double savings(List<Map<String, Object>> lines) {
		double sum = 0;
		for (Map<String, Object> l : lines) sum += (Double.parseDouble(str(l, "old_price")) - Double.parseDouble(str(l, "price"))) * Integer.parseInt(str(l, "num"));
		return sum;
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** The goods, postage under 68, less the order's coupon. */
	private static double amount(Map<String, Object> user, Map<String, Object> order) {
		double price = price(lines(rows(order, "goods")));
		Map<String, Object> coupon = find(rows(user, "coupons"), "id", str(order, "package_id"));
		return price + (price < 68 ? 10 : 0) - (coupon == null ? 0 : (int) Double.parseDouble(str(coupon, "amount")));
	}

	private static boolean usable(Map<String, Object> coupon, double price) {
		return str(coupon, "state").equals("1") && Long.parseLong(str(coupon, "expire_time")) > now() && Double.parseDouble(str(coupon, "restriction")) <= price;
	}

	/** The usable coupon worth most for that price, or null. */
	private static Map<String, Object> best(Map<String, Object> user, double price) {
		Map<String, Object> best = null;
		for (Map<String, Object> c : rows(user, "coupons")) {
			if (usable(c, price) && (best == null || Double.parseDouble(str(c, "amount")) > Double.parseDouble(str(best, "amount")))) best = c;
		}
		return best;
	}

	private static Map<String, Object> coupon(Map<String, Object> c) {
		return c == null ? map("data_code", "400") : map("data_code", "200", "id", str(c, "id"), "amount", str(c, "amount"));
	}

	/** Sets the order's coupon, which must be the user's and usable for the order's goods ("" keeps none). */
	private static void usePackage(Map<String, Object> user, Map<String, Object> order, String id) {
		if (id.isEmpty()) return;
		Map<String, Object> coupon = find(rows(user, "coupons"), "id", id);
		if (coupon == null || !usable(coupon, price(lines(rows(order, "goods"))))) throw new Reply(fail(400, "优惠券不可用"));
		order.put("package_id", id);
	}

	private static Map<String, Object> location(Map<String, Object> a) {
		if (a == null) return map("data_code", 400);
		return map("data_code", 200, "id", str(a, "id"), "person", str(a, "person"), "phone", str(a, "phone"), "province", str(a, "province"), "city",
				str(a, "city"), "location", str(a, "location"));
	}

	private static void checkChannel(Req r) {
		if (!r.p("channel").equals("alipay") && !r.p("channel").equals("wx")) throw new Reply(fail(400, "请选择支付方式"));
	}

	private static Map<String, Object> order(Map<String, Object> user, String id) {
		Map<String, Object> order = find(rows(user, "orders"), "id", id);
		if (order == null) throw new Reply(fail(404, "订单不存在"));
		return order;
	}

	private static Map<String, Object> unpaid(Map<String, Object> user, Req r) {
		Map<String, Object> order = order(user, r.id());
		if (!str(order, "state").equals("1")) throw new Reply(fail(400, "订单已支付"));
		return order;
	}

	/** The payment service's charge for the order: what the app hands to the pay screen. */
	private static Map<String, Object> charge(Map<String, Object> user, Map<String, Object> order, String channel) {
		return map("id", "ch_" + str(order, "order_num"), "object", "charge", "order_id", str(order, "id"), "order_no", str(order, "order_num"), "channel", channel,
				"amount", Math.round(amount(user, order) * 100), "currency", "cny", "subject", "订单" + str(order, "order_num"), "paid", false);
	}
}
