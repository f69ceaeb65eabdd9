package com.ibm.jee.bean.validation.ui.internal.handlers;

import com.ibm.jee.bean.validation.core.internal.utils.ProjectUtils;
import com.ibm.jee.bean.validation.ui.Activator;
import com.ibm.jee.bean.validation.ui.internal.utils.ResourceUtils;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * IAdvancedCustomizationObject used to browse for a Bean Constraints Mapping XML
 * file in the workspace. It limits the browse for existing XML files to the container
 * of the project containing the current editor.
 * It also filters out unwanted files: validation.xml
 */
public class ConstraintsMappingBrowseHandler extends AbstractBrowseActionHandler {

	/**
	 * Default constructor.
	 */
	public ConstraintsMappingBrowseHandler() {
		super();
	}
	
	/**
	 * Invocation of the handler's action.
	 */
	public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {
		IProject project = ResourceUtils.getProjectFromEditorPart(editorPart);
		IContainer container = ProjectUtils.getContainer(project, null);
			
		// Asks for a Bean Constraints XML file in the workspace for the provided container
		IFile currentXMLFile = browseWorkspaceXMLFile(container);
		if (currentXMLFile != null) {
			String path = currentXMLFile.getProjectRelativePath().toPortableString();
			return ProjectUtils.getPathRelativeToContainer(project, path);
		}
		return null;
	}
	
	/**
	 * Asks for the user to browse and select a XML file from the workspace.
	 * @param input Object, the root of the tree to browse
	 * @return IFile, the selected file
	 */
	protected IFile browseWorkspaceXMLFile(Object input) {
		// Set up
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), new WorkbenchLabelProvider(), new WorkbenchContentProvider());

		// Only XML files are shown, and META-INF/validation.xml is filtered out
		dialog.setInput(input);
		dialog.setAllowMultiple(false);
		dialog.setTitle(Messages.selectMappingsFile_title);
		dialog.setMessage(Messages.selectMappingsFile_message);
		dialog.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (element instanceof IFile) {
					String path = ((IFile) element).getLocation().toPortableString().toLowerCase();
					return path.endsWith(".xml") && !path.endsWith("meta-inf/validation.xml"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					return true;
				}
			}
		});
		dialog.setValidator(new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
				if (selection != null && selection.length > 0 && selection[0] instanceof IFile) {
					return Activator.createStatus(IStatus.OK, ""); //$NON-NLS-1$
				}
				return Activator.createStatus(IStatus.ERROR, ""); //$NON-NLS-1$
			}
		});
		
		// Asks the user
		if (dialog.open() == Window.OK) {
			IFile file = (IFile) dialog.getFirstResult();
			if (file != null) {
				return file;
			}
		}
		
		return null;
	}

}
