// Stand-in backend (stubs/server): the base endpoints. Stands in for Qiniu's upload host (its form upload:
// a multipart POST of token, key and file, answered with {"key","hash"}) and the app's upload token
// (token/qiniu), the image host (img/<name>, with the app's size suffixes such as _3w40h40), the pages
// behind webview/*, help/* and event/aboutevent, and the SMS gateway (sms/send).
package stub;

import static stub.Server.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class Base implements Server.Area {
	@Override
	public void register() {
		on("token/qiniu", r -> {
			r.me();
			String policy = Json.write(map("scope", "splash", "deadline", now() + 3600));
			String token = "stub:" + Long.toHexString(new Random().nextLong()) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
			Server.<List<Object>>as(db.get("tokens")).add(token);
			return ok(map("token", token));
		});
		on("", r -> {
			byte[] file = r.files.get("file");
			if (!Server.<List<Object>>as(db.get("tokens")).contains(r.p("token"))) return map("error", "bad token");
			if (file == null) return map("error", "no file");
			byte[] etag = new byte[21];
			etag[0] = 0x16;
			System.arraycopy(MessageDigest.getInstance("SHA-1").digest(file), 0, etag, 1, 20);
			String hash = Base64.getUrlEncoder().encodeToString(etag);
			String key = r.has("key") ? r.p("key") : hash;
			Server.<Map<String, Object>>as(db.get("uploads")).put(key, file);
			return map("key", key, "hash", hash);
		});
		on("img", r -> {
			String name = r.tail.replaceFirst("_\\d+w\\d+h\\d+$", "");
			Object uploaded = Server.<Map<String, Object>>as(db.get("uploads")).get(name);
			if (uploaded != null) return uploaded;
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
			for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		});
		on("webview", r -> {
			String[] kind = r.tail.split("/");
			String table = kind[0].equals("archive") ? "posts" : kind[0].equals("topic") ? "topics" : kind[0].equals("event") ? "events" : kind[0];
			List<Map<String, Object>> rows = as(db.get(table));
			Map<String, Object> m = rows == null ? null : find(rows, "id", kind.length > 1 ? kind[1] : r.p("id"));
			if (m == null) return page("没有找到", "/" + r.path, "");
			StringBuilder more = new StringBuilder();
			// an event's page links to the app's share popup by the event's key, quasato://sharepackage/KEY for a red-packet event
			if (table.equals("events")) more.append("<a href=\"quasato://").append(m.containsKey("red_packet") ? "sharepackage" : "share").append('/').append(str(m, "id")).append("\">分享</a>");
			for (String logo : new String[] {str(m, "logo"), str(m, "wide_logo")}) if (!logo.isEmpty()) more.append("<img src=\"").append(logo).append("\">");
			List<Map<String, Object>> pictures = as(m.get("pictures"));
			for (int i = 0; pictures != null && i < pictures.size(); i++) more.append("<img src=\"").append(str(pictures.get(i), "url")).append("\">");
			return page(first(m, "title", "name", "des"), first(m, "content", "desc", "reason", "share_desc"), more.toString());
		});
		on("help/standard", r -> page("社区规范", "尊重他人，分享真实的好物和生活；不发布广告、违法或侵权的内容。", ""));
		on("help/service", r -> page("服务条款", "使用本应用即表示同意本条款：账号由本人保管，订单以付款后的确认为准。", ""));
		on("help/privacy", r -> page("隐私条款", "我们只收集提供服务所需的信息，如手机号和收货地址，不会提供给第三方。", ""));
		on("event/aboutevent", r -> page("活动", "邀请好友注册并下单，你和好友各得一个现金红包。", ""));
		on("sms/send", r -> {
			String phone = r.p("phone");
			if (!phone.matches("1\\d{10}")) return fail(500, "请输入正确的手机号");
			boolean known = find(table("users"), "phone", phone) != null;
			if (r.p("type").equals("p") != known) return fail(500, known ? "该手机号已注册" : "该手机号未注册");
			sendSms(phone);
			return ok(map(), "验证码已发送");
		});
	}

	/** A plain HTML page with its title as the title and heading, then its text and more. */
	private static String page(String title, String text, String more) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p>" + more + "</body></html>";
	}

	private static String first(Map<String, Object> m, String... keys) {
		for (String k : keys) if (!str(m, k).isEmpty()) return str(m, k);
		return "";
	}
}
