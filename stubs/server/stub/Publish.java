// Stand-in backend (stubs/server): publishing a topic. Stands in for the tag service (tag/search lists the tags
// of a type whose name holds the text; tag/ajax_add makes one, or answers the one of that name and type) and for
// topic/ajax_new, which makes a topic of the user's uploaded keys (each picture's url is its key under Server.IMG)
// first in "topics"; a user's first topic earns a coupon of rule "publish" (is_package 1).
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Publish implements Server.Area {
	@Override
	public void register() {
		on("tag/search", r -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : table("tags")) {
				if ((!r.has("type") || str(t, "type").equals(r.p("type"))) && str(t, "name").toLowerCase().contains(r.p("q").trim().toLowerCase())) {
					found.add(map("id", str(t, "id"), "name", str(t, "name")));
				}
			}
			return ok(page(found, r, 20));
		});
		on("tag/ajax_add", r -> {
			r.me();
			String name = r.p("q").trim();
			if (name.isEmpty()) return fail(500, "请输入标签");
			Map<String, Object> tag = null;
			for (Map<String, Object> t : table("tags")) if (str(t, "name").equals(name) && str(t, "type").equals(r.p("type"))) tag = t;
			if (tag == null) {
				tag = map("id", newId(table("tags")), "name", name, "type", r.p("type"));
				table("tags").add(tag);
			}
			return ok(map("id", str(tag, "id"), "name", name));
		});
		on("topic/ajax_new", r -> {
			Map<String, Object> me = r.me();
			if (r.p("des").trim().isEmpty()) return fail(500, "说点什么吧");
			if (byId("circles", r.p("group_id")) == null) return fail(500, "请选择圈子");
			Map<String, Object> uploads = as(db.get("uploads"));
			List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : Server.<List<Map<String, Object>>>as(Json.parse(r.p("pictures").isEmpty() ? "[]" : r.p("pictures")))) {
				if (!uploads.containsKey(str(p, "url"))) return fail(500, "图片上传失败");
				List<Object> tags = new ArrayList<Object>();
				for (Object t : p.get("tags") instanceof List ? (List<?>) p.get("tags") : new ArrayList<Object>()) if (byId("tags", t) != null) tags.add(String.valueOf(t));
				pictures.add(map("url", IMG + str(p, "url"), "tags", tags));
			}
			if (pictures.isEmpty()) return fail(500, "请选择图片");
			boolean first = find(table("topics"), "user_id", me.get("id")) == null;
			Map<String, Object> topic = map("id", newId(table("topics")), "group_id", r.p("group_id"), "user_id", str(me, "id"), "des", r.p("des"), "create_time", now(),
					"views", 0, "likers", new ArrayList<Object>(), "pictures", pictures, "comments", new ArrayList<Object>());
			table("topics").add(0, topic);
			if (first) {
				List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> u : table("users")) if (u.get("coupons") instanceof List) all.addAll(Server.<List<Map<String, Object>>>as(u.get("coupons")));
				Map<String, Object> rule = byId("coupon_rules", "publish");
				rows(me, "coupons").add(map("id", newId(all), "rule", "publish", "amount", str(rule, "amount"), "restriction", str(rule, "restriction"), "state", "1",
						"create_time", now(), "expire_time", now() + ((Number) rule.get("days")).longValue() * 86400));
			}
			return ok(map("id", topic.get("id"), "is_package", first ? 1 : 0));
		});
	}
}
