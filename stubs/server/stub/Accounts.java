// Stand-in backend (stubs/server): accounts. Stands in for sign-up with an SMS code (signup/withcode), sign-in by
// phone and password (signin/index/phone) and through Weibo, QQ or WeChat (signin/weibo|qq|wechat: the platform's
// user id, data.uid, finds the account, else one with no phone is made), the activity count (user/activity),
// binding a phone to the signed-in account with the bind coupon (setting/phone) and a password reset with an SMS
// code (password/ajax_resetpassword). A sign-in binds the device's push registration id (register_ids) to the account.
package stub;

import static stub.Server.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Accounts implements Server.Area {
	@Override
	public void register() {
		on("signup/withcode", r -> {
			String phone = r.p("phone"), name = r.p("username").trim();
			if (!smsOk(phone, r.p("code"))) return fail(500, "验证码错误");
			if (find(table("users"), "phone", phone) != null) return fail(500, "该手机号已注册");
			if (name.isEmpty() || find(table("users"), "username", name) != null) return fail(500, "用户名已经被占用");
			if (r.p("password").length() < 6) return fail(500, "密码长度不能小于6位");
			Map<String, Object> u = newUser(name, phone);
			u.put("password", r.p("password"));
			used(phone);
			return ok(map("hash", u.get("hash"), "domain", u.get("domain"), "logo", u.get("logo")));
		});
		on("signin/index/phone", r -> {
			Map<String, Object> u = find(table("users"), "phone", r.p("phone"));
			if (u == null || r.p("password").isEmpty() || !r.p("password").equals(str(u, "password"))) return fail(400, "账号或密码有误");
			push(u, r);
			return ok(map("hash", u.get("hash"), "domain", u.get("domain"), "logo", u.get("logo"), "username", u.get("username"), "brief", u.get("brief")));
		});
		for (String platform : new String[] {"weibo", "qq", "wechat"}) {
			on("signin/" + platform, r -> {
				Map<String, Object> data = as(Json.parse(r.p("data").isEmpty() ? "{}" : r.p("data")));
				String uid = str(data, "uid");
				if (uid.isEmpty() || r.p("token").isEmpty()) return fail(500, "授权失败");
				Map<String, Object> u = find(table("users"), platform, uid);
				if (u == null) {
					String name = str(data, "nickname");
					u = newUser(find(table("users"), "username", name) == null ? name : name + newId(table("users")), "");
					u.put(platform, uid);
				}
				u.put(platform + "_token", r.p("token"));
				push(u, r);
				Map<String, Object> out = map();
				for (String k : new String[] {"username", "domain", "hash", "logo", "brief", "sex", "city", "birthday", "mode", "is_phone_v"}) out.put(k, str(u, k));
				return ok(out);
			});
		}
		on("user/activity", r -> {
			table("activity").add(map("user_id", str(r.user(), "id"), "handset", r.p("handset"), "version", r.p("version"), "time", now()));
			return ok(map());
		});
		on("setting/phone", r -> {
			Map<String, Object> u = r.me();
			String phone = r.p("phone");
			if (!phone.matches("1\\d{10}")) return fail(400, "请输入正确的手机号");
			if (r.p("code").isEmpty()) return fail(400, "验证码不能为空");
			if (!str(u, "phone").isEmpty()) return fail(400, "该账号已绑定手机号");
			if (find(table("users"), "phone", phone) != null) return fail(400, "该手机号已被其他账号绑定");
			u.put("phone", phone);
			u.put("is_phone_v", "1");
			Map<String, Object> rule = byId("coupon_rules", "bind");
			List<Map<String, Object>> coupons = rows(u, "coupons");
			coupons.add(map("id", newId(coupons), "rule", "bind", "amount", str(rule, "amount"), "restriction", str(rule, "restriction"), "state", "1",
					"create_time", now(), "expire_time", now() + Long.parseLong(str(rule, "days")) * 86400));
			return ok(map("package", map("amount", Integer.parseInt(str(rule, "amount")), "restriction", str(rule, "restriction")), "is_phone_v", "1"), "绑定成功");
		});
		on("password/ajax_resetpassword", r -> {
			String phone = r.p("phone");
			Map<String, Object> u = find(table("users"), "phone", phone);
			if (u == null) return fail(500, "该手机号未注册");
			if (!smsOk(phone, r.p("code"))) return fail(500, "验证码错误");
			if (r.p("password").length() < 6 || !r.p("password").equals(r.p("repassword"))) return fail(500, "两次输入的密码不一致");
			u.put("password", r.p("password"));
			used(phone);
			return ok(map(), "密码已重置，请重新登录");
		});
	}

	private static Map<String, Object> newUser(String name, String phone) {
		List<Map<String, Object>> users = table("users");
		String id = newId(users);
		Map<String, Object> u = map("id", id, "phone", phone, "password", "", "hash", String.format("%016x", new Random().nextLong()), "domain", "u" + id,
				"username", name, "logo", IMG + "u" + id + ".png", "brief", "", "sex", "", "city", "", "birthday", "", "mode", "",
				"is_phone_v", phone.isEmpty() ? "0" : "1", "weibo", "", "wechat", "", "qq", "");
		for (String k : new String[] {"addresses", "coupons", "cart", "orders"}) u.put(k, new ArrayList<Object>());
		users.add(u);
		return u;
	}

	/** Binds the device's push registration id (register_ids) to the account; log-out unbinds it. */
	private static void push(Map<String, Object> u, Req r) {
		List<Object> ids = as(rows(u, "register_ids"));
		if (!r.p("register_ids").isEmpty() && !ids.contains(r.p("register_ids"))) ids.add(r.p("register_ids"));
	}

	/** An SMS code serves once. */
	private static void used(String phone) {
		Server.<Map<String, Object>>as(db.get("sms")).remove(phone);
	}
}
