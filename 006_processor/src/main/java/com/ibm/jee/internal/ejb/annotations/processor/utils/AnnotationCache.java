package com.ibm.jee.internal.ejb.annotations.processor.utils;

import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeElementDeclaration;
import com.sun.mirror.declaration.AnnotationValue;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.util.SourcePosition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * One use of an annotation: the declaration it stands on, its mirror and the
 * values written for its elements.
 */
public class AnnotationCache {

	private final Declaration declaration;
	private final AnnotationMirror mirror;
	private Map<String, Object> values;

	public AnnotationCache(final Declaration declaration, final AnnotationMirror mirror) {
		this.declaration = declaration;
		this.mirror = mirror;
	}

	public Declaration getDeclaration() {
		return declaration;
	}

	public SourcePosition getSourcePosition() {
		final SourcePosition p = mirror.getPosition();
		return p != null ? p : declaration.getPosition();
	}

	/**
	 * The value written for the element, or null when the element is not
	 * written (an empty array counts as not written).
	 */
	public Object getValue(final String elementName) {
		if (values == null) {
			values = new HashMap<String, Object>();
			for (Map.Entry<AnnotationTypeElementDeclaration, AnnotationValue> e : mirror.getElementValues().entrySet()) {
				final Object v = e.getValue().getValue();
				if (!(v instanceof Collection<?>) || !((Collection<?>) v).isEmpty()) {
					values.put(e.getKey().getSimpleName(), v);
				}
			}
		}
		return values.get(elementName);
	}
}
