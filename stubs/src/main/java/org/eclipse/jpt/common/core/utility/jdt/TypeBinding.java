/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.core.utility.jdt;

public interface TypeBinding {
	String getQualifiedName();
}
