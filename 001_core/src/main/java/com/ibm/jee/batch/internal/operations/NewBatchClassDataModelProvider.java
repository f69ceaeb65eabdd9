/*
 * Drives the wizard model for a new batch artifact class of one kind, given by a BatchClasses
 * value and an abstract superclass name that each subclass passes in. On top of the Java class
 * model it adds a three-way choice of how job XML refers to the class: qualified name, CDI name or
 * batch.xml id. Setting one choice to true clears the other two, and changes to those choices or
 * to the class name are announced so that enablement and defaults refresh. The CDI name and
 * batch.xml id default to a form of the class name. Validation reads the project's batch.xml to
 * reject an id that is already there, and getDefaultOperation hands the same model to
 * NewBatchClassOperation.
 */
package com.ibm.jee.batch.internal.operations;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.j2ee.internal.common.operations.NewJavaClassDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;
import com.ibm.jee.batch.core.internal.BatchFilesUtil;
import com.ibm.jee.batch.core.internal.StringUtils;
import com.ibm.jee.batch.internal.operations.batch.xml.BatchXmlParser;
import com.ibm.jee.batch.internal.operations.batch.xml.Reference;

/**
 * The model of a new batch artifact class of one kind: a Java class implementing the kind's
 * interface (or extending its abstract implementation), referenced in job XML by its qualified
 * name, its CDI name or a batch.xml id.
 */
public abstract class NewBatchClassDataModelProvider extends NewJavaClassDataModelProvider implements INewBatchClassDataModelProperties {

	/**
	 * Batch kind whose interface becomes the default entry of INTERFACES.
	 */
	private final BatchClasses kind;
	/**
	 * Offered as ABSTRACT_SUPERCLASS, and used as the SUPERCLASS default while
	 * USE_ABSTRACT_SUPERCLASS is true.
	 */
	private final String abstractSuperclass;

	protected NewBatchClassDataModelProvider(BatchClasses kind, String abstractSuperclass) {
		this.kind = kind;
		this.abstractSuperclass = abstractSuperclass;
	}

	@Override
	public Set<String> getPropertyNames() {
		Set<String> names = super.getPropertyNames();
		names.add(USE_FQ_NAME);
		names.add(USE_CDI);
		names.add(ADD_TO_BATCH_XML);
		names.add(CDI_NAME);
		names.add(BATCH_ID);
		names.add(ABSTRACT_SUPERCLASS);
		names.add(USE_ABSTRACT_SUPERCLASS);
		return names;
	}

	@Override
	public Object getDefaultProperty(String propertyName) {
		if (USE_FQ_NAME.equals(propertyName)) {
			return Boolean.TRUE;
		} else if (USE_CDI.equals(propertyName) || ADD_TO_BATCH_XML.equals(propertyName) || USE_ABSTRACT_SUPERCLASS.equals(propertyName)) {
			return Boolean.FALSE;
		} else if (CDI_NAME.equals(propertyName) || BATCH_ID.equals(propertyName)) {
			// Both names are computed from CLASS_NAME on each request, so they follow class name
			// edits until the user sets them explicitly.
			return StringUtils.makeFirstLetterLowerCase(getStringProperty(CLASS_NAME));
		} else if (ABSTRACT_SUPERCLASS.equals(propertyName)) {
			return abstractSuperclass;
		} else if (SUPERCLASS.equals(propertyName) && getBooleanProperty(USE_ABSTRACT_SUPERCLASS)) {
			return abstractSuperclass;
		} else if (INTERFACES.equals(propertyName)) {
			// A new list on each call, so callers that change the returned list do not alter later
			// defaults.
			List<String> interfaces = new ArrayList<String>();
			interfaces.add(kind.getBatchInterface());
			return interfaces;
		}
		return super.getDefaultProperty(propertyName);
	}

	@Override
	public boolean isPropertyEnabled(String propertyName) {
		if (CDI_NAME.equals(propertyName)) {
			return getBooleanProperty(USE_CDI);
		} else if (BATCH_ID.equals(propertyName)) {
			return getBooleanProperty(ADD_TO_BATCH_XML);
		}
		return super.isPropertyEnabled(propertyName);
	}

	@Override
	public boolean propertySet(String propertyName, Object propertyValue) {
		boolean result = super.propertySet(propertyName, propertyValue);
		// Acts like a radio group: only a true value clears the other two. Setting one to false
		// clears nothing, so all three may end up false. The nested setProperty calls pass false
		// and so never re-enter this loop.
		if ((USE_FQ_NAME.equals(propertyName) || USE_CDI.equals(propertyName) || ADD_TO_BATCH_XML.equals(propertyName))
				&& Boolean.TRUE.equals(propertyValue)) {
			// one choice of the three
			for (String other : new String[] { USE_FQ_NAME, USE_CDI, ADD_TO_BATCH_XML }) {
				if (!other.equals(propertyName)) {
					model.setProperty(other, Boolean.FALSE);
				}
			}
		}
		// Enablement of CDI_NAME and BATCH_ID depends on these flags (see isPropertyEnabled), and
		// SUPERCLASS's default depends on USE_ABSTRACT_SUPERCLASS, so listeners must be told to
		// refresh.
		if (USE_CDI.equals(propertyName)) {
			model.notifyPropertyChange(CDI_NAME, IDataModel.ENABLE_CHG);
		} else if (ADD_TO_BATCH_XML.equals(propertyName)) {
			model.notifyPropertyChange(BATCH_ID, IDataModel.ENABLE_CHG);
		} else if (USE_ABSTRACT_SUPERCLASS.equals(propertyName)) {
			model.notifyPropertyChange(SUPERCLASS, IDataModel.DEFAULT_CHG);
		} else if (CLASS_NAME.equals(propertyName)) {
			model.notifyPropertyChange(CDI_NAME, IDataModel.DEFAULT_CHG);
			model.notifyPropertyChange(BATCH_ID, IDataModel.DEFAULT_CHG);
		}
		return result;
	}

	@Override
	public IStatus validate(String propertyName) {
		// The name is checked only while CDI naming is chosen; a disabled field never blocks the
		// wizard.
		if (CDI_NAME.equals(propertyName) && getBooleanProperty(USE_CDI)) {
			String name = getStringProperty(CDI_NAME);
			if (name.length() == 0) {
				return Status.error("Enter the CDI name of the class."); //$NON-NLS-1$
			}
			IStatus status = JavaConventions.validateIdentifier(name, JavaCore.VERSION_1_8, JavaCore.VERSION_1_8);
			// Checked as a Java identifier at the 1.8 level; warnings are turned into OK, so only
			// errors stop the wizard.
			return status.getSeverity() == IStatus.ERROR ? status : Status.OK_STATUS;
		} else if (BATCH_ID.equals(propertyName) && getBooleanProperty(ADD_TO_BATCH_XML)) {
			String id = getStringProperty(BATCH_ID);
			if (id.trim().length() == 0) {
				return Status.error("Enter the id of the class in batch.xml."); //$NON-NLS-1$
			}
			// addReference writes the id into an attribute without escaping, so these characters
			// are rejected. Surrounding spaces are also refused: " jobA" differs from its trimmed
			// form and fails.
			if (!id.equals(id.trim()) || id.contains("\"") || id.contains("<") || id.contains("&")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return Status.error("The id '" + id + "' cannot be written to batch.xml."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// batch.xml is parsed again on each validation of BATCH_ID.
			for (Reference reference : getBatchXmlReferences()) {
				if (id.equals(reference.getId())) {
					return Status.error("batch.xml already has a reference with the id '" + id + "'."); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		// Reached for all other properties and after a batch id passes the checks above.
		return super.validate(propertyName);
	}

	/**
	 * Gives an empty list when there is no project, it is not accessible, it has no batch.xml, or
	 * parsing fails.
	 */
	private List<Reference> getBatchXmlReferences() {
		IProject project = (IProject) getProperty(PROJECT);
		IFile batchXml = project == null || !project.isAccessible() ? null : BatchFilesUtil.getBatchXmlFile(project);
		if (batchXml != null) {
			BatchXmlParser parser = new BatchXmlParser(batchXml);
			try {
				parser.parse();
				return parser.getReferences();
			} catch (Exception e) {
				// an unreadable batch.xml holds no id to clash with
			}
		}
		return new ArrayList<Reference>();
	}

	@Override
	public IDataModelOperation getDefaultOperation() {
		return new NewBatchClassOperation(model);
	}
}
