/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.java;

public interface JavaSpecifiedJoinColumn {

	String getName();
}
