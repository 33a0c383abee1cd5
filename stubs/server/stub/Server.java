// Stand-in backend (stubs/server): stands in for the app's servers (every host in stubs/hosts) and for
// Qiniu's upload host. A JDK HttpServer on port 80, an HttpsServer on 443 and a plain socket on Qiniu's
// upload port 8888, bound to the address that the hosts file (system property jdk.net.hosts.file, else
// stubs/hosts) gives. Its key is made with keytool at the first start into the keystore of system property
// stubs.keystore. The state lives in memory, loaded from stubs/seed.json. Every class of this package that
// implements Area adds its endpoints with on(path, handler); a handler's answer is a Map or List (sent as
// JSON), a String (HTML) or a byte[] (PNG), always with HTTP 200. Start it alone (from the project's folder,
// after mvn test-compile) with: java -cp target/test-classes stub.Server
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
	/** One area's endpoints: register() calls on(path, handler) for each. */
	public interface Area {
		void register();
	}

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** Thrown by a handler to answer with body at once. */
	public static class Reply extends RuntimeException {
		final Object body;

		public Reply(Object body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	/** Where images live: img/<name> serves an uploaded key's bytes, or a small PNG. */
	public static final String IMG = "http://www.shop.example/img/";
	private static final String PASSWORD = "changeit";
	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	/** The whole state: the seed's tables by name, changed by the calls. */
	public static Map<String, Object> db;
	private static String address;

	private Server() {
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** Starts the one server of this JVM, once. */
	public static synchronized void start() throws Exception {
		if (address != null) return;
		reset();
		String[] classes = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath().resolve("stub").toFile().list();
		Arrays.sort(classes);
		for (String f : classes) {
			Class<?> c = f.endsWith(".class") && !f.contains("$") ? Class.forName("stub." + f.replace(".class", "")) : Object.class;
			if (Area.class.isAssignableFrom(c) && !c.isInterface()) ((Area) c.getDeclaredConstructor().newInstance()).register();
		}
		List<String> names = new ArrayList<String>();
		String ip = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
			String[] t = line.replaceAll("#.*", "").trim().split("\\s+");
			if (t.length < 2) continue;
			if (ip == null) ip = t[0];
			names.addAll(Arrays.asList(t).subList(1, t.length));
		}
		InetAddress at = InetAddress.getByName(ip == null ? "127.0.0.1" : ip);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(at, 443), 100);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl(names)));
		for (HttpServer s : new HttpServer[] {HttpServer.create(new InetSocketAddress(at, 80), 100), https}) {
			s.createContext("/", Server::serve);
			s.setExecutor(Executors.newCachedThreadPool(Server::daemon));
			s.start();
		}
		ServerSocket upload = new ServerSocket(8888, 100, at);
		daemon(() -> {
			while (true) {
				try (Socket s = upload.accept()) {
					upload(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		address = at.getHostAddress();
		System.out.println("[stub] stand-in backend on " + address + ", ports 80, 443 and 8888");
	}

	/** A key for every host name, made by keytool unless the keystore already covers them all. */
	private static SSLContext ssl(List<String> names) throws Exception {
		File file = new File(System.getProperty("stubs.keystore", "target/stubs-keystore.jks"));
		X509Certificate cert = file.exists() ? (X509Certificate) keyStore(file).getCertificate("stub") : null;
		List<String> covered = new ArrayList<String>();
		if (cert != null && cert.getSubjectAlternativeNames() != null) for (List<?> san : cert.getSubjectAlternativeNames()) covered.add(String.valueOf(san.get(1)));
		if (!covered.containsAll(names)) {
			file.delete();
			file.getAbsoluteFile().getParentFile().mkdirs();
			StringBuilder san = new StringBuilder("SAN=dns:localhost");
			for (String n : names) san.append(",dns:").append(n);
			new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-keystore", file.getPath(), "-storepass", PASSWORD,
					"-keypass", PASSWORD, "-alias", "stub", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=stand-in backend", "-ext", san.toString())
					.inheritIO().start().waitFor();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore(file), PASSWORD.toCharArray());
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(keys.getKeyManagers(), null, null);
		return c;
	}

	private static KeyStore keyStore(File file) throws Exception {
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, PASSWORD.toCharArray());
		}
		return store;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	}

	private static void serve(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		if (!(ex instanceof HttpsExchange) && ("&" + ex.getRequestURI().getRawQuery() + "&" + body).matches("(?s).*&(hash|password)=.*")) cleartext(ex.getRequestURI());
		if (down(ex.getRequestURI())) {
			ex.sendResponseHeaders(500, -1);
			ex.close();
			return;
		}
		Object out = answer(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders().getFirst("Content-Type"), body.toByteArray());
		byte[] b = bytes(out);
		ex.getResponseHeaders().set("Content-Type", type(out));
		// no keep-alive: a pooled connection that the server closes while idle would fail its next request over TLS
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** One request on Qiniu's upload port, in plain HTTP/1.1: Qiniu's SDK reads the header X-Reqid in that case, which HttpServer would change. */
	private static void upload(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
		String[] request = line(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String h = line(in); !h.isEmpty(); h = line(in)) headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
		byte[] body = new byte[Integer.parseInt(headers.containsKey("content-length") ? headers.get("content-length") : "0")];
		in.readFully(body);
		boolean down = down(new URI(request[1]));
		Object out = down ? "" : answer(request[0], new URI(request[1]), headers.get("content-type"), body);
		byte[] b = bytes(out);
		OutputStream o = s.getOutputStream();
		o.write(("HTTP/1.1 " + (down ? "500 Internal Server Error" : "200 OK") + "\r\nContent-Type: " + type(out) + "\r\nX-Reqid: " + Long.toHexString(System.nanoTime()) + "\r\nContent-Length: " + b.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		o.write(b);
		o.flush();
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') b.append((char) c);
		return b.toString();
	}

	private static Object answer(String method, URI uri, String type, byte[] body) {
		try {
			return dispatch(new Req(method, uri.getPath(), uri.getRawQuery(), type, body));
		} catch (Exception e) {
			e.printStackTrace();
			return fail(500, String.valueOf(e));
		}
	}

	private static byte[] bytes(Object out) {
		return out instanceof byte[] ? (byte[]) out : (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
	}

	private static String type(Object out) {
		return out instanceof byte[] ? "image/png" : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
	}

	/** The handler of the longest registered path that the request's path starts with, whole parts only. */
	static Object dispatch(Req r) throws Exception {
		for (String p = r.path;; p = p.substring(0, p.lastIndexOf('/'))) {
			Handler h = routes.get(p);
			if (h != null) {
				r.tail = r.path.substring(p.length()).replaceFirst("^/", "");
				synchronized (Server.class) {
					try {
						return h.handle(r);
					} catch (Reply e) {
						return e.body;
					}
				}
			}
			if (p.indexOf('/') < 0) break;
		}
		System.out.println("[stub] no endpoint for " + r.method + " /" + r.path);
		return fail(404, "no endpoint /" + r.path);
	}

	public static void on(String path, Handler h) {
		if (routes.put(path, h) != null) throw new IllegalStateException("two handlers for " + path);
	}

	/** Reloads the state from the seed. Seed entries "ends_in": seconds get "end_time": now plus those seconds. */
	public static synchronized void reset() throws IOException {
		Map<String, Object> seed = as(Json.parse(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8)));
		stamp(seed, now());
		seed.put("down", new ArrayList<Object>());
		db = seed;
	}

	/** Whether a test made requests for this address's path fail. */
	private static boolean down(URI uri) {
		return ((List<?>) get("down")).contains(uri.getPath().replaceAll("^/+|/+$", ""));
	}

	/** For tests: from now on, requests for this path (outer slashes stripped) fail with HTTP 500, as a server error. */
	public static synchronized void down(String path) {
		Server.<List<Object>>as(db.get("down")).add(path);
	}

	private static void stamp(Object o, long now) {
		if (o instanceof Map) {
			Map<String, Object> m = as(o);
			if (m.get("ends_in") instanceof Number) m.put("end_time", now + ((Number) m.get("ends_in")).longValue());
			for (Object v : m.values()) stamp(v, now);
		} else if (o instanceof List) {
			for (Object v : (List<?>) o) stamp(v, now);
		}
	}

	/** Keeps, under "cleartext", each request that sent a hash or password over plain HTTP. */
	private static synchronized void cleartext(URI uri) {
		Server.<List<Object>>as(db.computeIfAbsent("cleartext", k -> new ArrayList<Object>())).add(uri.toString());
	}

	/** For tests: the state at a path of keys, list indexes and key=value picks, e.g. "users/phone=13800138000/cart/0". */
	public static synchronized Object get(String path) {
		Object o = db;
		for (String k : path.split("/")) {
			if (o instanceof Map) o = ((Map<?, ?>) o).get(k);
			else if (o instanceof List && k.contains("=")) o = find(Server.<List<Map<String, Object>>>as(o), k.substring(0, k.indexOf('=')), k.substring(k.indexOf('=') + 1));
			else if (o instanceof List) o = ((List<?>) o).get(Integer.parseInt(k));
			else return null;
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	public static <T> T as(Object o) {
		return (T) o;
	}

	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	public static Map<String, Object> ok(Object result) {
		return ok(result, "");
	}

	public static Map<String, Object> ok(Object result, String text) {
		return map("code", 200, "error_text", text, "result", result);
	}

	public static Map<String, Object> fail(Object code, String text) {
		return map("code", code, "error_text", text, "result", map());
	}

	/** The top-level table of that name (made empty when missing). */
	public static List<Map<String, Object>> table(String name) {
		return rows(db, name);
	}

	/** The list under key in owner (made empty when missing), e.g. rows(user, "cart"). */
	public static List<Map<String, Object>> rows(Map<String, Object> owner, String key) {
		if (!(owner.get(key) instanceof List)) owner.put(key, new ArrayList<Object>());
		return as(owner.get(key));
	}

	/** The first row whose key has that value (compared as text), or null. */
	public static Map<String, Object> find(Collection<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> m : rows) if (String.valueOf(value).equals(String.valueOf(m.get(key)))) return m;
		return null;
	}

	public static Map<String, Object> byId(String table, Object id) {
		return find(table(table), "id", id);
	}

	/** One more than the largest numeric id of the rows. */
	public static String newId(List<Map<String, Object>> rows) {
		long max = 0;
		for (Map<String, Object> m : rows) {
			try {
				max = Math.max(max, Long.parseLong(str(m, "id")));
			} catch (NumberFormatException e) {
				// not a number: takes no part
			}
		}
		return String.valueOf(max + 1);
	}

	/** The value as text, "" when absent. */
	public static String str(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Unix seconds as text in the pattern, e.g. time(row.get("create_time"), "yyyy-MM-dd HH:mm"). */
	public static String time(Object seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(String.valueOf(seconds)) * 1000));
	}

	/** The part of the rows that the request's page (from 1) and limit parameters ask for. */
	public static <T> List<T> page(List<T> all, Req r, int limit) {
		limit = r.i("limit", limit);
		int from = Math.min(all.size(), Math.max(0, (r.i("page", 1) - 1) * limit));
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + limit)));
	}

	/** The rows by create_time, then id, newest first. */
	public static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		out.sort(Comparator.comparingLong((Map<String, Object> m) -> Long.parseLong(str(m, "create_time"))).thenComparingLong(m -> Long.parseLong(str(m, "id"))).reversed());
		return out;
	}

	/** 1 when the user is among the row's likers, else 0 (also for nobody). */
	public static int liked(Map<String, Object> row, Map<String, Object> user) {
		return user != null && rows(row, "likers").contains(user.get("id")) ? 1 : 0;
	}

	/** Adds the user to the row's likers or takes them out; the new state, 1 or 0. */
	public static int toggle(Map<String, Object> row, Map<String, Object> user) {
		List<Object> likers = as(rows(row, "likers"));
		if (likers.remove(user.get("id"))) return 0;
		likers.add(user.get("id"));
		return 1;
	}

	/** Marks the row as opened by the user (the badges of notification/num count rows a user hasn't opened). */
	public static void seen(Map<String, Object> row, Map<String, Object> user) {
		List<Object> readers = as(rows(row, "readers"));
		if (!readers.contains(user.get("id"))) readers.add(user.get("id"));
	}

	/** A user as the replies embed one: id, username, logo and domain; null once the user is gone. */
	public static Map<String, Object> person(Object userId) {
		Map<String, Object> u = byId("users", userId);
		if (u == null) return null;
		return map("id", str(u, "id"), "username", str(u, "username"), "logo", str(u, "logo"), "domain", str(u, "domain"));
	}

	/** The SMS gateway's stand-in: makes a code for the phone, keeps it (tests read "sms/<phone>") and prints it. */
	public static String sendSms(String phone) {
		String code = String.valueOf(1000 + new Random().nextInt(9000));
		Server.<Map<String, Object>>as(db.get("sms")).put(phone, code);
		System.out.println("[stub] SMS to " + phone + ": 验证码 " + code);
		return code;
	}

	/** Whether code is the last one sent to the phone. */
	public static boolean smsOk(String phone, String code) {
		return !code.isEmpty() && code.equals(Server.<Map<String, Object>>as(db.get("sms")).get(phone));
	}
}
