/*
 * Holds one filter parameter as three mutable strings: its name, its bound value and its
 * attribute; each getter returns what the constructor or the matching setter last stored.
 */
package com.ibm.jee.jpa.entity.config.query;

/**
 * This is the class that is responsible for containing one JPQL filter parameter
 */
public class JpaFilterParameter {
    private static final String EMPTY = "";  //$NON-NLS-1$

	private String fParameterName;
	private String fAttributeName;
	private String fParameterValue;

	/**
	 * The no-argument form starts every field as an empty string, so getters return "" rather than
	 * null until a setter runs; the other constructor stores its arguments as given.
	 */
	public JpaFilterParameter(){
		fParameterName = EMPTY;
		fParameterValue = EMPTY;
		fAttributeName = EMPTY;
	}

	public JpaFilterParameter(final String parameterName, final String parameterValue, final String attributeName){
		fParameterName = parameterName;
		fParameterValue = parameterValue;
		fAttributeName = attributeName;
	}

	public String getAttributeName(){
		return fAttributeName;
	}

	public String getParameterName(){
		return fParameterName;
	}

	public String getParameterValue(){
		return fParameterValue;
	}

	public void setAttributeName(final String attributeName){
		fAttributeName = attributeName;
	}

	public void setParameterName(final String parameterName){
		fParameterName = parameterName;
	}

	public void setParameterValue(final String parameterValue){
		fParameterValue = parameterValue;
	}
}
