/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core;

/** A JPA platform declared at the extension point org.eclipse.jpt.jpa.core.jpaPlatforms. */
public interface JpaPlatform {
	String getId();

	<T> T getAdapter(Class<T> adapter);
}
