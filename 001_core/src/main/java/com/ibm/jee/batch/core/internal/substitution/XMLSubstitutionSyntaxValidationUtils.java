package com.ibm.jee.batch.core.internal.substitution;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Syntax checks of substitution expressions: #{operator['target']}, optionally followed by ?:default;
 */
public class XMLSubstitutionSyntaxValidationUtils {

	private static final Pattern EXPRESSION = Pattern.compile("#\\{(\\w*)\\[([^\\]]*)\\]\\}"); //$NON-NLS-1$

	/** Every expression names its target in single quotes. */
	public static boolean hasQuotes(String value) {
		if (value.contains("#{") && !EXPRESSION.matcher(value).find()) { //$NON-NLS-1$
			return false;
		}
		Matcher m = EXPRESSION.matcher(value);
		while (m.find()) {
			String target = m.group(2);
			if (target.length() < 2 || !target.startsWith("'") || !target.endsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		return true;
	}

	/** Every default value (?:value) is closed by a semicolon. */
	public static boolean hasCorrectDflt(String value) {
		int start = value.indexOf("?:"); //$NON-NLS-1$
		while (start >= 0) {
			int end = value.indexOf(';', start + 2);
			int next = value.indexOf("#{", start + 2); //$NON-NLS-1$
			if (end < 0 || (next >= 0 && next < end)) {
				return false;
			}
			start = value.indexOf("?:", end + 1); //$NON-NLS-1$
		}
		return true;
	}

	/** Every operator is one of the four, spelt with their case. */
	public static boolean hasRightCase(String value) {
		Matcher m = EXPRESSION.matcher(value);
		while (m.find()) {
			boolean known = false;
			for (XMLSubstitutionOperator op : XMLSubstitutionOperator.values()) {
				known |= op.toString().equals(m.group(1));
			}
			if (!known) {
				return false;
			}
		}
		return true;
	}
}
