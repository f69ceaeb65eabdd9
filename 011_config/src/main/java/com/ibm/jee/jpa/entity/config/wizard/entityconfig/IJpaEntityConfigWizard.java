/*
 * Names the entity config wizard's two pages by fixed identifiers and its task sections by text
 * taken from Messages fields. It also exposes the wizard class's canonical name as a string.
 */
package com.ibm.jee.jpa.entity.config.wizard.entityconfig;

import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.JpaEntityConfigWizard;

public interface IJpaEntityConfigWizard
{
    String ENTITY_OPTIONS_PAGE = "com.ibm.jee.jpa.entity.config.optionsPage";

    String ENTITY_SELECTION_PAGE = "com.ibm.jee.jpa.entity.config.entitySelectionPage";

    String ENTITY_OPTIONS_TASK_PRIMARY_KEY = Messages._UI_Primary_Key_Task;

    String ENTITY_OPTIONS_TASK_RELATIONSHIPS = Messages._UI_Add_Relationship_Task;

    String ENTITY_OPTIONS_TASK_NAMED_QUERIES = Messages.QueryMethodsControlDescriptor_Named_Queries;

    String ENTITY_OPTIONS_TASK_OCC = Messages._UI_OCC_Task;

    String ENTITY_OPTIONS_TASK_OTHER = Messages._UI_Other;

    /**
     * Evaluated when the interface is initialized, giving the dotted, fully qualified name of
     * JpaEntityConfigWizard.
     */
    String JPA_ENTITY_CONFIG_WIZARD_CLASS = JpaEntityConfigWizard.class.getCanonicalName();
}
