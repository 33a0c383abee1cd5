// Stand-in backend (stubs/server): the "me" endpoints. Stands in for the profile settings (setting/index,
// setting/ajax_update, the avatar being a key uploaded to Qiniu), log-out (user/ajax_logout ends the hash and
// unbinds the push registration id), the feedback box (feedback, kept in "feedback"), the album specials
// (album/special) and the system notifications (notification/newsystem: those for everyone and for the user).
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Me implements Server.Area {
	private static final String[] PROFILE = { "username", "sex", "birthday", "city", "mode", "brief" };

	@Override
	public void register() {
		on("setting/index", r -> ok(profile(r.me())));
		on("setting/ajax_update", r -> {
			Map<String, Object> u = r.me();
			String name = r.p("username").trim();
			if (name.isEmpty()) return fail(400, "昵称不能为空");
			Map<String, Object> other = find(table("users"), "username", name);
			if (other != null && other != u) return fail(400, "昵称已被占用");
			if (r.has("logo") && !Server.<Map<String, Object>>as(db.get("uploads")).containsKey(r.p("logo"))) return fail(400, "头像上传失败");
			for (String k : PROFILE) if (r.has(k)) u.put(k, r.p(k).trim());
			if (r.has("logo")) u.put("logo", IMG + r.p("logo"));
			return ok(profile(u), "保存成功");
		});
		on("user/ajax_logout", r -> {
			Map<String, Object> u = r.me();
			rows(u, "register_ids").remove(r.p("register_id"));
			u.put("hash", Long.toHexString(new Random().nextLong() | Long.MIN_VALUE));
			return ok(map(), "已退出登录");
		});
		on("feedback", r -> {
			if (r.p("comment").trim().isEmpty()) return fail(400, "内容不能为空");
			Map<String, Object> u = r.user();
			table("feedback").add(map("contact", r.p("contact"), "comment", r.p("comment"), "user_id", str(u, "id"), "create_time", now()));
			return ok(map(), "内容已发送");
		});
		on("album/special", r -> {
			List<Object> albums = new ArrayList<Object>();
			for (Map<String, Object> a : page(table("albums"), r, 6)) {
				List<Object> goods = new ArrayList<Object>();
				for (Object id : Server.<List<Object>>as(a.get("goods"))) {
					Map<String, Object> g = byId("goods", id);
					goods.add(map("id", str(g, "id"), "logo", str(g, "logo"), "name", str(g, "name"), "price", str(g, "price"), "old_price", str(g, "old_price")));
				}
				albums.add(map("id", str(a, "id"), "name", str(a, "name"), "logo", str(a, "logo"), "desc", str(a, "desc"), "goods", goods));
			}
			return ok(albums);
		});
		on("notification/newsystem", r -> {
			String me = str(r.user(), "id");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : table("messages")) if (str(m, "user_id").isEmpty() || str(m, "user_id").equals(me)) mine.add(m);
			mine.sort(Comparator.comparing((Map<String, Object> m) -> Long.parseLong(str(m, "create_time"))).reversed());
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> m : page(mine, r, 10)) {
				Map<String, Object> n = map("datetime", time(m.get("create_time"), "yyyy-MM-dd HH:mm"));
				for (String k : new String[] { "id", "subject", "content", "to_url", "post_id", "comment_id", "create_time", "is_read" }) n.put(k, str(m, k));
				out.add(n);
			}
			return ok(map("notification", out));
		});
	}

	private static Map<String, Object> profile(Map<String, Object> u) {
		Map<String, Object> p = map("logo", str(u, "logo"), "domain", str(u, "domain"));
		for (String k : PROFILE) p.put(k, str(u, k));
		return p;
	}
}
