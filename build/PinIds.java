import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes res/values/public.xml and ids.xml: each resource that exists in res (args[0]) keeps the id
 * that the first commit's R.java (args[1]) gives it, so aapt makes exactly those ids.
 */
public class PinIds {
	private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)");
	private static final Pattern INT = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(\\d+)\\s*;");
	private static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|attr|string-array|array|integer|bool)\\s+name=\"([\\w.]+)\"");
	private static final Pattern ITEM = Pattern.compile("<item\\s+(?:name=\"(\\w+)\"\\s+type=\"(\\w+)\"|type=\"(\\w+)\"\\s+name=\"(\\w+)\")");
	private static final Pattern ID = Pattern.compile("@\\+?id/(\\w+)");

	public static void main(String[] args) throws Exception {
		Map<String, Long> given = new TreeMap<String, Long>();
		String type = "";
		for (String line : Files.readAllLines(new File(args[1]).toPath())) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
			}
			Matcher m = INT.matcher(line);
			if (m.find() && !type.equals("styleable")) {
				given.put(type + "/" + m.group(1), Long.parseLong(m.group(2)));
			}
		}
		TreeSet<String> found = new TreeSet<String>();
		TreeSet<String> ids = new TreeSet<String>();
		File[] dirs = new File(args[0]).listFiles();
		for (File dir : dirs) {
			String kind = dir.getName().replaceAll("-.*", "");
			for (File f : dir.listFiles()) {
				String name = f.getName();
				if (name.equals("public.xml") || name.equals("ids.xml")) {
					continue;
				}
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				if (kind.equals("values")) {
					Matcher m = VALUE.matcher(text);
					while (m.find()) {
						String t = m.group(1).equals("string-array") ? "array" : m.group(1);
						found.add(t + "/" + m.group(2));
					}
					Matcher i = ITEM.matcher(text);
					while (i.find()) {
						found.add(i.group(2) != null ? i.group(2) + "/" + i.group(1) : i.group(3) + "/" + i.group(4));
					}
				} else {
					found.add(kind + "/" + name.substring(0, name.indexOf('.')));
				}
				Matcher m = ID.matcher(text);
				while (m.find()) {
					ids.add(m.group(1));
				}
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/PinIds.java from R.java: do not edit. -->\n<resources>\n");
		StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by build/PinIds.java from R.java: do not edit. -->\n<resources>\n");
		for (String id : ids) {
			found.add("id/" + id);
			idx.append("\t<item type=\"id\" name=\"").append(id).append("\"/>\n");
		}
		for (String r : found) {
			Long v = given.get(r.replace('.', '_'));
			if (v == null) {
				System.err.println("not in R.java: " + r);
				System.exit(1);
			}
			String[] p = r.split("/");
			pub.append("\t<public type=\"").append(p[0]).append("\" name=\"").append(p[1]).append("\" id=\"0x").append(Long.toHexString(v)).append("\"/>\n");
		}
		File values = new File(args[0], "values");
		Files.write(new File(values, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(values, "ids.xml").toPath(), (idx + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}
}
