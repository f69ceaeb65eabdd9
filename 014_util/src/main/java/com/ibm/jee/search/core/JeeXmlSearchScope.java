/*
 * Holds the files a search engine reads; setFiles stores the given set itself, replacing the
 * insertion-ordered default.
 */
package com.ibm.jee.search.core;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;

/**
 * The XML files a search reads.
 */
public class JeeXmlSearchScope {

	private Set<IFile> files = new LinkedHashSet<IFile>();

	public Set<IFile> getFiles() {
		return files;
	}

	public void setFiles(Set<IFile> files) {
		this.files = files;
	}
}
