package com.ibm.jee.search.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reports the values of the pattern's element-attribute pairs in the scope's files that match the
 * pattern's values.
 */
public class JeeXmlValueSearchEngine {

	public void search(JeeXmlValueSearchPattern pattern, JeeXmlSearchRequestor requestor, JeeXmlSearchScope scope, IProgressMonitor pm)
			throws CoreException {
		search(pattern, requestor, scope, false, pm);
	}

	/**
	 * @param literal whether the pattern's values are plain text (true) or regular expressions
	 */
	public void search(final JeeXmlValueSearchPattern pattern, final JeeXmlSearchRequestor requestor, JeeXmlSearchScope scope,
			final boolean literal, IProgressMonitor pm) throws CoreException {
		for (final IFile file : scope.getFiles()) {
			if (pm != null && pm.isCanceled()) {
				return;
			}
			new XmlScanner(file) {
				@Override
				void found(String tag, String attribute, String value, int offset, int line) {
					if (pattern.matches(tag, attribute, value, literal)) {
						requestor.acceptSearchMatch(new JeeXmlSearchMatch(file, tag, attribute, value, offset, line));
					}
				}
			}.scan();
		}
	}
}
