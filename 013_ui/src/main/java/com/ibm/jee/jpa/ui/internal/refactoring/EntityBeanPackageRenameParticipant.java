/*
 * Refactoring participant for renaming a package in a JPA project, updating class references in
 * persistence.xml and orm.xml files. initialize records an old and a new qualified name for each
 * compilation unit in the package and locates the JpaProject. createChange then asks
 * JpaRefactoringUtils for the text changes of every name pair and merges them into one composite
 * change, with persistence.xml changes placed before orm.xml changes.
 */
package com.ibm.jee.jpa.ui.internal.refactoring;

import com.ibm.jee.jpa.ui.internal.JpaExtUiMessages;
import com.ibm.jee.jpa.ui.internal.JpaExtUiPlugin;
import com.ibm.jee.jpa.ui.utils.TextFileChangeReverseComparator;

import java.util.ArrayList;
import java.util.PriorityQueue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.TextFileChange;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

/**
 * Refactoring Participant for JPA Entity Bean Package Renamer. Package Renaming via refactoring rename has
 * the side effect that class references in JPA configuration files like persistence.xml and
 * META-INF/*.orm.xml don't automatically change accordingly.
 */
public class EntityBeanPackageRenameParticipant extends RenameParticipant {

	/**
	 * Stays null outside JPA projects, and initialize then declines.
	 */
	protected JpaProject jpaProject;
	/**
	 * newNames and oldNames are parallel lists. Entry i of each describes the same class, so they
	 * must always be appended together.
	 */
	protected ArrayList<String> newNames = new ArrayList<String>();
	protected ArrayList<String> oldNames = new ArrayList<String>();
	
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {
		return new RefactoringStatus();
	}

	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		TextFileChangeReverseComparator textFileChangeReverseComparator = new TextFileChangeReverseComparator();
		// Queue capacity starts at twice the number of renamed classes plus one, and both queues
		// share the comparator's order.
		PriorityQueue<TextFileChange> persistenceXMLChanges = new PriorityQueue<TextFileChange>(newNames.size()
				* 2 + 1, textFileChangeReverseComparator);
		PriorityQueue<TextFileChange> ormXMLChanges = new PriorityQueue<TextFileChange>(newNames.size() * 2
				+ 1, textFileChangeReverseComparator);

		TextFileChange[] changes = null;
		// persistence.xml
		for(int i=0;i<newNames.size();i++) {
			changes = JpaRefactoringUtils.computeBeanNameChangesForPersistenceXmlFiles(jpaProject, oldNames.get(i), newNames.get(i));
			// A null result from JpaRefactoringUtils is treated as no changes.
			if (changes!=null) {
				for (TextFileChange change : changes)
					persistenceXMLChanges.add(change);
			}
		}

		// META-INF/*.orm.xml
		for(int i=0;i<newNames.size();i++) {
			changes = JpaRefactoringUtils.computeBeanNameChangesForOrmXmlFiles(jpaProject, oldNames.get(i), newNames.get(i));
			if (changes!=null) {
				for (TextFileChange change : changes)
					ormXMLChanges.add(change);						
			}
		}
		
		// When no configuration file refers to any of the classes, the participant contributes
		// nothing.
		if ((persistenceXMLChanges.size() == 0) && (ormXMLChanges.size() == 0)) return null;
	
		CompositeChange multiChange = new CompositeChange(getName());
		
		// Draining persistence.xml changes first fixes their position before the orm.xml changes
		// in the composite.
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
	 * Accepts only package fragments whose project adapts to a JpaProject. Exceptions are logged
	 * and the participant declines.
	 */
	protected boolean initialize(Object element) {
		try {
			if (!(element instanceof IPackageFragment))
				return false;
	
			IPackageFragment pName = (IPackageFragment) element;

			ICompilationUnit[] CU = pName.getCompilationUnits();
			
			// old and new qualified names of every class in the package (".java" suffix stripped)
			for (int i=0;i<CU.length;i++) {
				String className = CU[i].getElementName();
				// Removes the five-character ".java" suffix. For example, Foo.java in com.a
				// renamed to com.b gives old name com.a.Foo and new name com.b.Foo.
				className = className.substring(0, className.length()-5);
				
				oldNames.add(pName.getElementName() + "." + className);
				// Names are appended before the JpaProject check, so the lists are filled even
				// when the participant declines.
				newNames.add(getArguments().getNewName() + "." + className);
			}
			
			// rename only used for JPA projects that cause a non null jpaProject
			IProject proj = pName.getJavaProject().getProject();
			jpaProject = proj.getAdapter(JpaProject.class);
			if (jpaProject != null)
				return true;
		} catch (Exception e) {
			JpaExtUiPlugin.log(e);
		}

		return false;
	}
}
