/* Stand-in for outside code (WTP library providers): only the members the project calls. */
package org.eclipse.jst.common.project.facet.core.libprov;

/** A way to put a facet's libraries on a project's class path. */
public interface ILibraryProvider {
	String getId();
}
