/*
 * Base of the annotation checks. process looks among the annotation types the tool hands in for
 * the one whose qualified name the subclass gives, and stops quietly if none is found. It then
 * walks every declaration carrying that annotation and passes each matching use, wrapped in an
 * AnnotationCache, to processAnnotation. Subclasses supply the name and the target test, and they
 * may extend processAnnotation with further checks.
 */
package com.ibm.jee.internal.ejb.annotations.processor;

import com.ibm.jee.internal.ejb.annotations.processor.internal.Activator;
import com.ibm.jee.internal.ejb.annotations.processor.utils.AnnotationCache;
import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;
import com.sun.mirror.declaration.AnnotationMirror;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;
import com.sun.mirror.declaration.Declaration;

import java.util.Set;

import org.eclipse.osgi.util.NLS;

/**
 * Base of the processors: visits every use of the annotation it names and
 * reports an error where the annotation stands on a kind of element it may not.
 */
public abstract class ORMappingAP implements AnnotationProcessor {

	protected final Set<AnnotationTypeDeclaration> atds;
	protected final AnnotationProcessorEnvironment env;

	public ORMappingAP(
			final Set<AnnotationTypeDeclaration> atds, 
			final AnnotationProcessorEnvironment env) {
		this.atds = atds;
		this.env = env;
	}

	protected abstract String getAnnotationName();

	/**
	 * A false result makes processAnnotation print the invalid-target error for that use.
	 */
	protected abstract boolean isValidTarget(Declaration d);

	protected Messager getMessager() {
		return env.getMessager();
	}

	public void process() {
		final String name = getAnnotationName();
		AnnotationTypeDeclaration atd = null;
		// The loop runs over the whole set without stopping early, so when several entries match,
		// the last one wins.
		for (AnnotationTypeDeclaration a : atds) {
			if (name.equals(a.getQualifiedName())) {
				atd = a;
			}
		}
		if (atd == null) {
			return;
		}
		// A declaration comes back once, however many annotations it carries, so its mirrors are
		// searched again for the uses of this one annotation.
		for (Declaration d : env.getDeclarationsAnnotatedWith(atd)) {
			for (AnnotationMirror m : d.getAnnotationMirrors()) {
				final AnnotationTypeDeclaration type = m.getAnnotationType().getDeclaration();
				// A mirror whose type has no declaration is skipped rather than compared by name.
				if (type != null && name.equals(type.getQualifiedName())) {
					if (Activator.isTraceModeOn()) {
						Activator.traceInfo(getClass().getSimpleName() + " processes " + d.getSimpleName()); //$NON-NLS-1$
					}
					processAnnotation(new AnnotationCache(d, m));
				}
			}
		}
	}

	protected void processAnnotation(final AnnotationCache annotation) {
		if (!isValidTarget(annotation.getDeclaration())) {
			final String name = getAnnotationName();
			// The message gets the simple name, which is the text after the last dot, so
			// javax.persistence.Id gives Id. A name without a dot stays whole because lastIndexOf
			// returns -1.
			getMessager().printError(
					annotation.getSourcePosition(),
					NLS.bind(Messages.ORMAPPING_AP_INVALID_TARGET, name.substring(name.lastIndexOf('.') + 1)));
		}
	}
}
