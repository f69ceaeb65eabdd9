/*
 * Carries the entity's simple type name, plus parallel arrays of primary-key getter names and
 * primitive flags, into the equals and toString templates.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen.template;

public class EntityHelper {
	private static final String E = "e";
	String entitySimpleTypeName;
	/**
	 * Index i here pairs with index i of isPrimaryKeyAPrimative. The equals template reads both
	 * arrays by the same index.
	 */
	String[] primaryKeyGetterNames;
	boolean[] isPrimaryKeyAPrimative;

	public String getEntitySimpleTypeName() {
		return entitySimpleTypeName;
	}

	public String getEntitySimpleTypeNameVariable() {
		String variableName = E;
		// Uses the lower-cased first letter of the type name, so Order gives o. A null or empty
		// name gives the default e.
		if (entitySimpleTypeName != null && entitySimpleTypeName.length() > 0) {
			variableName = "" + entitySimpleTypeName.toLowerCase().charAt(0);
		}
		return variableName;
	}

	public boolean[] getIsPrimaryKeyAPrimative() {
		return isPrimaryKeyAPrimative;
	}

	public String[] getPrimaryKeyGetterNames() {
		return primaryKeyGetterNames;
	}

	public void setEntitySimpleTypeName(String entitySimpleTypeName) {
		this.entitySimpleTypeName = entitySimpleTypeName;
	}

	public void setIsPrimaryKeyAPrimative(boolean[] isPrimaryKeyAPrimative) {
		this.isPrimaryKeyAPrimative = isPrimaryKeyAPrimative;
	}

	public void setPrimaryKeyGetterNames(String[] primaryKeyGetterNames) {
		this.primaryKeyGetterNames = primaryKeyGetterNames;
	}
}
