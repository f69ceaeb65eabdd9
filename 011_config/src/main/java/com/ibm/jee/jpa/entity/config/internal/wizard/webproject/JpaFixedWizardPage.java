/*
 * Builds the JPA facet install page's top-level composite and keeps the page's JPA runtime
 * property tied to the faceted project working copy. createTopLevelComposite lays out the
 * inherited sub-composites, copies the working copy's primary runtime into the model and registers
 * a listener for later primary runtime changes. dispose removes that listener before the inherited
 * disposal.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.webproject;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jpt.jpa.ui.internal.JpaHelpContextIds;
import org.eclipse.jpt.jpa.ui.internal.wizards.JpaFacetInstallPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;

@SuppressWarnings("restriction")
public class JpaFixedWizardPage extends JpaFacetInstallPage 
{

  @Override
  protected Composite createTopLevelComposite(Composite parent) 
  {
    Composite composite= new Composite(parent, SWT.NONE);
    GridLayout layout= new GridLayout();
    composite.setLayout(layout);

    addSubComposites(composite);

    // When the data model holds no working copy, neither the runtime property nor a listener is
    // set.
    setUpRuntimeListenerTheRightWay();

    Dialog.applyDialogFont(parent);
    PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, JpaHelpContextIds.DIALOG_JPA_FACET);
    PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, JpaHelpContextIds.NEW_JPA_PROJECT_JPA_FACET);

    return composite;
  }

  // Keeps the JPA runtime property in sync with the primary runtime
  // of the faceted project working copy.
  private IFacetedProjectListener runtimeListener;
  private IFacetedProjectWorkingCopy wc;
  
  private void setUpRuntimeListenerTheRightWay() {
	  wc = (IFacetedProjectWorkingCopy)getDataModel().getProperty("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY");	  
	  if (wc != null) {
		  model.setProperty("JpaFacetDataModelProperties.RUNTIME",wc.getPrimaryRuntime());
		  runtimeListener = new IFacetedProjectListener() {
			public void handleEvent(IFacetedProjectEvent event) {
				model.setProperty("JpaFacetDataModelProperties.RUNTIME",wc.getPrimaryRuntime());
			}
		  };
		  wc.addListener(runtimeListener, IFacetedProjectEvent.Type.PRIMARY_RUNTIME_CHANGED);
	  }  
  }
  
  @Override
  public void dispose() {
	  // Both fields stay null when no working copy was found, so removal is skipped; removing here
	  // stops later runtime changes from writing into a disposed page's model.
	  if (wc != null && runtimeListener != null) wc.removeListener(runtimeListener);
	  super.dispose();
  }
  
}
