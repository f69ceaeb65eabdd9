/* Stand-in for outside code (WTP faceted project framework): version strings compared segment by segment,
 * and version expressions ("2.0", "1.0,2.0", "[1.0-3.0)", "*"). */
package org.eclipse.wst.common.project.facet.core.internal;

import java.util.Comparator;

public final class Versions {
	public static final Comparator<String> COMPARATOR = Versions::compare;

	private Versions() {
	}

	public static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String s = i < x.length ? x[i] : "0", t = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Integer.compare(Integer.parseInt(s), Integer.parseInt(t));
			} catch (NumberFormatException e) {
				c = s.compareTo(t);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	/** Whether the version matches the expression; a null or empty expression matches every version. */
	public static boolean matches(String version, String expr) {
		if (expr == null || expr.trim().isEmpty())
			return true;
		for (String item : expr.split(",")) {
			item = item.trim();
			if (item.equals("*"))
				return true;
			if (item.startsWith("[") || item.startsWith("(")) {
				boolean lowIn = item.startsWith("["), highIn = item.endsWith("]");
				String body = item.substring(1, item.endsWith("]") || item.endsWith(")") ? item.length() - 1 : item.length());
				int dash = body.indexOf('-');
				String low = dash < 0 ? body : body.substring(0, dash).trim();
				String high = dash < 0 ? "" : body.substring(dash + 1).trim();
				int cl = compare(version, low);
				boolean ok = lowIn ? cl >= 0 : cl > 0;
				if (ok && !high.isEmpty()) {
					int ch = compare(version, high);
					ok = highIn ? ch <= 0 : ch < 0;
				}
				if (ok)
					return true;
			} else if (compare(version, item) == 0) {
				return true;
			}
		}
		return false;
	}
}
