package com.ibm.jee.jpa.entity.config.wizard.base.ui;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provisional content provider used for the viewer that shows the split UI of the entity config provider.
 * The elements in this content provider are {@link TaskControlDescriptor} instances
 */
public class TasksContentProvider implements IStructuredContentProvider
{
    private final List<TaskControlDescriptor> descriptors;

    /**
     * Constructs the content provider with the given descriptors
     *
     * @param descriptors
     *            The list of descriptors that make up the viewer content
     */
    public TasksContentProvider(List<TaskControlDescriptor> descriptors)
    {
        this.descriptors = descriptors;
    }

    /**
     *  @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    @Override
    public void dispose()
    {
    }

    /**
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
     */
    @Override
    public Object[] getElements(Object inputElement)
    {
        return descriptors.toArray();
    }

    /**
     * Gets the descriptors that make up the viewer content
     *
     * @return The list of descriptors
     */
    public List<TaskControlDescriptor> getDescriptors()
    {
        return descriptors;
    }

    /**
     * This method does nothing as there is no viewer input
     *
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, Object, Object)
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}
