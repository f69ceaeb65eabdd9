package com.ibm.jee.batch.internal.operations.batch.xml;

/**
 * One ref entry of batch.xml: the id a job names and the class it stands for.
 */
public class Reference {

	private final String id;
	private final String className;

	public Reference(String id, String className) {
		this.id = id;
		this.className = className;
	}

	public String getId() {
		return id;
	}

	public String getClassName() {
		return className;
	}
}
