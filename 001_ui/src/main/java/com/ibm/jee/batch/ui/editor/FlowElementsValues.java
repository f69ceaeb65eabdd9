/*
 * Supplies a combo's values from the job model of the given resource: the ids of the job's
 * top-level splits, then flows, then steps, each used as both key and label. The Job is read
 * through the project's model provider for the batch facet; when there is no provider or job, the
 * map is empty.
 */
package com.ibm.jee.batch.ui.editor;

import com.ibm.jee.batch.core.facet.IBatchFacetConstants;
import com.ibm.jee.batch.model.jsl.Flow;
import com.ibm.jee.batch.model.jsl.Job;
import com.ibm.jee.batch.model.jsl.Split;
import com.ibm.jee.batch.model.jsl.Step;
import com.ibm.xwt.dde.customization.ICustomPossibleValuesObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.ModelProviderManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class implements ICustomPossibleValuesObject and is used to fill a combo box on the
 * Job Editor with the id values of the job's top-level flow elements (splits, flows, and steps).
 */
public class FlowElementsValues implements ICustomPossibleValuesObject {

	public Map<String, String> getPosibleValues(String key, Node node, Element element,
			IResource resource) {
		Map<String, String> map = new LinkedHashMap<String, String>();

		Job job = initializeJob(resource);

		if (job != null) {
			List<Split> splitList = job.getSplit();
			List<Flow> flowList = job.getFlow();
			List<Step> stepList = job.getStep();

			// Order is splits, flows, steps; an id seen again keeps its first position in the
			// LinkedHashMap.
			for (Split split : splitList) {
				map.put(split.getId(), split.getId());
			}
			for (Flow flow : flowList) {
				map.put(flow.getId(), flow.getId());
			}
			for (Step step : stepList) {
				map.put(step.getId(), step.getId());
			}
		}
		return map;
	}

	/**
	 * 
	 * Loads the Job model object of the given resource.
	 * 
	 */
	public Job initializeJob(IResource resource) {

		Job job = null;

		// resource must be non-null; the model object at its project-relative path is cast to Job.
		IModelProvider provider = ModelProviderManager.getModelProvider(resource.getProject(), IBatchFacetConstants.BATCH_10);

		if (provider != null) {
			job = (Job) provider.getModelObject(resource.getProjectRelativePath());
		}

		return job;
	}
}
