/*
 * Keeps the pages and task control descriptors of a JPA wizard, which a subclass fills in doInit.
 * After init, they are sorted with the optional comparators and indexed by page name and by
 * descriptor title for getPage and getDescriptor. Callers set the data model and the comparators
 * first, then call init, then read the lists or look entries up. dispose disposes every descriptor
 * and page and clears all fields.
 */
package com.ibm.jee.jpa.entity.config.wizard.base.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

/**
 * Base class to support common functionality for creating and managing the UI of a JPA Wizard
 */
public abstract class AbstractJpaWizardUIProvider implements IJpaWizardUIProvider
{
    protected IDataModel                       model;
    protected List<TaskControlDescriptor>      descriptors;
    protected List<DataModelWizardPage>        pages;
    protected Comparator<DataModelWizardPage>  pageComparator;
    protected Comparator<TaskControlDescriptor> descriptorComparator;
    /**
     * Built in init from the already sorted descriptor list. When two descriptors share a title,
     * the later one in sorted order replaces the earlier, so getDescriptor returns that one.
     */
    protected HashMap<String, TaskControlDescriptor>                            titleToDescriptorMap;
    protected HashMap<String, DataModelWizardPage>                            nameToPageMap;

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#dispose()
     */
    @Override
    public void dispose()
    {
        // Descriptors and pages are disposed before the fields are cleared. After this, init
        // builds only empty lists unless setDataModel is called again, because doInit runs only
        // while model is set.
        for (TaskControlDescriptor descriptor : descriptors)
            descriptor.dispose();

        for (DataModelWizardPage page : pages)
            page.dispose();

        model = null;
        pages = null;
        nameToPageMap = null;
        pageComparator = null;
        descriptors = null;
        titleToDescriptorMap = null;
        descriptorComparator = null;
    }

    /**
     * Initializes the descriptor and page list of the wizard
     */
    protected abstract void doInit();

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#getDescriptor(java.lang.String)
     */
    @Override
    public TaskControlDescriptor getDescriptor(String descriptorTitle)
    {
        // Returns null for an unknown title; the map exists only once init has run.
        return titleToDescriptorMap.get(descriptorTitle);
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#getDescriptors()
     */
    @Override
    public List<TaskControlDescriptor> getDescriptors()
    {
        return descriptors;
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#getPage(java.lang.String)
     */
    @Override
    public DataModelWizardPage getPage(String pageName)
    {
        return nameToPageMap.get(pageName);
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#getPages()
     */
    @Override
    public List<DataModelWizardPage> getPages()
    {
        return pages;
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#init()
     */
    @Override
    public void init()
    {
        // Without a data model, doInit is skipped and pages and descriptors end up as empty lists
        // unless a subclass set them another way. The null checks below let doInit supply its own
        // lists or maps.
        if (model != null)
            doInit();

        if (pages == null)
            pages = new ArrayList<DataModelWizardPage>();

        // Sorting comes before indexing, so getPages returns the comparator order. With no
        // comparator, the order that doInit produced is kept.
        if (pageComparator != null)
            Collections.sort(pages, pageComparator);

        // A map already set, for instance by doInit, is kept as it is and not rebuilt from pages.
        // For duplicate page names, the page put last wins.
        if (nameToPageMap == null)
        {
            nameToPageMap = new HashMap<String, DataModelWizardPage>();

            for (DataModelWizardPage page : pages)
            {
                nameToPageMap.put(page.getName(), page);
            }
        }

        if (descriptors == null)
            descriptors = new ArrayList<TaskControlDescriptor>();

        if (descriptorComparator != null)
            Collections.sort(descriptors, descriptorComparator);

        if (titleToDescriptorMap == null)
        {
            titleToDescriptorMap = new HashMap<String, TaskControlDescriptor>();

            for (TaskControlDescriptor descriptor : descriptors)
                titleToDescriptorMap.put(descriptor.getTitle(), descriptor);
        }
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#setDataModel(org.eclipse.wst.common.frameworks.datamodel.IDataModel)
     */
    @Override
    public void setDataModel(IDataModel model)
    {
        this.model = model;
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#setDescriptorComparator(java.util.Comparator)
     */
    @Override
    public void setDescriptorComparator(Comparator<TaskControlDescriptor> comparator)
    {
        this.descriptorComparator = comparator;
    }

    /**
     * @see com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider#setPageComparator(java.util.Comparator)
     */
    @Override
    public void setPageComparator(Comparator<DataModelWizardPage> comparator)
    {
        this.pageComparator = comparator;
    }
}
