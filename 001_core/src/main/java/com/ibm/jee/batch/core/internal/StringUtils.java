/*
 * Lower-cases only the first character; null and empty strings come back unchanged.
 */
package com.ibm.jee.batch.core.internal;

public class StringUtils {

	public static String makeFirstLetterLowerCase(String s) {
		if (s == null || s.isEmpty()) {
			return s;
		}
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}
}
