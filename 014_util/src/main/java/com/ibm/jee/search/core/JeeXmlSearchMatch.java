package com.ibm.jee.search.core;

import org.eclipse.core.resources.IFile;

/**
 * One occurrence found by a search: the value of an element's attribute, or the element's text
 * when the attribute is null, with its place in the file.
 */
public class JeeXmlSearchMatch {

	private final IFile file;
	private final String tag;
	private final String attribute;
	private final String value;
	private final int offset;
	private final int line;

	public JeeXmlSearchMatch(IFile file, String tag, String attribute, String value, int offset, int line) {
		this.file = file;
		this.tag = tag;
		this.attribute = attribute;
		this.value = value;
		this.offset = offset;
		this.line = line;
	}

	public IFile getFile() {
		return file;
	}

	/** @return the element's name without its namespace prefix */
	public String getTag() {
		return tag;
	}

	/** @return the attribute's name without its prefix, or null for the element's text */
	public String getAttribute() {
		return attribute;
	}

	public String getValue() {
		return value;
	}

	/** @return the character offset of the value in the file */
	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return value.length();
	}

	/** @return the 1-based line of the value */
	public int getLineNumber() {
		return line;
	}
}
