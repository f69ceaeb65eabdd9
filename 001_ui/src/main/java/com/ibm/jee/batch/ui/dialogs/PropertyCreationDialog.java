/*
 * Asks the user for a batch property name and, on OK, appends a "property" element carrying that
 * name to the parent DOM element; a cancel adds nothing and returns null. While the dialog builds
 * its area, it finds the project of the active editor's file and the "ref" attribute on the parent
 * element's own parent. It then schedules a background job that collects BatchProperty "name"
 * values from that Java file. When the job ends, a job-change listener fills the combo on the UI
 * thread. The job thread writes valuesList and the UI runnable reads it afterwards, so the field
 * is shared between threads.
 */
package com.ibm.jee.batch.ui.dialogs;

import com.ibm.jee.batch.core.internal.JSLReferenceUtils;
import com.ibm.jee.batch.ui.Messages;
import com.ibm.xwt.dde.customization.ICustomCreationObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PropertyCreationDialog implements ICustomCreationObject
{
	/**
	 * dialog.create() has to run before getShell(), because the shell only exists after create.
	 * open() returns 0 when OK is pressed.
	 */
	public Element create(Element parentElement, IEditorPart editorPart) {
		propertyDialog dialog = new propertyDialog(editorPart.getSite().getShell(), parentElement);
		dialog.create();
		dialog.getShell().setText(Messages.NEW_PROPERTY_DIALOG_TITLE);
		
		if (dialog.open()==Window.OK) {
			// The new element takes the document root's namespace (see appendElement), and its
			// name comes from the combo text captured in okPressed.
			Element property = appendElement(parentElement, "property");
			appendAttr(property, "name", dialog.propertyName);
			return property;
		}else{
			return null;
		}
	}

	private class propertyDialog extends Dialog{
		public String propertyName;
		private Element parentElement;
		private Combo nameCombo = null;
		private Composite comboComposite = null;
		private Job lastEclipseJob;
		private List<String> valuesList;
		private IProject activeProject;
		private String javaFile;
		
		
		/**
		 * The job runs off the UI thread, so it only stores its result in valuesList and never
		 * touches widgets. ComboChangeAdapter applies the result once the job is done.
		 */
		public void refreshCombo() {
			JobChangeAdapter listener = new ComboChangeAdapter();
			lastEclipseJob = new Job(Messages.BATCHPROPERTY_ANNOTATIONS_JOB) {

				@Override
				protected IStatus run(IProgressMonitor monitor) {
						
					valuesList = activeProject != null ? JSLReferenceUtils.findBatchAnnotationAttrValuesFromJavaFile(activeProject, "BatchProperty", "name", javaFile) : new ArrayList<String>();		
					return Status.OK_STATUS;

				}

			};
			
			lastEclipseJob.addJobChangeListener(listener);
			lastEclipseJob.setPriority(Job.SHORT);
			lastEclipseJob.schedule();
		}
		
		
		/**
		 * done() is called on the job's thread, so widget work is handed to the UI thread with
		 * asyncExec. The disposal check covers a dialog closed before the lookup finished. Text
		 * the user already typed is restored after the item list is replaced; otherwise the first
		 * item is selected.
		 */
		private final class ComboChangeAdapter extends JobChangeAdapter {
			public void done(IJobChangeEvent event) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!nameCombo.isDisposed()) {
							String text = nameCombo.getText();

							Collections.sort(valuesList);
							nameCombo.setItems(setComboValues(valuesList));

							if (!text.equals("")) {
								nameCombo.setText(text);
								Point point = new Point(text.length(), text.length());
								nameCombo.setSelection(point);
							} else {
								nameCombo.select(0);
							}
							nameCombo.setFocus(); 
						}
					}
				});
				// Detaching itself means the listener fires once per scheduled job, and clearing
				// lastEclipseJob marks that no lookup is pending.
				event.getJob().removeJobChangeListener(this);
				lastEclipseJob = null;
			}
		}	
		
	   

		/**
		 * SHELL_TRIM adds the title-bar and resize trim to the default dialog style.
		 */
		protected propertyDialog(Shell parentShell, Element parentElement) {
			super(parentShell);
			setShellStyle(getShellStyle() | SWT.SHELL_TRIM);
			this.parentElement = parentElement;

		}

		
		
		/**
		 * nameCombo must exist before refreshCombo is called, because the listener's runnable
		 * reads it. activeProject and javaFile must also be set first, because the job reads them.
		 */
		protected Control createDialogArea(Composite parent) {
			Composite comp = new Composite(parent,SWT.NONE);
			 comp.setLayout(new GridLayout());
			 
			 comp.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			comboComposite = new Composite(comp, SWT.NONE); 
	        GridLayout gridLayout = new GridLayout(2, false);
	        comboComposite.setLayout( gridLayout );
	        
	        comboComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        
	        Label comboLabel = new Label(comboComposite, 512);
	        comboLabel.setText(Messages.NEW_PROPERTY_NAME);
	        
	        nameCombo = new Combo(comboComposite,SWT.DROP_DOWN);	
	        
	        nameCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	        
	        // refresh combo property list
	        IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
            IFile file = editorPart.getEditorInput().getAdapter(IFile.class);
            activeProject = file != null ? file.getProject() : null;

	        // Only the first "ref" attribute of the grandparent element is used; if none is found,
	        // javaFile stays null and is still passed to the lookup.
	        NamedNodeMap parentAttributes = parentElement.getParentNode().getAttributes();
	        for(int i = 0; i < parentAttributes.getLength(); i++){
	        	if(parentAttributes.item(i).getNodeName().equals("ref")){
	        		 javaFile = parentAttributes.item(i).getNodeValue();	
	        		break;
	        	}
	        }
	        
	        refreshCombo();
	        
	        
			return comp;
			
	                
		}
		/**
		 * Copies the list into an array because Combo.setItems takes a String array.
		 */
		private String[] setComboValues(List<String> list){
			String[] arrayValues = new String[list.size()];
			list.toArray(arrayValues);
	        return arrayValues;
		}

		
		/**
		 * The text is read before super.okPressed() closes the dialog and disposes its widgets,
		 * after which the combo could no longer be read.
		 */
		protected void okPressed() {
			propertyName = nameCombo.getText();
			super.okPressed();
		}
	}
	
	/**
	 * Uses the namespace of the document's root element so the new child matches the rest of the
	 * document. A text node is added only for a non-null value.
	 */
	private Element appendElement(Element parentElement, String childName, String childValue) {
		Document document = parentElement.getOwnerDocument();
		String namespace = parentElement.getOwnerDocument().getDocumentElement().getNamespaceURI();
		Element childElement = document.createElementNS(namespace, childName);
		parentElement.appendChild(childElement);
		if (childValue != null) {
			Node textNode = childElement.getOwnerDocument().createTextNode(childValue);
			childElement.appendChild(textNode);
		}
		return childElement;
	}

	/**
	 * The attribute is set only when both the name and the value are non-null; either way the same
	 * element is returned.
	 */
	private Element appendAttr(Element parentElement, String attrName, String attrValue) {
		if (attrValue != null && attrName != null) {
			parentElement.setAttribute(attrName, attrValue);
		}
		return parentElement;
	}

	
	private Element appendElement(Element parentElement, String childName) {
		return appendElement(parentElement, childName, null);
	}	
	
}
