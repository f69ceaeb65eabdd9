/*
 * Stand-in for outside code (WebSphere programming model extensions model).
 */
package com.ibm.websphere.models.extensions.pmeext;

import org.eclipse.emf.ecore.EObject;

public interface PME51ApplicationClientExtension extends EObject {
}
