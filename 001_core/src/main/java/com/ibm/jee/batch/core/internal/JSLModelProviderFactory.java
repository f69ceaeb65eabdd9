package com.ibm.jee.batch.core.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.IModelProviderFactory;
import org.w3c.dom.Document;

import com.ibm.jee.batch.model.jsl.Job;

/**
 * Model provider of batch projects: the model of a job XML file is its Job.
 */
public class JSLModelProviderFactory implements IModelProviderFactory {

	public IModelProvider create(final IProject project) {
		return new IModelProvider() {
			public Object getModelObject(IPath modelPath) {
				Document document = ModelUtils.parse(project.getFile(modelPath));
				return document == null ? null : new Job(document.getDocumentElement());
			}
		};
	}
}
