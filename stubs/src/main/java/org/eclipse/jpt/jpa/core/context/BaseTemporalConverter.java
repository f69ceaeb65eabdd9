/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

/** @Temporal of an attribute. */
public interface BaseTemporalConverter extends Converter {
	TemporalType getTemporalType();

	void setTemporalType(TemporalType type);
}
