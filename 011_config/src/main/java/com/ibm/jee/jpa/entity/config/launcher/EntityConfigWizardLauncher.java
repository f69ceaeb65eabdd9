/*
 * Configures the base entity configuration wizard launcher from one of two sources and tells it
 * whether a data model priming step is still needed. When built from an existing data model, the
 * launcher reads the project and the selected entities out of that model, adopts the model and
 * suppresses the priming operation. When built from a project and an entity list, it keeps those
 * values and leaves the priming to the base class. The remaining overrides pass task and page
 * settings straight to the base class, and showAllEntitiesInClassPath reports the flag given at
 * construction.
 */
package com.ibm.jee.jpa.entity.config.launcher;

import com.ibm.jee.jpa.entity.config.internal.launcher.AbstractEntityConfigWizardLauncher;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

/**
 * Convenience wizard launch API to allow launching the Entity Config Wizard
 * 
 */
public class EntityConfigWizardLauncher extends AbstractEntityConfigWizardLauncher {

    protected List<IJpaEntity> selectedEntities;
    protected IProject project;
    /**
     * Set only by the data model constructor; getPrimeDataModelOperation reads it to decide
     * whether the base priming operation is returned.
     */
    protected boolean hasPrimedModel = false;
    private final boolean showAllEntitiesInClasspath;

    /**
     * Construct the launcher with a specified dataModel and entities
     * 
     * @param dataModel
     *            The dataModel to prime the wizard with
     * @param showAllEntitiesInClasspath
     *            ignore entity classFile visibility if false
     */
    public EntityConfigWizardLauncher(final IDataModel dataModel, final boolean showAllEntitiesInClasspath) {

        this.project =
                (IProject) dataModel
                        .getProperty("IJpaEntityConfigDataModelProperties.selectedProject"); //$NON-NLS-1$

        // The userSelections property must hold an Object[] whose elements are all IJpaEntity; a
        // null value makes the loop throw NullPointerException, and any other element type makes
        // the cast throw ClassCastException.
        final Object[] selectedObjects =
                (Object[]) dataModel
                        .getProperty("IJpaEntityConfigDataModelProperties.userSelections"); //$NON-NLS-1$

        // Convert Object[] to List<IJpaEntity>
        this.selectedEntities = new ArrayList<IJpaEntity>();
        for (final Object object : selectedObjects) {
            this.selectedEntities.add((IJpaEntity) object);
        }

        // Stores the caller's model in the inherited model field; together with hasPrimedModel,
        // this takes the place of the priming step.
        this.model = dataModel;
        this.hasPrimedModel = true;
        this.showAllEntitiesInClasspath = showAllEntitiesInClasspath;
    }

    /**
     * Construct this launcher from a specified project and entities
     * 
     * @param project
     *            the Eclipse project to use (will be used for selectedProject)
     * @param selectedEntities
     *            The entities to run the Entity Wizard against
     * @param showAllEntitiesInClasspath
     *            ignore entity classFile visibility if false
     */
    public EntityConfigWizardLauncher(final IProject project, final List<IJpaEntity> selectedEntities,
            final boolean showAllEntitiesInClasspath) {

        // The list is kept by reference, so later changes the caller makes to it are seen by
        // getSelectedEntities.
        this.selectedEntities = selectedEntities;
        this.project = project;
        this.showAllEntitiesInClasspath = showAllEntitiesInClasspath;
    }

    @Override
    protected IRunnableWithProgress getPrimeDataModelOperation() {

        // If we have a primed data model, return a null operation
        if (!this.hasPrimedModel) {
            return super.getPrimeDataModelOperation();
        }
        return null;
    }

    /**
     * @return the target project
     */
    @Override
    protected IProject getProject() {
        return this.project;
    }

    /**
     * @return the selected JpaEntitys
     */
    @Override
    protected List<IJpaEntity> getSelectedEntities() {

        return this.selectedEntities;
    }

    /**
     * Launch the wizard
     * 
     * @return the return code for the wizard
     */
    @Override
    public int launch() {

        return super.launch();
    }

    /**
     * Set the specified option task to be selected on launch
     * 
     * @param taskID
     *            the ID of the task to select
     */
    @Override
    public void setOptionsTaskSelected(final String taskID) {

        super.setOptionsTaskSelected(taskID);
    }

    /**
     * Set the visibility of the specified tasks
     * 
     * @param taskID
     *            The ID of the task to determine visibility
     * @param isVisible
     *            true if the task should be set to visible
     */
    @Override
    public void setOptionsTaskVisible(final String taskID, final boolean isVisible) {

        super.setOptionsTaskVisible(taskID, isVisible);
    }

    /**
     * Set the visibility of the specified page
     * 
     * @param pageID
     *            The ID of the page to set visibility
     * @param isVisible
     *            If true, the page will be visible
     */
    @Override
    public void setPageVisible(final String pageID, final boolean isVisible) {

        super.setPageVisible(pageID, isVisible);
    }

    @Override
    protected boolean showAllEntitiesInClassPath() {

        return showAllEntitiesInClasspath;
    }
}
