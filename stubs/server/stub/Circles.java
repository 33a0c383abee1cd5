// Stand-in backend (stubs/server): the circles' endpoints. Stands in for the app's servers on circles and their
// topics: the topic feed (topic/index), all circles (group/all), a circle's page (group/id/ID, newest or
// order=hot), a topic's like (topic/check, topic/ajax_like) and its comments (topic/comments/ID, topic/ajax_reply,
// topic/ajax_likecomment). Topics and their comments live in the seed's "topics" table; lists go newest first.
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Circles implements Server.Area {
	/** Topics a page. */
	private static final int LIMIT = 5;

	@Override
	public void register() {
		on("topic/index", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> t : page(newest(table("topics")), r, LIMIT)) {
				Map<String, Object> m = topic(t, r.user());
				List<Object> pictures = new ArrayList<Object>();
				for (Map<String, Object> p : rows(t, "pictures")) {
					List<Object> tags = new ArrayList<Object>();
					for (Object tag : Server.<List<Object>>as(p.get("tags"))) tags.add(map("name", str(byId("tags", tag), "name")));
					pictures.add(map("url", str(p, "url"), "tags", tags));
				}
				Map<String, Object> group = byId("circles", t.get("group_id"));
				m.put("pictures", pictures);
				m.put("group", map("id", str(group, "id"), "name", str(group, "name")));
				out.add(m);
			}
			return ok(out);
		});
		on("group/all", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : table("circles")) out.add(map("id", str(c, "id"), "name", str(c, "name"), "brief", str(c, "brief"), "logo", str(c, "logo")));
			return ok(out);
		});
		on("group/id", r -> {
			Map<String, Object> c = byId("circles", r.id());
			if (c == null) return fail(404, "圈子不存在");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : newest(table("topics"))) if (str(t, "group_id").equals(str(c, "id"))) mine.add(t);
			if (r.p("order").equals("hot")) mine.sort(Comparator.comparingInt((Map<String, Object> t) -> rows(t, "likers").size() + rows(t, "comments").size()).reversed());
			List<Object> topics = new ArrayList<Object>();
			for (Map<String, Object> t : page(mine, r, LIMIT)) {
				Map<String, Object> m = topic(t, r.user());
				List<Object> pictures = new ArrayList<Object>();
				for (Map<String, Object> p : rows(t, "pictures")) pictures.add(str(p, "url"));
				m.put("pictures", pictures);
				topics.add(m);
			}
			return ok(map("id", str(c, "id"), "name", str(c, "name"), "brief", str(c, "brief"), "logo", str(c, "logo"), "topics", topics));
		});
		on("topic/check", r -> {
			Map<String, Object> me = r.me(), t = found(r.p("id"));
			seen(t, me);
			return ok(map("like", liked(t, me)));
		});
		on("topic/ajax_like", r -> {
			Map<String, Object> me = r.me();
			return ok(map("like", toggle(found(r.p("id")), me)));
		});
		on("topic/comments", r -> {
			Map<String, Object> me = r.user();
			Map<String, Object> t = found(r.id());
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : newest(rows(t, "comments"))) {
				out.add(map("id", str(c, "id"), "topic_id", str(t, "id"), "user_id", str(c, "user_id"), "comments", str(c, "comments"), "status", str(c, "status"),
						"create_time", c.get("create_time"), "datetime", time(c.get("create_time"), "yyyy-MM-dd HH:mm"),
						"check", me != null && rows(c, "likers").contains(me.get("id")) ? 1 : 0, "likes", rows(c, "likers").size(), "person", person(c.get("user_id"))));
			}
			return ok(out);
		});
		on("topic/ajax_reply", r -> {
			Map<String, Object> me = r.me();
			Map<String, Object> t = found(r.p("id"));
			if (r.p("comment").trim().isEmpty()) return fail(500, "评论内容不能为空");
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> each : table("topics")) all.addAll(rows(each, "comments"));
			String id = newId(all);
			rows(t, "comments").add(map("id", id, "user_id", me.get("id"), "comments", r.p("comment"), "create_time", now(), "status", "1", "likers", new ArrayList<Object>()));
			return ok(map("id", id), "评论成功");
		});
		on("topic/ajax_likecomment", r -> {
			Map<String, Object> me = r.me();
			Map<String, Object> c = find(rows(found(r.p("topic_id")), "comments"), "id", r.p("id"));
			if (c == null) return fail(404, "评论不存在");
			int like = toggle(c, me);
			return ok(map("like", like), like == 1 ? "点赞成功" : "已取消点赞");
		});
	}

	/** The topic of that id; an unknown one answers at once. */
	private static Map<String, Object> found(String id) {
		Map<String, Object> t = byId("topics", id);
		if (t == null) throw new Server.Reply(fail(404, "话题不存在"));
		return t;
	}

	/** A topic's fields that both lists give, with like (1 or 0) for the signed-in user. */
	private static Map<String, Object> topic(Map<String, Object> t, Map<String, Object> me) {
		List<Map<String, Object>> likers = rows(t, "likers");
		return map("id", str(t, "id"), "des", str(t, "des"), "views", t.containsKey("views") ? t.get("views") : 0,
				"ups", likers.size(), "like", liked(t, me), "pic_num", rows(t, "pictures").size(),
				"datetime", time(t.get("create_time"), "yyyy-MM-dd HH:mm"), "user", person(t.get("user_id")));
	}
}
