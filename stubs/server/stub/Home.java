// Stand-in backend (stubs/server): the home area's endpoints. Stands in for the daily-posts service: the
// tab badges' counts of the signed-in user (notification/num), the posts by category, paged (posts), a
// post's like state and likes (posts/check, posts/ajax_like), its comments and their likes (posts/comments,
// posts/ajax_comment, posts/ajax_likecomment), and a user's page: profile with posts (domain/posts?domain=D
// and domain/posts/D) and topics, paged, with pictures as {url, tags[{name}]} (domain/topic).
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Home implements Server.Area {
	private static final int PAGE = 10;

	@Override
	public void register() {
		on("notification/num", r -> {
			Map<String, Object> u = r.user();
			if (u == null) return ok(map("me", 0, "daily", 0, "topic", 0, "home", 0));
			String me = str(u, "id");
			int messages = 0;
			for (Map<String, Object> m : table("messages")) {
				if ((str(m, "user_id").equals(me) || str(m, "user_id").isEmpty()) && str(m, "is_read").equals("0")) messages++;
			}
			// daily and topic: rows the user has not opened; home (the shop tab): the user's cart
			return ok(map("me", messages, "daily", unopened("posts", me), "topic", unopened("topics", me), "home", rows(u, "cart").size()));
		});
		on("posts", r -> {
			Map<String, Object> u = r.user();
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : table("posts")) if (r.p("type").isEmpty() || r.p("type").equals(str(p, "type"))) all.add(p);
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : page(newest(all), r, PAGE)) {
				Map<String, Object> type = find(table("dailytypes"), "domain", str(p, "type"));
				out.add(map("id", str(p, "id"), "title", str(p, "title"), "logo", str(p, "logo"), "like", liked(p, u), "view_num", p.get("views"),
						"ups", rows(p, "likers").size(), "user", person(p.get("user_id")), "group", map("name", str(type, "name"))));
			}
			return ok(out);
		});
		on("posts/check", r -> {
			Map<String, Object> p = post(r.p("id")), u = r.me();
			seen(p, u);
			return ok(map("like", liked(p, u)));
		});
		on("posts/ajax_like", r -> {
			Map<String, Object> p = post(r.p("id"));
			int like = toggle(p, r.me());
			return ok(map("like", like), like == 1 ? "点赞成功" : "已取消点赞");
		});
		on("posts/comments", r -> {
			Map<String, Object> p = post(r.p("id")), u = r.user();
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : newest(rows(p, "comments"))) {
				out.add(map("id", str(c, "id"), "post_id", str(p, "id"), "user_id", str(c, "user_id"), "comments", str(c, "comments"), "commented", str(c, "commented"),
						"datetime", time(c.get("create_time"), "MM-dd HH:mm"), "check", liked(c, u), "likes", String.valueOf(rows(c, "likers").size()),
						"user", person(c.get("user_id"))));
			}
			return ok(map("comment", out));
		});
		on("posts/ajax_comment", r -> {
			Map<String, Object> p = post(r.p("id")), u = r.me();
			String text = r.p("comment").trim();
			if (text.isEmpty()) return fail(500, "评论内容不能为空");
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> other : table("posts")) all.addAll(rows(other, "comments"));
			String id = newId(all);
			rows(p, "comments").add(map("id", id, "user_id", str(u, "id"), "comments", text, "create_time", now(), "likers", new ArrayList<Object>()));
			return ok(map("id", id), "评论成功");
		});
		on("posts/ajax_likecomment", r -> {
			Map<String, Object> c = find(rows(post(r.p("post_id")), "comments"), "id", r.p("post_comment_id"));
			if (c == null) return fail(404, "评论不存在");
			int like = toggle(c, r.me());
			return ok(map("like", like), like == 1 ? "点赞成功" : "已取消点赞");
		});
		on("domain/posts", r -> {
			Map<String, Object> u = owner(r.tail.isEmpty() ? r.p("domain") : r.tail);
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : table("posts")) if (str(p, "user_id").equals(str(u, "id"))) mine.add(p);
			List<Object> posts = new ArrayList<Object>();
			for (Map<String, Object> p : newest(mine)) {
				posts.add(map("id", str(p, "id"), "logo", str(p, "logo"), "title", str(p, "title"), "user", person(u.get("id"))));
			}
			return ok(map("username", str(u, "username"), "brief", str(u, "brief"), "logo", str(u, "logo"), "domain", str(u, "domain"), "posts", posts));
		});
		on("domain/topic", r -> {
			Map<String, Object> u = owner(r.p("domain"));
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : table("topics")) if (str(t, "user_id").equals(str(u, "id"))) mine.add(t);
			List<Object> topics = new ArrayList<Object>();
			for (Map<String, Object> t : page(newest(mine), r, PAGE)) {
				List<Object> pictures = new ArrayList<Object>();
				for (Map<String, Object> pic : rows(t, "pictures")) {
					List<Object> tags = new ArrayList<Object>();
					for (Object tag : Server.<List<Object>>as(pic.get("tags"))) tags.add(map("name", str(byId("tags", tag), "name")));
					pictures.add(map("url", str(pic, "url"), "tags", tags));
				}
				Map<String, Object> circle = byId("circles", t.get("group_id"));
				topics.add(map("id", str(t, "id"), "des", str(t, "des"), "comments", rows(t, "comments").size(), "ups", rows(t, "likers").size(),
						"pic_num", pictures.size(), "datetime", time(t.get("create_time"), "MM-dd HH:mm"), "pictures", pictures,
						"group", map("id", str(circle, "id"), "name", str(circle, "name")), "user", person(u.get("id"))));
			}
			return ok(map("topics", topics));
		});
	}

	private static Map<String, Object> post(String id) {
		Map<String, Object> p = byId("posts", id);
		if (p == null) throw new Server.Reply(fail(404, "文章不存在"));
		return p;
	}

	private static Map<String, Object> owner(String domain) {
		Map<String, Object> u = find(table("users"), "domain", domain);
		if (domain.isEmpty() || u == null) throw new Server.Reply(fail(404, "用户不存在"));
		return u;
	}

	private static int unopened(String table, String user) {
		int n = 0;
		for (Map<String, Object> row : table(table)) if (!rows(row, "readers").contains(user)) n++;
		return n;
	}
}
