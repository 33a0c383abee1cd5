// Stand-in backend (stubs/server): one request to it. Query and form parameters (urlencoded or multipart)
// are merged, the form winning; time, from, debug, signature and nonce are left out.
package stub;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
	private static final List<String> IGNORED = Arrays.asList("time", "from", "debug", "signature", "nonce");

	public final String method;
	/** The path without its outer slashes, e.g. "group/id/12". */
	public final String path;
	/** What follows the registered path, e.g. "12" for a handler on "group/id". */
	public String tail = "";
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Multipart parts that carry a file name. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	Req(String method, String path, String query, String type, byte[] body) {
		this.method = method;
		this.path = path.replaceAll("^/+|/+$", "");
		form(query);
		type = type == null ? "" : type;
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
		else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
	}

	/** The parameter's value, or "" when it is absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	public int i(String name, int otherwise) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The id: the first part of the tail (as in group/id/12), else the id parameter. */
	public String id() {
		return tail.isEmpty() ? p("id") : tail.split("/")[0];
	}

	/** The signed-in user of the hash parameter, or null: "" and "123" mean anonymous. */
	public Map<String, Object> user() {
		String hash = p("hash");
		return hash.isEmpty() || hash.equals("123") ? null : Server.find(Server.table("users"), "hash", hash);
	}

	/** The signed-in user; without one the answer is the app's not-signed-in reply. */
	public Map<String, Object> me() {
		Map<String, Object> u = user();
		if (u == null) throw new Server.Reply(Server.fail("HTTP_ERROR_STATUS_NOT_LOGIN", "请登录"));
		return u;
	}

	private void put(String k, String v) {
		if (!IGNORED.contains(k)) params.put(k, v);
	}

	private void form(String text) {
		if (text == null) return;
		for (String kv : text.split("&")) {
			int eq = kv.indexOf('=');
			if (!kv.isEmpty()) put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int at = indexOf(body, sep, 0), next; at >= 0; at = next) {
			next = indexOf(body, sep, at + sep.length);
			int head = indexOf(body, blank, at);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			String name = attribute(headers, "name"), file = attribute(headers, "filename");
			if (file != null) files.put(name, data);
			else if (name != null) put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer: for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}
}
