/*
 * Refactoring participant that takes part in moving classes of a JPA project and rewrites their
 * class references in persistence.xml and orm.xml files. initialize creates the element map and
 * registers the first moved element. LTK may then add further elements of the same move through
 * addElement. createChange computes the old and new qualified names for each class, gathers the
 * text changes from JpaRefactoringUtils into two priority queues, and merges them into one
 * composite change.
 */
package com.ibm.jee.jpa.ui.internal.refactoring;

import com.ibm.jee.jpa.ui.internal.JpaExtUiMessages;
import com.ibm.jee.jpa.ui.internal.JpaExtUiPlugin;
import com.ibm.jee.jpa.ui.utils.TextFileChangeReverseComparator;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.ISharableParticipant;
import org.eclipse.ltk.core.refactoring.participants.MoveArguments;
import org.eclipse.ltk.core.refactoring.participants.MoveParticipant;
import org.eclipse.ltk.core.refactoring.participants.RefactoringArguments;
import org.eclipse.ltk.core.refactoring.participants.RefactoringProcessor;

/**
 * Refactoring Participant for JPA Entity Bean Mover. Class moving via refactoring move has
 * the side effect that class references in JPA configuration files like persistence.xml and
 * META-INF/*.orm.xml don't automatically change accordingly.
 */
public class EntityBeanMoveParticipant extends MoveParticipant implements ISharableParticipant {

	/**
	 * Set by initialize(Object) from the project's JpaProject adapter. It stays null for non-JPA
	 * projects, and the participant then declines.
	 */
	protected JpaProject jpaProject;
	// all elements to be moved together with their move arguments
	private Map<IJavaElement, MoveArguments> fElementAndArgumentMap;
		
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {
		return new RefactoringStatus();
	}

	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		// Both queues use the same comparator, so changes come out in its order. Their capacity
		// starts at twice the element count plus one.
		TextFileChangeReverseComparator textFileChangeReverseComparator = new TextFileChangeReverseComparator();
		PriorityQueue<TextFileChange> persistenceXMLChanges = new PriorityQueue<TextFileChange>(fElementAndArgumentMap.size()
				* 2 + 1, textFileChangeReverseComparator);
		PriorityQueue<TextFileChange> ormXMLChanges = new PriorityQueue<TextFileChange>(fElementAndArgumentMap.size() * 2
				+ 1, textFileChangeReverseComparator);

		for(IJavaElement element: fElementAndArgumentMap.keySet()) {			
			// The cast holds because addElement stores only IType keys.
			IType renamedClass = (IType) element;

			// Interfaces, enums and other non-class types are skipped.
			if (!renamedClass.isClass()) continue;
			
			String oldName = renamedClass.getFullyQualifiedName();
			String newName = null;
	
			// The new name joins the destination package with the simple class name. For example,
			// com.a.Foo moved to com.b becomes com.b.Foo, and a class moved to the default package
			// keeps only its simple name. Destinations that are not packages produce no change.
			if (getArguments().getDestination() instanceof IPackageFragment) {
				IPackageFragment pkg = (IPackageFragment) getArguments().getDestination();
				if (!pkg.isDefaultPackage())
					newName = pkg.getElementName() + "." + renamedClass.getElementName();
				else
					newName = renamedClass.getElementName();
			} else
				continue;

			// no changes
			if (oldName.equals(newName))
				continue;
			
			TextFileChange[] changes;
			// persistence.xml
			changes = JpaRefactoringUtils.computeBeanNameChangesForPersistenceXmlFiles(jpaProject, oldName, newName);
			for (TextFileChange change : changes)
				persistenceXMLChanges.add(change);
			
			// META-INF/*.orm.xml
			changes = JpaRefactoringUtils.computeBeanNameChangesForOrmXmlFiles(jpaProject, oldName, newName);
			for (TextFileChange change : changes)
				ormXMLChanges.add(change);
		}	
		
		// Returning null tells the refactoring that this participant contributes nothing.
		if ((persistenceXMLChanges.size() == 0) && (ormXMLChanges.size() == 0))
			return null;

		CompositeChange multiChange = new CompositeChange(getName());
		
		// All persistence.xml changes are merged into the composite before any orm.xml change,
		// each queue drained in comparator order.
		while (!persistenceXMLChanges.isEmpty())
			JpaRefactoringUtils.addMerged(multiChange, persistenceXMLChanges.remove());
		
		while (!ormXMLChanges.isEmpty())
			JpaRefactoringUtils.addMerged(multiChange, ormXMLChanges.remove());
		
		return multiChange;
	}

	public String getName() {
		return JpaExtUiMessages.EntityBeanRenameParticipant_1;
	}

	
	/**
	 * The map must exist before addElement runs. super.initialize then stores the arguments and
	 * consults initialize(Object) to decide whether this participant takes part.
	 */
	@Override
	public boolean initialize(RefactoringProcessor processor, Object element, RefactoringArguments arguments) {
		// store initial move element/arguments pair
		fElementAndArgumentMap = new HashMap<IJavaElement, MoveArguments>();
		addElement(element, arguments);
		return super.initialize(processor, element, arguments);
	}
	
	/**
	 * Accepts only classes whose project adapts to a JpaProject. Any exception is logged and the
	 * participant declines.
	 */
	protected boolean initialize(Object element) {
		try {
			if (!(element instanceof IType))
				return false;
	
			IType renamedClass = (IType) element;

			if (!renamedClass.isClass()) 
				return false;

			// rename only used for JPA projects that cause a non null jpaProject
			IProject proj = renamedClass.getJavaProject().getProject();
			jpaProject = proj.getAdapter(JpaProject.class);
			if (jpaProject != null)
				return true;
		} catch (Exception e) {
			JpaExtUiPlugin.log(e);
		}

		return false;
	}

	/**
	 * Further elements of the same move arrive here. Only IType elements with MoveArguments are
	 * kept, and a duplicate element keeps its first arguments.
	 */
	public void addElement(Object element, RefactoringArguments arguments) {
		// store element/arguments pairs for multiple class moves of one refactoring operation
		if (element instanceof IJavaElement && element instanceof IType
				&& (arguments instanceof MoveArguments))
		{
			if (!fElementAndArgumentMap.containsKey(element)) {
				fElementAndArgumentMap.put((IJavaElement) element, (MoveArguments) arguments);
			}
		}
	}
}
