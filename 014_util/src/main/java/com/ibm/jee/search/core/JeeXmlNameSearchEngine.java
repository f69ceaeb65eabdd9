/*
 * Scans each file of the scope in the set's order and reports every attribute value or leaf text
 * whose element-attribute pair is in the pattern, whatever the value. Cancellation is checked only
 * between files. A read failure throws a CoreException and skips the remaining files.
 */
package com.ibm.jee.search.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reports every occurrence of the pattern's element-attribute pairs in the scope's files.
 */
public class JeeXmlNameSearchEngine {

	public void search(final JeeXmlNameSearchPattern pattern, final JeeXmlSearchRequestor requestor, JeeXmlSearchScope scope,
			IProgressMonitor pm) throws CoreException {
		for (final IFile file : scope.getFiles()) {
			if (pm != null && pm.isCanceled()) {
				return;
			}
			new XmlScanner(file) {
				@Override
				void found(String tag, String attribute, String value, int offset, int line) {
					if (pattern.matches(tag, attribute)) {
						requestor.acceptSearchMatch(new JeeXmlSearchMatch(file, tag, attribute, value, offset, line));
					}
				}
			}.scan();
		}
	}
}
