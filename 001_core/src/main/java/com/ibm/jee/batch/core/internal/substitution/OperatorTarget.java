package com.ibm.jee.batch.core.internal.substitution;

/**
 * A name a substitution operator can resolve, with the place that defines it.
 */
public class OperatorTarget {

	private final String value;
	private final String owner;

	public OperatorTarget(String value, String owner) {
		this.value = value;
		this.owner = owner;
	}

	public String getValue() {
		return value;
	}

	public String getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		return value + " - " + owner; //$NON-NLS-1$
	}
}
