/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

public interface ManyToOneMapping extends RelationshipMapping {

}
