/* Stand-in for outside code (WTP Java EE model): only the members this project calls. */
package org.eclipse.jst.javaee.core;

import java.util.ArrayList;
import java.util.List;

/** The environment references an enterprise bean, interceptor, web or client module declares. */
public abstract class JndiEnvironmentRefsGroup extends JavaEEObject {
	private final List<EjbRef> ejbRefs = new ArrayList<EjbRef>();
	private final List<EjbLocalRef> ejbLocalRefs = new ArrayList<EjbLocalRef>();
	private final List<MessageDestinationRef> messageDestinationRefs = new ArrayList<MessageDestinationRef>();
	private final List<ResourceEnvRef> resourceEnvRefs = new ArrayList<ResourceEnvRef>();
	private final List<ResourceRef> resourceRefs = new ArrayList<ResourceRef>();

	public List<EjbRef> getEjbRefs() {
		return ejbRefs;
	}

	public List<EjbLocalRef> getEjbLocalRefs() {
		return ejbLocalRefs;
	}

	public List<MessageDestinationRef> getMessageDestinationRefs() {
		return messageDestinationRefs;
	}

	public List<ResourceEnvRef> getResourceEnvRefs() {
		return resourceEnvRefs;
	}

	public List<ResourceRef> getResourceRefs() {
		return resourceRefs;
	}
}
