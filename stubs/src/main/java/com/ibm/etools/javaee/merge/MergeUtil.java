/* Stand-in for outside code (WTP / Java EE tools): only the members this project calls. */
package com.ibm.etools.javaee.merge;

import org.eclipse.emf.ecore.EObject;

public final class MergeUtil {

	private MergeUtil() {
	}

	/**
	 * Waits until the annotation part of a merged model is up to date. The stand-in's model
	 * providers read the annotated classes while building the model they return, so no update
	 * job is ever pending for it.
	 */
	public static void waitForAnnotationModelUpdateJobs(EObject model) {
		// nothing pending: see above
	}
}
