/*
 * Compares two R.java-style files and fails the build when their ids disagree. read turns each
 * file into a map from "type.name" to numeric id, and main checks every entry parsed from args[0]
 * against the map from args[1]. Each mismatch prints one line to standard error, and any mismatch
 * ends the run with exit status 1.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Fails the build when an id that aapt gave (args[0]) differs from the first commit's R.java (args[1]). */
public class CheckIds {
	private static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)");
	private static final Pattern INT = Pattern.compile("\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");

	static Map<String, Long> read(String path) throws Exception {
		Map<String, Long> ids = new HashMap<String, Long>();
		// Holds the most recent "class X" header; each int field after it is keyed under that type
		// until the next header.
		String type = "";
		for (String line : Files.readAllLines(Paths.get(path))) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
			}
			Matcher m = INT.matcher(line);
			// Ints inside the styleable class are left out of the map.
			if (m.find() && !type.equals("styleable")) {
				String v = m.group(2);
				// Hex and decimal both become a long, e.g. "0x7f020001" is cut to "7f020001" and
				// parsed base 16.
				ids.put(type + "." + m.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
			}
		}
		return ids;
	}

	public static void main(String[] args) throws Exception {
		Map<String, Long> made = read(args[0]);
		Map<String, Long> given = read(args[1]);
		int bad = 0;
		for (Map.Entry<String, Long> e : made.entrySet()) {
			Long want = given.get(e.getKey());
			// A key absent from args[1] gives want == null, which also counts as bad; keys found
			// only in args[1] are never checked.
			if (!e.getValue().equals(want)) {
				System.err.println("R." + e.getKey() + ": aapt gave 0x" + Long.toHexString(e.getValue()) + ", R.java has " + (want == null ? "none" : "0x" + Long.toHexString(want)));
				bad++;
			}
		}
		if (bad > 0) {
			System.err.println(bad + " resource ids differ from R.java");
			System.exit(1);
		}
		System.out.println("resource ids: " + made.size() + " match R.java");
	}
}
