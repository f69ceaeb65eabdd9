/*
 * Stand-in for outside code (WebSphere programming model extensions model): the root object of a
 * PME extensions resource; its content is the resource's document.
 */
package com.ibm.websphere.models.extensions.pmeext.impl;

import com.ibm.websphere.models.extensions.pmeext.PME51ApplicationClientExtension;
import com.ibm.websphere.models.extensions.pmeext.PME51EJBJarExtension;
import com.ibm.websphere.models.extensions.pmeext.PME51WebAppExtension;
import com.ibm.websphere.models.extensions.pmeext.PMEApplicationClientExtension;
import com.ibm.websphere.models.extensions.pmeext.PMEApplicationExtension;
import com.ibm.websphere.models.extensions.pmeext.PMEEJBJarExtension;
import com.ibm.websphere.models.extensions.pmeext.PMEWebAppExtension;

import org.eclipse.emf.ecore.impl.EObjectImpl;

public class PMEExtensionImpl extends EObjectImpl implements PMEApplicationExtension, PMEApplicationClientExtension,
		PME51ApplicationClientExtension, PMEEJBJarExtension, PME51EJBJarExtension, PMEWebAppExtension, PME51WebAppExtension {
}
