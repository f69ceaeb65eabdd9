/*
 * Shared base for editor customization handlers that work on batch job XML. Its central method
 * decides which batch artifact kinds a ref may name, using the element that contains it and, for
 * listeners, the surrounding job or step. Subclasses use that list to pick what to create, and the
 * helpers supply a parent shell and the project of the edited file.
 */
package com.ibm.jee.batch.ui.handlers;

import com.ibm.jee.batch.core.IBatchConstants;
import com.ibm.xwt.dde.customization.IAdvancedCustomizationObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class BatchClassActionHandler implements IAdvancedCustomizationObject {

	/**
	 * Returns the kinds allowed for itemNode given its containing element. Only a node named ref
	 * yields anything; any other node, or a ref whose container is not one of the listed element
	 * names, gives an empty array. For example, a ref inside writer yields just ITEM_WRITER.
	 */
	protected IBatchConstants.BatchClasses[] getClassesForNode(Node itemNode, Element closestAncestor){
		IBatchConstants.BatchClasses[] allowedClasses;
		String itemNodeName = itemNode.getNodeName();
		if(itemNodeName.equals("ref")){ //$NON-NLS-1$
			List<IBatchConstants.BatchClasses> result = new ArrayList<IBatchConstants.BatchClasses>();
			String containerElementName = closestAncestor.getNodeName();
			if(containerElementName.equals("batchlet")){
				result.add(IBatchConstants.BatchClasses.BATCHLET);
			}
			else if(containerElementName.equals("reader")){
				result.add(IBatchConstants.BatchClasses.ITEM_READER);
			}
			else if(containerElementName.equals("writer")){
				result.add(IBatchConstants.BatchClasses.ITEM_WRITER);
			}
			else if(containerElementName.equals("processor")){
				result.add(IBatchConstants.BatchClasses.ITEM_PROCESSOR);
			}
			else if(containerElementName.equals("decision")){
				result.add(IBatchConstants.BatchClasses.DECIDER);
			}
			else if(containerElementName.equals("checkpoint-algorithm")){
				result.add(IBatchConstants.BatchClasses.CHECKPOINT_ALGORITHM);
			}
			else if(containerElementName.equals("mapper")){
				result.add(IBatchConstants.BatchClasses.PARTITION_MAPPER);
			}
			else if(containerElementName.equals("reducer")){
				result.add(IBatchConstants.BatchClasses.PARTITION_REDUCER);
			}
			else if(containerElementName.equals("collector")){
				result.add(IBatchConstants.BatchClasses.PARTITION_COLLECTOR);
			}
			else if(containerElementName.equals("analyzer")){
				result.add(IBatchConstants.BatchClasses.PARTITION_ANALYZER);
			}
			else if(containerElementName.equals("listener")){
				// A listener sits inside a listeners element, so the kind depends on the
				// grandparent of closestAncestor: a job or a step. Any other grandparent adds
				// nothing.
				Node listenersNode = closestAncestor.getParentNode();
				Node parentOfListeners = listenersNode.getParentNode();
				if(parentOfListeners.getNodeName().equals("job")){
					result.add(IBatchConstants.BatchClasses.JOB_LISTENER);
				}
				else if(parentOfListeners.getNodeName().equals("step")){
					// Scans the step's children: a batchlet child allows only step listeners, a
					// chunk child allows the eleven chunk-related listener kinds, and each
					// matching child appends its set.
					boolean stepTypeFound = false;
					NodeList childNodes = parentOfListeners.getChildNodes();
					for(int i=0;i<childNodes.getLength();i++){
						Node child = childNodes.item(i);
						if(child.getNodeName().equals("batchlet")){
							result.add(IBatchConstants.BatchClasses.STEP_LISTENER);
							stepTypeFound = true;
						}
						else if(child.getNodeName().equals("chunk")){
							IBatchConstants.BatchClasses[] allowedTypes = {IBatchConstants.BatchClasses.STEP_LISTENER,
																  IBatchConstants.BatchClasses.CHUNK_LISTENER,
																  IBatchConstants.BatchClasses.ITEM_READ_LISTENER,
																  IBatchConstants.BatchClasses.ITEM_PROCESS_LISTENER,
																  IBatchConstants.BatchClasses.ITEM_WRITE_LISTENER,
																  IBatchConstants.BatchClasses.SKIP_READ_LISTENER,
																  IBatchConstants.BatchClasses.SKIP_PROCESS_LISTENER,
																  IBatchConstants.BatchClasses.SKIP_WRITE_LISTENER,
																  IBatchConstants.BatchClasses.RETRY_READ_LISTENER,
																  IBatchConstants.BatchClasses.RETRY_PROCESS_LISTENER,
																  IBatchConstants.BatchClasses.RETRY_WRITE_LISTENER};
							result.addAll(Arrays.asList(allowedTypes));
							stepTypeFound = true;
						}
					}
					// A step with neither child still allows a step listener, so the list is never
					// empty on this path.
					if(!stepTypeFound){
						result.add(IBatchConstants.BatchClasses.STEP_LISTENER);
					}
				}
			}

			allowedClasses = result.toArray(new IBatchConstants.BatchClasses[result.size()]);
		}
		else {
			allowedClasses = new IBatchConstants.BatchClasses[0];
		}
		return allowedClasses;
	}

	protected Shell getShell() {
		// Assumes an active workbench window exists; the shell is used as the parent for dialogs
		// and wizards.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	protected IProject getProject(IEditorPart editorPart){
		// Stays null when the editor input is not backed by a workspace file.
		IProject project = null;
		IEditorInput input = editorPart.getEditorInput();
		if(input instanceof IFileEditorInput){
			project = ((IFileEditorInput)input).getFile().getProject();
		}
		return project;
	}

}
