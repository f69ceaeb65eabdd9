package com.ibm.jee.search.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Searches values: each entry is a regular expression a whole value must match and the pairs of
 * element name to attribute name (null for the element's text) whose values are tested.
 */
public class JeeXmlValueSearchPattern {

	private final List<String> values = new ArrayList<String>();
	private final List<Map<String, String>> tagAttributeMaps = new ArrayList<Map<String, String>>();

	public void addValue(String valueRegex, Map<String, String> tagToAttribute) {
		values.add(valueRegex);
		tagAttributeMaps.add(tagToAttribute);
	}

	/**
	 * @param literal whether the values are plain text rather than regular expressions
	 */
	boolean matches(String tag, String attribute, String value, boolean literal) {
		for (int i = 0; i < values.size(); i++) {
			Map<String, String> map = tagAttributeMaps.get(i);
			if (map.containsKey(tag) && XmlScanner.same(map.get(tag), attribute)
					&& (literal ? values.get(i).equals(value) : Pattern.matches(values.get(i), value))) {
				return true;
			}
		}
		return false;
	}
}
