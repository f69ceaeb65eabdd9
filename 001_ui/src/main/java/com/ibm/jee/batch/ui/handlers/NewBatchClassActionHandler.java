/*
 * Handles the action on a batch class reference field in the job XML editor. When the field names
 * an existing Java type, that type is opened in an editor. When the field is empty or names
 * nothing found, a creation wizard is chosen from the kinds that getClassesForNode allows for the
 * node and run with the edited file's project preselected. The identifier of the new class is
 * handed back to the field; in every other case null is returned.
 */
package com.ibm.jee.batch.ui.handlers;

import com.ibm.jee.batch.core.IBatchConstants;
import com.ibm.jee.batch.core.internal.JSLReferenceUtils;
import com.ibm.jee.batch.ui.dialogs.SelectClassTypeDialog;
import com.ibm.jee.batch.ui.utils.ResourceUtils;
import com.ibm.jee.batch.ui.wizards.NewBatchClassBaseWizard;
import com.ibm.jee.batch.ui.wizards.NewBatchletClassWizard;
import com.ibm.jee.batch.ui.wizards.NewCheckpointAlgorithmClassWizard;
import com.ibm.jee.batch.ui.wizards.NewChunkListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewDeciderClassWizard;
import com.ibm.jee.batch.ui.wizards.NewItemProcessListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewItemProcessorClassWizard;
import com.ibm.jee.batch.ui.wizards.NewItemReadListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewItemReaderClassWizard;
import com.ibm.jee.batch.ui.wizards.NewItemWriteListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewItemWriterClassWizard;
import com.ibm.jee.batch.ui.wizards.NewJobListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewPartitionAnalyzerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewPartitionCollectorClassWizard;
import com.ibm.jee.batch.ui.wizards.NewPartitionMapperClassWizard;
import com.ibm.jee.batch.ui.wizards.NewPartitionReducerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewRetryProcessListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewRetryReadListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewRetryWriteListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewSkipProcessListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewSkipReadListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewSkipWriteListenerClassWizard;
import com.ibm.jee.batch.ui.wizards.NewStepListenerClassWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NewBatchClassActionHandler extends BatchClassActionHandler {

	public NewBatchClassActionHandler(){

	}

	@Override
	public String invoke(String value, Node itemNode, Element closestAncestor, IEditorPart editorPart) {
		// Null unless a wizard runs and finishes, so opening an existing class returns null.
		String result = null;
		if (value == null || value.isEmpty()){
			result = openNewClassWizard(itemNode, closestAncestor, editorPart);
		}
		else{
			// The editor input is adapted to a file to learn which project to search for the
			// referenced type.
			IFile jslFile = editorPart.getEditorInput().getAdapter(IFile.class);
			IJavaElement type = jslFile != null ? JSLReferenceUtils.findReference(value, jslFile.getProject()) : null;

			if(type != null){
				openJavaClassFileInEditor(type);
			}
			else{
				result = openNewClassWizard(itemNode, closestAncestor, editorPart);
			}
		}
		return result;
	}

	private void openJavaClassFileInEditor(IJavaElement type) {
		if(type != null && type.getResource() != null){
			IResource resource = type.getResource();
			// The file is looked up again by its project-relative path in the resource's own
			// project and opened only when it exists.
			IPath file = resource.getProjectRelativePath();
			IProject srcProj = resource.getProject();
			IFile target = srcProj.getFile(file);
			if (target != null && target.exists()) {
				ResourceUtils.openResource(target);
			}
		}
	}

	private String openNewClassWizard(Node itemNode, Element closestAncestor, IEditorPart editorPart) {
		String result = null;
		IBatchConstants.BatchClasses[] allowedClasses = getClassesForNode(itemNode, closestAncestor);
		// No allowed kinds, for example a node that is not ref, means no wizard and a null result.
		if(allowedClasses.length > 0){
			NewBatchClassBaseWizard wizard = null;
			// A single kind, such as ITEM_WRITER for a ref inside writer, skips the selection
			// dialog.
			if(allowedClasses.length == 1){
				wizard = getWizard(allowedClasses[0]);
			}
			else{
				// Several kinds, as for a chunk step listener with eleven choices, let the user
				// pick one; cancelling leaves wizard null.
				SelectClassTypeDialog dlg = new SelectClassTypeDialog(getShell());
				dlg.setClassTypes(allowedClasses);
				if(dlg.open() == Window.OK){
					IBatchConstants.BatchClasses selectedType = dlg.getSelectedClassType();
					wizard = getWizard(selectedType);
				}
			}
			// getWizard may also return null for a kind it does not map, which ends the action
			// without a dialog.
			if(wizard != null){
				IProject project = getProject(editorPart);
				if(project != null){
					// Set only when the editor input is file-backed; otherwise the wizard is
					// opened without a project name.
					wizard.setProjectName(project.getName());
				}
				WizardDialog dialog = new WizardDialog(getShell(), wizard);
				if(dialog.open() == Window.OK){
					// Only a finished wizard supplies a value; cancelling returns null.
					result = wizard.getCreatedClassId();
				}
			}
		}
		return result;
	}

	/**
	 * Maps each artifact kind to a new instance of its dedicated wizard, building a fresh wizard
	 * per call; any kind not listed falls to default and yields null.
	 */
	protected NewBatchClassBaseWizard getWizard(IBatchConstants.BatchClasses batchClass) {
		NewBatchClassBaseWizard wizard = null;
		switch(batchClass){
		case BATCHLET:
			wizard = new NewBatchletClassWizard();
			break;
		case CHECKPOINT_ALGORITHM:
			wizard = new NewCheckpointAlgorithmClassWizard();
			break;
		case CHUNK_LISTENER:
			wizard = new NewChunkListenerClassWizard();
			break;
		case DECIDER:
			wizard = new NewDeciderClassWizard();
			break;
		case ITEM_PROCESSOR:
			wizard = new NewItemProcessorClassWizard();
			break;
		case ITEM_PROCESS_LISTENER:
			wizard = new NewItemProcessListenerClassWizard();
			break;
		case ITEM_READER:
			wizard = new NewItemReaderClassWizard();
			break;
		case ITEM_READ_LISTENER:
			wizard = new NewItemReadListenerClassWizard();
			break;
		case ITEM_WRITER:
			wizard = new NewItemWriterClassWizard();
			break;
		case ITEM_WRITE_LISTENER:
			wizard = new NewItemWriteListenerClassWizard();
			break;
		case JOB_LISTENER:
			wizard = new NewJobListenerClassWizard();
			break;
		case PARTITION_ANALYZER:
			wizard = new NewPartitionAnalyzerClassWizard();
			break;
		case PARTITION_COLLECTOR:
			wizard = new NewPartitionCollectorClassWizard();
			break;
		case PARTITION_MAPPER:
			wizard = new NewPartitionMapperClassWizard();
			break;
		case PARTITION_REDUCER:
			wizard = new NewPartitionReducerClassWizard();
			break;
		case RETRY_PROCESS_LISTENER:
			wizard = new NewRetryProcessListenerClassWizard();
			break;
		case RETRY_READ_LISTENER:
			wizard = new NewRetryReadListenerClassWizard();
			break;
		case RETRY_WRITE_LISTENER:
			wizard = new NewRetryWriteListenerClassWizard();
			break;
		case SKIP_PROCESS_LISTENER:
			wizard = new NewSkipProcessListenerClassWizard();
			break;
		case SKIP_READ_LISTENER:
			wizard = new NewSkipReadListenerClassWizard();
			break;
		case SKIP_WRITE_LISTENER:
			wizard = new NewSkipWriteListenerClassWizard();
			break;
		case STEP_LISTENER:
			wizard = new NewStepListenerClassWizard();
			break;
		default:
			break;
		}
		return wizard;
	}
}
