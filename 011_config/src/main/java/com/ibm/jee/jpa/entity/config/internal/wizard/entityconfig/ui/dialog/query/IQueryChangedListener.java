/*
 * Callback that FilterPage calls after each change it makes to the named query.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

public interface IQueryChangedListener {

    
    public void queryChanged();
}
