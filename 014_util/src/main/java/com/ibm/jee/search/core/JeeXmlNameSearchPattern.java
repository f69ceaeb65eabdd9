package com.ibm.jee.search.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Searches the occurrences of element-attribute pairs, whatever their values: each map holds one
 * or more pairs of element name to attribute name (null for the element's text).
 */
public class JeeXmlNameSearchPattern {

	private final List<Map<String, String>> pairs = new ArrayList<Map<String, String>>();

	public void addElementAttributePairs(Set<Map<String, String>> elementAttributePairs) {
		pairs.addAll(elementAttributePairs);
	}

	boolean matches(String tag, String attribute) {
		for (Map<String, String> map : pairs) {
			if (map.containsKey(tag) && XmlScanner.same(map.get(tag), attribute)) {
				return true;
			}
		}
		return false;
	}
}
