package com.ibm.jee.search.core;

/**
 * Receives the matches of the XML search engines.
 */
public abstract class JeeXmlSearchRequestor {

	public abstract void acceptSearchMatch(JeeXmlSearchMatch match);
}
