/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context.java;

import org.eclipse.jpt.jpa.core.context.RelationshipMapping;

public interface JavaRelationshipMapping extends RelationshipMapping {
	JavaMappingRelationship getRelationship();
}
