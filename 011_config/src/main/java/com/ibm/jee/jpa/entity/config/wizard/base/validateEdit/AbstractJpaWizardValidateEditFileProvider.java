package com.ibm.jee.jpa.entity.config.wizard.base.validateEdit;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Common base class for classes which provide files for validate edit checks during wizard finish
 */
public class AbstractJpaWizardValidateEditFileProvider implements IJpaWizardValidateEditFileProvider
{
    protected IDataModel model;

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.IJpaWizardValidateEditFileProvider#getFilesForValidateEdit()
     */
    @Override
    public Set<IFile> getFilesForValidateEdit()
    {
        return new HashSet<IFile>();
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.IJpaWizardValidateEditFileProvider#setDataModel(org.eclipse.wst.common.frameworks.datamodel.IDataModel)
     */
    @Override
    public void setDataModel(IDataModel model)
    {
        this.model = model;
    }
}
