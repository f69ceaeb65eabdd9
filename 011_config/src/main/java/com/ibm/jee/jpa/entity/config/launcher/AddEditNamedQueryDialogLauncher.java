/*
 * Gathers everything an AddEditNamedQueryDialog needs to add or edit one named query of an entity,
 * then builds that dialog lazily when getDialog is called. The constructor fixes the entity, the
 * query object to be filled, the mode and the validation inputs: a duplicate-name message and the
 * set of names a new or renamed query must not reuse. Title, description and image can be
 * overridden through the setters, but only before the first getDialog call, because the dialog is
 * created once and then cached.
 */
package com.ibm.jee.jpa.entity.config.launcher;

import com.ibm.jee.jpa.entity.config.internal.launcher.AbstractDialogLauncher;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.model.JpaNamedQueryImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.AddEditNamedQueryDialog;
import com.ibm.jee.jpa.entity.config.model.IJpaEntity;
import com.ibm.jee.jpa.entity.config.model.IJpaNamedQuery;
import com.ibm.jee.jpa.entity.config.util.JpaEntityConfigImageUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * An API that can be used to launch a dialog that can add or edit a named query
 * 
 */
public class AddEditNamedQueryDialogLauncher extends AbstractDialogLauncher {

    /**
     * A set of existing query names to be used for performing validation of query name
     */
    public static final String EXISTING_QUERY_NAMES =
            "com.ibm.jee.jpa.entity.config.launcher.EXISTING_QUERY_NAMES"; //$NON-NLS-1$

    /**
     * A message to be displayed when a duplicate query name is encountered
     */
    public static final String DUPLICATE_QUERY_MESSAGE =
            "com.ibm.jee.jpa.entity.config.launcher.DUPLICATE_QUERY_MESSAGE"; //$NON-NLS-1$

    /**
     * Stays null until the first getDialog call and is reused afterwards, so later changes to the
     * title fields do not reach it.
     */
    protected AddEditNamedQueryDialog dialog;

    private final Shell parent;
    private final JpaEntityImpl entity;
    private final JpaNamedQueryImpl result;
    private final boolean isAdd;
    /**
     * Names the dialog treats as taken: every query already on the entity, plus any extra names
     * the caller stored under EXISTING_QUERY_NAMES.
     */
    protected Set<String> existingQueryNames;
    private String duplicateQueryMessage;
    protected Image titleImage;
    protected String title;
    protected String description;

    /**
     * 
     * Creates the dialog to be launched
     * 
     * @param parent
     *            , the parent shell
     * @param entity
     *            the jpa entity represented in the dialog
     * @param result
     *            the named query impl object which will be updated when launched dialog closes
     * @param isAdd
     *            true if we're adding a query (false if editing)
     */
    public AddEditNamedQueryDialogLauncher(final Shell parent, final IJpaEntity entity, final IJpaNamedQuery result,
            final boolean isAdd) {
        this.parent = parent;
        // The arguments must be the JpaEntityImpl and JpaNamedQueryImpl implementations; any other
        // IJpaEntity or IJpaNamedQuery makes these casts throw ClassCastException.
        this.entity = (JpaEntityImpl) entity;
        this.result = (JpaNamedQueryImpl) result;
        this.isAdd = isAdd;

        // A caller can supply its own message by storing a String under DUPLICATE_QUERY_MESSAGE on
        // the entity; anything else, including an empty string, falls back to the default message
        // below.
        this.duplicateQueryMessage = entity.getStringProperty(DUPLICATE_QUERY_MESSAGE);
        if (this.duplicateQueryMessage == null || this.duplicateQueryMessage.isEmpty()) {
            this.duplicateQueryMessage = Messages._UI_validation_Duplicate_Query;
        }

        // Example: an entity with queries findAll and findById, and a property set holding
        // findByName and findAll, ends with three names, because the HashSet drops the repeated
        // findAll.
        existingQueryNames = new HashSet<String>();
        final List<IJpaNamedQuery> queries = entity.getNamedQueries();
        for (final IJpaNamedQuery query : queries) {
            existingQueryNames.add(query.getQueryName());
        }

        final Object object = entity.getProperty(EXISTING_QUERY_NAMES);
        // A missing property, or one that is not a Set, is ignored, which leaves only the entity's
        // own query names.
        if (object instanceof Set<?>) {
            // TODO: care or not that entity property contained invalid query names, and maybe not rightful Strings?
            @SuppressWarnings("unchecked")
            final Set<String> invalidNamesFromEntity = (Set<String>) object;
            for (final String name : invalidNamesFromEntity) {
                existingQueryNames.add(name);
            }
        }
    }

    @Override
    protected Dialog getDialog() {
        if (dialog == null) {

            // Each default is filled in only when the matching setter left the field null, so
            // values set by the caller always win over the add or edit defaults chosen by isAdd.
            if (titleImage == null) {
                titleImage = JpaEntityConfigImageUtil.getWizardAddNamedQueryImage();
            }
            if (title == null) {
                if (this.isAdd) {
                    title = Messages._UI_Add_Query;
                } else {
                    title = Messages._UI_Edit_Query;
                }
            }
            if (description == null) {
                if (this.isAdd) {
                    description = Messages._UI_Add_Method_Message;
                } else {
                    description = Messages._UI_Edit_Method_Message;
                }
            }

            // The existing names and the message were fixed in the constructor, and the result
            // object is handed over as is, so the caller reads the outcome from the same instance
            // it passed in.
            dialog =
                    new AddEditNamedQueryDialog(parent, title, description, titleImage, entity, existingQueryNames,
                            result, duplicateQueryMessage, isAdd);
        }
        return dialog;
    }

    /**
     * Launch the add or edit named query dialog
     * 
     * @return the return code of this dialog
     */
    @Override
    public int launch() {
        return super.launch();
    }

    /**
     * 
     * @param description
     *            Set the description for this dialog
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * 
     * @param title
     *            Set the title for this dialog
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * 
     * @param titleImage
     *            Set the title image for this dialog
     */
    public void setTitleImage(final Image titleImage) {
        this.titleImage = titleImage;
    }
}
