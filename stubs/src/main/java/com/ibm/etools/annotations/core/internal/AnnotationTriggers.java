/*
 * Stand-in for outside code: the part of the annotations core that watches JDT element changes
 * and tells the listeners declared under com.ibm.etools.annotations.core.triggerAnnotationListeners
 * about the annotations their names providers list, as editors reconcile. Started with the workbench.
 */
package com.ibm.etools.annotations.core.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IStartup;

import com.ibm.etools.annotations.core.api.TriggerAnnotationListener;
import com.ibm.etools.annotations.core.api.TriggerAnnotationNamesListProvider;
import com.ibm.etools.annotations.core.utils.AnnotationUtils;

public class AnnotationTriggers implements IStartup, IElementChangedListener {

	private List<TriggerAnnotationListener> listeners;
	private final List<List<String>> names = new ArrayList<List<String>>();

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
	public void elementChanged(ElementChangedEvent event) {
		visit(event.getDelta());
	}

	private void visit(IJavaElementDelta delta) {
		for (IJavaElementDelta annotationDelta : delta.getAnnotationDeltas()) {
			IAnnotation annotation = (IAnnotation) annotationDelta.getElement();
			List<TriggerAnnotationListener> triggers = listeners();
			for (int i = 0; i < triggers.size(); i++) {
				if (listed(names.get(i), annotation.getElementName())) {
					if (annotationDelta.getKind() == IJavaElementDelta.ADDED) {
						triggers.get(i).annotationAdded(annotation);
					} else if (annotationDelta.getKind() == IJavaElementDelta.REMOVED) {
						triggers.get(i).annotationRemoved(annotation);
					} else {
						triggers.get(i).annotationChanged(annotation);
					}
				}
			}
		}
		for (IJavaElementDelta child : delta.getAffectedChildren()) {
			visit(child);
		}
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
