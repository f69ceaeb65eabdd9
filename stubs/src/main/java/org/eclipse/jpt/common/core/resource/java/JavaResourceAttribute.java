/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.common.core.resource.java;

import org.eclipse.jpt.common.core.utility.jdt.TypeBinding;

public interface JavaResourceAttribute {
	TypeBinding getTypeBinding();
}
