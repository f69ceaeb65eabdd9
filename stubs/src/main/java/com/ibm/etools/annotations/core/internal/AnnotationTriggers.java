/*
 * Stand-in for outside code: the part of the annotations core that watches JDT element changes
 * and tells the listeners declared under com.ibm.etools.annotations.core.triggerAnnotationListeners
 * about the annotations their names providers list, as editors reconcile. Started with the workbench.
 */
package com.ibm.etools.annotations.core.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.IStartup;

import com.ibm.etools.annotations.core.api.TriggerAnnotationListener;
import com.ibm.etools.annotations.core.api.TriggerAnnotationNamesListProvider;
import com.ibm.etools.annotations.core.utils.AnnotationUtils;

public class AnnotationTriggers implements IStartup, IElementChangedListener {

	private List<TriggerAnnotationListener> listeners;
	private final List<List<String>> names = new ArrayList<List<String>>();
	/** Per reconciled unit, the annotations within each of its members as last seen: a removed member is known by them. */
	private final Map<IJavaElement, Map<IJavaElement, List<IAnnotation>>> seen = new HashMap<IJavaElement, Map<IJavaElement, List<IAnnotation>>>();

	@Override
	public void earlyStartup() {
		// the editor reconciles as the user types; saved files are validated by the build
		JavaCore.addElementChangedListener(this, ElementChangedEvent.POST_RECONCILE);
	}

	/** The declared listeners, created on the first change. */
	private synchronized List<TriggerAnnotationListener> listeners() {
		if (listeners == null) {
			listeners = new ArrayList<TriggerAnnotationListener>();
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor("com.ibm.etools.annotations.core.triggerAnnotationListeners")) {
				try {
					TriggerAnnotationNamesListProvider provider = (TriggerAnnotationNamesListProvider) element
							.createExecutableExtension("namesProvider");
					listeners.add((TriggerAnnotationListener) element.createExecutableExtension("listener"));
					names.add(provider.getTriggerAnnotationNames());
				} catch (CoreException e) {
					ILog.of(AnnotationTriggers.class).log(e.getStatus());
				}
			}
		}
		return listeners;
	}

	@Override
	public synchronized void elementChanged(ElementChangedEvent event) {
		try {
			visit(event.getDelta(), null, null);
		} catch (JavaModelException e) {
			ILog.of(AnnotationTriggers.class).log(e.getStatus());
		}
	}

	/** before and now: the annotations within each member of the unit being visited, as last seen and as reconciled. */
	private void visit(IJavaElementDelta delta, Map<IJavaElement, List<IAnnotation>> before,
			Map<IJavaElement, List<IAnnotation>> now) throws JavaModelException {
		if (delta.getElement() instanceof ICompilationUnit) {
			now = new HashMap<IJavaElement, List<IAnnotation>>();
			within(delta.getElement(), now);
			before = seen.put(delta.getElement(), now);
		}
		for (IJavaElementDelta annotationDelta : delta.getAnnotationDeltas()) {
			report((IAnnotation) annotationDelta.getElement(), annotationDelta.getKind());
		}
		// a member added or removed as a whole carries its annotations, and its members', without deltas of their own
		Map<IJavaElement, List<IAnnotation>> carrying = delta.getKind() == IJavaElementDelta.ADDED ? now
				: delta.getKind() == IJavaElementDelta.REMOVED ? before : null;
		if (carrying != null && carrying.containsKey(delta.getElement())) {
			for (IAnnotation annotation : carrying.get(delta.getElement())) {
				report(annotation, delta.getKind());
			}
		}
		for (IJavaElementDelta child : delta.getAffectedChildren()) {
			visit(child, before, now);
		}
	}

	private void report(IAnnotation annotation, int kind) {
		List<TriggerAnnotationListener> triggers = listeners();
		for (int i = 0; i < triggers.size(); i++) {
			if (listed(names.get(i), annotation.getElementName())) {
				if (kind == IJavaElementDelta.ADDED) {
					triggers.get(i).annotationAdded(annotation);
				} else if (kind == IJavaElementDelta.REMOVED) {
					triggers.get(i).annotationRemoved(annotation);
				} else {
					triggers.get(i).annotationChanged(annotation);
				}
			}
		}
	}

	/** Notes the annotations within the element and within each member it holds; returns the element's. */
	private static List<IAnnotation> within(IJavaElement element, Map<IJavaElement, List<IAnnotation>> into)
			throws JavaModelException {
		List<IAnnotation> annotations = new ArrayList<IAnnotation>();
		if (element instanceof IAnnotatable) {
			annotations.addAll(Arrays.asList(((IAnnotatable) element).getAnnotations()));
		}
		if (element instanceof IParent) {
			for (IJavaElement child : ((IParent) element).getChildren()) {
				annotations.addAll(within(child, into));
			}
		}
		into.put(element, annotations);
		return annotations;
	}

	/** The name as written matches a listed qualified name, or its simple name when written without package. */
	private static boolean listed(List<String> listedNames, String name) {
		for (String listed : listedNames) {
			if (listed.equals(name) || (name.indexOf('.') < 0 && AnnotationUtils.getAnnoNameFromLongName(listed).equals(name))) {
				return true;
			}
		}
		return false;
	}
}
