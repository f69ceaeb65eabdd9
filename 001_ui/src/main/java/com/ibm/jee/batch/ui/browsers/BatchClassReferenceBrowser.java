/*
 * Opens a class picker for a batch Job XML reference and returns the chosen value as a string.
 * invoke asks the inherited helpers which batch classes apply to the node. It limits the search to
 * implementations of those classes in the editor's project. It then hands that scope and the
 * project's batch.xml file to BrowseBatchClassDialog, whose result becomes the new value.
 */
package com.ibm.jee.batch.ui.browsers;

import com.ibm.jee.batch.core.IBatchConstants;
import com.ibm.jee.batch.core.internal.BatchFilesUtil;
import com.ibm.jee.batch.ui.dialogs.BrowseBatchClassDialog;
import com.ibm.jee.batch.ui.handlers.BatchClassActionHandler;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * Advanced handler that is used to search for all classes involved in a Job XML reference.
 * 
 * It searches for implementations of the batch classes that fit
 * the reference that the user has chosen to browse.
 *
 */
public class BatchClassReferenceBrowser extends BatchClassActionHandler {

	public String invoke(String value, Node itemNode, Element closestAncestor,	IEditorPart editorPart) {
		String result = null;
		IBatchConstants.BatchClasses[] classesToBrowse = getClassesForNode(itemNode, closestAncestor);
		// With no applicable batch classes, or no project below, no dialog is shown and null is
		// returned.
		if (classesToBrowse.length>0){
			IProject project = getProject(editorPart);
			if (project!=null){
				IJavaSearchScope scope = BrowseBatchClassDialog.buildSearchScope(classesToBrowse, project);
				// buildSearchScope returns null when none of the batch interfaces resolve in the
				// project, so the search widens to the whole Java project.
				if (scope==null) {
					IJavaProject javaProject = JavaCore.create(project);
				    scope = SearchEngine.createJavaSearchScope(new IJavaElement[] { javaProject });	
				}
				if (scope != null) {
					IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
					// pick up the project's batch XML file
					IFile batchXmlFile = BatchFilesUtil.getBatchXmlFile(project);
					BrowseBatchClassDialog dialog = new BrowseBatchClassDialog(
							getShell(), progressService, scope, classesToBrowse,
							batchXmlFile);
					// set the initial selection
			        dialog.setInitialSelections(new String[]{value});
					// open the resulting dialog
	                if (dialog.open() == Window.OK) {
	                    // The dialog's result holds one string, which is a class name, a CDI name
	                    // or a batch.xml id; Cancel leaves the result null.
	                    result = (String)dialog.getResult()[0];
	                }
				}
			}
		}
		return result;
	}
}
