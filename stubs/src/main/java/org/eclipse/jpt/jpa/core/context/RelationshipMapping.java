/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

public interface RelationshipMapping extends AttributeMapping {
	Relationship getRelationship();

	/** The target entity named in the annotation, else the attribute's (element) type; fully qualified when it can be resolved. */
	String getTargetEntity();

	/** The entity of the target type, or null when it is not an entity of the project. */
	Entity getResolvedTargetEntity();
}
