/* Stand-in for outside code (WTP library providers): a way to give a facet its libraries. */
package org.eclipse.jst.common.project.facet.core.libprov;

public interface ILibraryProvider {
	String getId();
}
