/*
 * Contract that Converter.convert(edit, helper) relies on: where the XMI and XML descriptors sit,
 * and how to get the descriptor object to save.
 */
package com.ibm.jee.was.descriptors.conversion.internal.converters;

import org.eclipse.emf.ecore.EObject;

/**
 * Common interface for all conversion helpers.
 *
 */
public interface IConversionHelper {
	
	/**
	 * Returns a URI where the XMI descriptor MUST reside in the
	 * project referenced by the enclosing converter.
	 * 
	 * @return String
	 */
	public String getXmiUri();

	/**
	 * Returns a URI where the XML descriptor MUST reside in the
	 * project referenced by the enclosing converter.
	 * 
	 * @return String
	 */
	public String getXmlUri();
	
	/**
	 * Maps the edit's deployment descriptor root to the WebSphere object that gets saved.
	 */
	public EObject getWebSphereDescriptor(EObject deploymentDescriptorRoot);
	
}
