/*
 * Refactoring participant for renaming a single class in a JPA project, rewriting its fully
 * qualified name in persistence.xml and orm.xml files. initialize computes the old and new names
 * and finds the JpaProject. createChange then collects the text changes from JpaRefactoringUtils
 * into one composite change, or returns null when none are found.
 */
package com.ibm.jee.jpa.ui.internal.refactoring;

import com.ibm.jee.jpa.ui.internal.JpaExtUiMessages;
import com.ibm.jee.jpa.ui.internal.JpaExtUiPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IType;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.participants.RenameParticipant;

/**
 * Refactoring Participant for JPA Entity Bean Renamer. Class Renaming via refactoring rename has
 * the side effect that class references in JPA configuration files like persistence.xml and
 * META-INF/*.orm.xml don't automatically change accordingly.
 */
public class EntityBeanRenameParticipant extends RenameParticipant {

	/**
	 * All three fields are set by initialize and read by createChange.
	 */
	protected JpaProject jpaProject;
	protected String oldName, newName;

	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {
		RefactoringStatus result = new RefactoringStatus();

		return result;
	}

	public Change createChange(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		CompositeChange changes = new CompositeChange(getName());
		
		// persistence.xml
		changes.addAll(JpaRefactoringUtils.computeBeanNameChangesForPersistenceXmlFiles(jpaProject, oldName, newName));
		// META-INF/*.orm.xml
		changes.addAll(JpaRefactoringUtils.computeBeanNameChangesForOrmXmlFiles(jpaProject, oldName, newName));
		
		// An empty composite is replaced by null so that no empty change appears in the
		// refactoring.
		if (changes.getChildren().length == 0)
			return null;
		return changes;
	}

	public String getName() {
		return JpaExtUiMessages.EntityBeanRenameParticipant_1;
	}

	protected boolean initialize(Object element) {
		try {
			if (!(element instanceof IType))
				return false;
	
			IType renamedClass = (IType) element;

			if (!renamedClass.isClass()) 
				return false;

			// The package prefix ends with a dot, or is empty for the default package. For
			// example, com.a.Foo renamed to Bar gives com.a.Bar.
			String packageName = renamedClass.getPackageFragment().getElementName();
			if (packageName.length() > 0)
				packageName += ".";
			else
				packageName = "";

			oldName = renamedClass.getFullyQualifiedName();
			// The new name keeps the class in its current package and replaces only the simple
			// name.
			newName = packageName + getArguments().getNewName();
			
			// no diff => no need to continue
			if (newName.equals(oldName))
				return false;

			// rename only used for JPA projects that cause a non null jpaProject
			IProject proj = renamedClass.getJavaProject().getProject();
			// A null adapter means the project is not a JPA project, and the participant declines.
			jpaProject = proj.getAdapter(JpaProject.class);
			if (jpaProject != null)
				return true;
		} catch (Exception e) {
			JpaExtUiPlugin.log(e);
		}

		return false;
	}
}
