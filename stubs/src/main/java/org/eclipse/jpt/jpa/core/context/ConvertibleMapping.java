/* Stand-in for outside code (Dali JPA tools): only the members the project calls. */
package org.eclipse.jpt.jpa.core.context;

public interface ConvertibleMapping {
	Converter getConverter();

	/** Writes the converter of the type (e.g. BaseTemporalConverter for @Temporal), or removes it for null. */
	void setConverter(Class<? extends Converter> converterType);
}
