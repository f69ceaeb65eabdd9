/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.core;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/** Root of the Java EE model objects; they are EMF objects, as callers cast them to EObject. */
public abstract class JavaEEObject extends MinimalEObjectImpl.Container {
}
