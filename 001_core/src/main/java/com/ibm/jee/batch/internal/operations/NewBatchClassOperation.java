/*
 * Creates the class that NewBatchClassDataModelProvider describes and then applies its naming
 * choice. With CDI naming, the class gets an @Named annotation. With a batch.xml id, it adds a ref
 * element to the project's batch.xml by editing the file as text after the class has been written.
 */
package com.ibm.jee.batch.internal.operations;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jst.j2ee.internal.common.operations.NewJavaClassOperation;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

import com.ibm.jee.batch.core.internal.BatchFilesUtil;
import com.ibm.jee.batch.core.internal.StringUtils;

/**
 * Writes a new batch artifact class, with @Named when it is referenced by its CDI name, and adds
 * its ref entry to batch.xml when it is referenced by a batch.xml id.
 */
public class NewBatchClassOperation extends NewJavaClassOperation implements INewBatchClassDataModelProperties {

	public NewBatchClassOperation(IDataModel model) {
		super(model);
	}

	@Override
	protected List<String> getClassAnnotations() {
		List<String> annotations = super.getClassAnnotations();
		if (model.getBooleanProperty(USE_CDI)) {
			String name = model.getStringProperty(CDI_NAME);
			String named = "@" + addImport("javax.inject.Named"); //$NON-NLS-1$ //$NON-NLS-2$
			// A name equal to the default derived from the class name gets a bare @Named. Any
			// other name, say "fileReader" when it differs, gets @Named("fileReader").
			boolean defaultName = name.equals(StringUtils.makeFirstLetterLowerCase(model.getStringProperty(CLASS_NAME)));
			annotations.add(defaultName ? named : named + "(\"" + name + "\")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return annotations;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		IStatus status = super.execute(monitor, info);
		// batch.xml is changed only after the class was created without error, and only when the
		// batch.xml id choice is set.
		if (status.isOK() && model.getBooleanProperty(ADD_TO_BATCH_XML)) {
			try {
				addReference((IProject) model.getProperty(PROJECT), model.getStringProperty(BATCH_ID), model.getStringProperty(QUALIFIED_CLASS_NAME));
			} catch (CoreException e) {
				// Wrapped so the failure leaves through the operation's declared exception.
				throw new ExecutionException(e.getMessage(), e);
			}
		}
		return status;
	}

	private static void addReference(IProject project, String id, String className) throws CoreException {
		IFile batchXml = BatchFilesUtil.createBatchXmlFile(project);
		String content;
		try {
			InputStream in = batchXml.getContents(true);
			try {
				// Decoded with the file's own charset; the write below encodes with the same
				// charset.
				content = new String(in.readAllBytes(), batchXml.getCharset());
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			throw new CoreException(org.eclipse.core.runtime.Status.error(e.getMessage(), e));
		}
		String ref = "<ref id=\"" + id + "\" class=\"" + className + "\"/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The last "</" is taken as the root's end tag. For
		// "<batch-artifacts>\n</batch-artifacts>" the ref goes just before it, tab-indented and
		// followed by a newline.
		int close = content.lastIndexOf("</"); //$NON-NLS-1$
		if (close >= 0) {
			content = content.substring(0, close) + "\t" + ref + "\n" + content.substring(close); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// an empty root element written as <batch-artifacts ... />
			int end = content.lastIndexOf("/>"); //$NON-NLS-1$
			// "<batch-artifacts x=\"y\"/>" becomes "<batch-artifacts x=\"y\">\n\t<ref
			// .../>\n</batch-artifacts>", keeping any text after the "/>".
			content = content.substring(0, end) + ">\n\t" + ref + "\n</batch-artifacts>" + content.substring(end + 2); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Forced write that keeps local history.
		batchXml.setContents(new ByteArrayInputStream(content.getBytes(Charset.forName(batchXml.getCharset()))), true, true, null);
	}
}
