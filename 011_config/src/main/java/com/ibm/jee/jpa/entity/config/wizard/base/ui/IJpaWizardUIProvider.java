package com.ibm.jee.jpa.entity.config.wizard.base.ui;

import java.util.Comparator;
import java.util.List;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

/**
 * Defines an interface which must be implemented in order for the base classes for Wizard support JPA support, to
 * build the appropriate UI elements for the Wizard
 */
public interface IJpaWizardUIProvider
{
    /**
     * Disposes any resources obtained for the life of the instance
     */
    void dispose();

    /**
     * Gets the task control descriptor whose title matches the given string, if any
     *
     * @param  descriptorTitle
     *            The title being matched
     * @return An instance of {@link TaskControlDescriptor}, if any
     */
    TaskControlDescriptor getDescriptor(String descriptorTitle);

    /**
     * Gets the list of task control descriptors to be shown in the wizard
     *
     * @return The list of task control descriptors
     */
    List<TaskControlDescriptor> getDescriptors();

    /**
     * Gets the wizard page whose name matches the given string, if any
     *
     * @param  pageName
     *            The name being matched
     * @return An instance of {@link DataModelWizardPage}
     */
    DataModelWizardPage getPage(String pageName);

    /**
     * Gets the list of pages to be added to the wizard's IDataModelProvider using the WTP support
     *
     * @return The list of pages
     */
    List<DataModelWizardPage> getPages();

    /**
     * Initializes UI elements which take proper ordering into account
     */
    void init();

    /**
     * Sets the IDataModel of the Wizard using JPA support
     *
     * @param  model The IDataModel instance
     */
    void setDataModel(IDataModel model);

    /**
     * Sets the comparator used to compare task control descriptors during initialization
     *
     * @param comparator
     *            The comparator
     */
    void setDescriptorComparator(Comparator<TaskControlDescriptor> comparator);

    /**
     * Sets the comparator used to compare wizard pages during initialization
     *
     * @param comparator
     *            The comparator
     */
    void setPageComparator(Comparator<DataModelWizardPage> comparator);
}
