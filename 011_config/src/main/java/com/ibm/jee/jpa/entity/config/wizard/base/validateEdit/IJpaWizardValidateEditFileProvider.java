package com.ibm.jee.jpa.entity.config.wizard.base.validateEdit;

import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Defines an interface which must be implemented in order for the base classes for JPA Wizard support, to provide
 * the files being edited by the IDataModelOperations that will be run during wizard finish
 */
public interface IJpaWizardValidateEditFileProvider
{
    Set<IFile> getFilesForValidateEdit();
    void setDataModel(IDataModel model);
}
