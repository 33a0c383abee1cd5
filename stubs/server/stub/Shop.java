// Stand-in backend (stubs/server): the shop's endpoints. Stands in for the shop's server: the carousel of
// events (event/wide), the shop's home page by page (home/index: the flash sale and the special price with
// their end times, albums, daily posts, circle topics), an album with its goods (album/id), a goods item with
// its colours and sizes (goods/id), and the signed-in user's cart: its count (cart/count) and adding to it
// (cart/ajax_add, in the seed's cart-row shape).
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class Shop implements Server.Area {
	/** How long an added cart row stays reserved. */
	private static final long CART_HOLD = 3600;

	@Override
	public void register() {
		on("event/wide", r -> {
			List<Object> events = new ArrayList<Object>();
			for (Map<String, Object> e : table("events")) {
				events.add(pick(e, "id", "wide_logo", "name", "url", "share_title", "share_desc", "share_pic", "share_url"));
			}
			return ok(events);
		});
		on("home/index", r -> {
			boolean first = r.i("page", 1) <= 1;
			Calendar today = Calendar.getInstance();
			List<Object> albums = new ArrayList<Object>();
			for (Map<String, Object> a : page(table("albums"), r, 2)) {
				albums.add(map("logo", str(a, "logo"), "id", str(a, "id"), "goods", goods(a.get("goods"))));
			}
			List<Object> posts = new ArrayList<Object>();
			for (Map<String, Object> p : page(newest(table("posts")), r, 5)) {
				Map<String, Object> type = find(table("dailytypes"), "domain", str(p, "type"));
				List<Object> types = new ArrayList<Object>();
				if (type != null) types.add(map("name", str(type, "name")));
				posts.add(map("album_logo", str(p, "logo"), "view_num", str(p, "views"), "id", str(p, "id"), "title", str(p, "title"), "comments",
						rows(p, "comments").size(), "ups", rows(p, "likers").size(), "user", person(p.get("user_id")), "dailytypes", types));
			}
			List<Object> topics = new ArrayList<Object>();
			for (Map<String, Object> t : page(newest(table("topics")), r, 3)) {
				List<Object> pictures = new ArrayList<Object>();
				for (Map<String, Object> pic : rows(t, "pictures")) {
					List<Object> tags = new ArrayList<Object>();
					for (Object tag : list(pic, "tags")) tags.add(map("name", str(byId("tags", tag), "name")));
					pictures.add(map("url", str(pic, "url"), "tags", tags));
				}
				Map<String, Object> circle = byId("circles", t.get("group_id"));
				topics.add(map("comments", rows(t, "comments").size(), "ups", rows(t, "likers").size(), "des", str(t, "des"), "views", str(t, "views"),
						"id", str(t, "id"), "group", map("logo", str(circle, "logo"), "name", str(circle, "name")), "pictures", pictures));
			}
			return ok(map("date", map("year", String.valueOf(today.get(Calendar.YEAR)), "month", String.valueOf(today.get(Calendar.MONTH) + 1), "day",
					String.valueOf(today.get(Calendar.DAY_OF_MONTH))), "nowtime", now(), "limits_kill", sale("limits_kill", first), "special_price",
					sale("special_price", first), "special_edition", block("albums", albums), "special_daily", block("posts", posts), "special_topic",
					block("topics", topics)));
		});
		on("album/id", r -> {
			Map<String, Object> album = byId("albums", r.id());
			if (album == null) return fail(404, "专辑不存在");
			return ok(map("id", str(album, "id"), "name", str(album, "name"), "logo", str(album, "logo"), "desc", str(album, "desc"), "goodses",
					page(goods(album.get("goods")), r, 30)));
		});
		on("goods/id", r -> {
			Map<String, Object> g = byId("goods", r.id());
			if (g == null) return fail(404, "商品不存在");
			Map<String, Object> result = pick(g, "id", "logo", "name", "price", "old_price", "reason");
			result.put("color", first(g, "colors"));
			result.put("specify", first(g, "sizes"));
			result.put("colors", g.get("colors"));
			result.put("specifys", g.get("sizes"));
			return ok(result);
		});
		on("cart/count", r -> {
			Map<String, Object> u = r.user();
			int num = 0;
			for (Map<String, Object> row : u == null ? new ArrayList<Map<String, Object>>() : rows(u, "cart")) num += Integer.parseInt(str(row, "num"));
			return ok(map("num", num));
		});
		on("cart/ajax_add", r -> {
			List<Map<String, Object>> cart = rows(r.me(), "cart");
			Map<String, Object> g = byId("goods", r.p("id"));
			if (g == null) return fail(400, "商品不存在");
			int num = r.i("num", 0);
			if (num < 1) return fail(400, "请选择购买数量");
			// Without a colour or size the goods' first (the one goods/id shows) is meant.
			String color = r.has("color") ? r.p("color") : first(g, "colors");
			String size = r.has("size") ? r.p("size") : first(g, "sizes");
			if (!list(g, "colors").contains(color)) return fail(400, "请选择商品颜色");
			if (!list(g, "sizes").contains(size)) return fail(400, "请选择商品规格");
			long now = now();
			for (Map<String, Object> row : cart) {
				if (str(row, "goods_id").equals(str(g, "id")) && str(row, "color").equals(color) && str(row, "specify").equals(size)) {
					row.put("num", String.valueOf(Integer.parseInt(str(row, "num")) + num));
					row.put("update_time", now);
					row.put("end_time", now + CART_HOLD);
					return ok(map("id", str(row, "id")), "加入成功");
				}
			}
			String id = newId(cart);
			cart.add(map("id", id, "goods_id", str(g, "id"), "num", String.valueOf(num), "color", color, "specify", size, "status", "1", "create_time", now,
					"update_time", now, "end_time", now + CART_HOLD));
			return ok(map("id", id), "加入成功");
		});
	}

	/** A sale of the seed (goods ids and an end time), on the first page only. */
	private static Map<String, Object> sale(String name, boolean firstPage) {
		Map<String, Object> sale = as(db.get(name));
		if (!firstPage || sale == null) return map("code", 404, "expire_time", "", "goodses", new ArrayList<Object>());
		return map("code", 200, "expire_time", str(sale, "end_time"), "goodses", goods(sale.get("goods")));
	}

	/** A part of the home page: code 200 with its rows, 404 when this page has none. */
	private static Map<String, Object> block(String key, List<Object> rows) {
		return map("code", rows.isEmpty() ? 404 : 200, key, rows);
	}

	/** The goods of those ids, as the lists show them. */
	private static List<Object> goods(Object ids) {
		List<Object> list = new ArrayList<Object>();
		for (Object id : (List<?>) ids) {
			Map<String, Object> g = byId("goods", id);
			if (g != null) list.add(pick(g, "id", "logo", "name", "price", "old_price"));
		}
		return list;
	}

	private static String first(Map<String, Object> m, String key) {
		List<Object> list = list(m, key);
		return list.isEmpty() ? "" : String.valueOf(list.get(0));
	}

	/** The plain values (ids, names) under key, none when missing. */
	private static List<Object> list(Map<String, Object> m, String key) {
		return m.get(key) instanceof List ? Server.<List<Object>>as(m.get(key)) : new ArrayList<Object>();
	}

	private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> out = map();
		for (String k : keys) out.put(k, str(m, k));
		return out;
	}
}
