/*
 * A JPA platform UI that adds DDL generation by handing the work to a class contributed through
 * the com.ibm.jee.jpa.platform extension point. generateDDL scans the contributions and uses the
 * first one that declares a class and can be created and run without a CoreException. If no
 * contribution declares a class at all, it shows an information dialog instead.
 */
package com.ibm.jee.jpa.platform;

import com.ibm.jee.jpa.compatibility.utility.DaliMessages;
import com.ibm.jee.jpa.platform.nls.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.common.ui.jface.ItemTreeStateProviderFactoryProvider;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.ui.JpaPlatformUiProvider;
import org.eclipse.jpt.jpa.ui.internal.GenericJpaPlatformUiProvider;
import org.eclipse.jpt.jpa.ui.internal.platform.generic.GenericJpaPlatformUi;
import org.eclipse.jpt.jpa.ui.internal.platform.generic.GenericJpaPlatformUiFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BaseRADJPAPlatformUi extends GenericJpaPlatformUi {

	/**
	 * Uses the generic navigator provider and the generic UI provider, the same pair that the JPA
	 * 1.0 factory passes explicitly.
	 */
	public BaseRADJPAPlatformUi(){
		super(GenericJpaPlatformUiFactory.NAVIGATOR_FACTORY_PROVIDER,
			      GenericJpaPlatformUiProvider.instance());
	}
	
	public BaseRADJPAPlatformUi(ItemTreeStateProviderFactoryProvider navigatorProvider, JpaPlatformUiProvider platformUiProvider) {
		super(navigatorProvider, platformUiProvider);
	}
	
	public final void generateDDL( JpaProject project, IStructuredSelection selection ) {
        final IExtensionRegistry reg = Platform.getExtensionRegistry();
        final IConfigurationElement[] extensions = reg.getConfigurationElementsFor("com.ibm.jee.jpa.platform"); //$NON-NLS-1$

        boolean jpaPlatformExtended = false;
        
        for(final IConfigurationElement extension : extensions){
                // Contributions without a class attribute are skipped and do not count as
                // extending the platform.
                if (extension.getAttribute("class") != null) { //$NON-NLS-1$
                        // The flag is set before instantiation, so if every creation or run fails,
                        // the failures are only logged and no dialog appears.
                        jpaPlatformExtended = true;
                        
                        try {
                                final IRADJPAPlatformUi platform = (IRADJPAPlatformUi) extension.createExecutableExtension("class"); //$NON-NLS-1$
                                platform.doGenerateDDL(project, selection);
                                
                                //When the run is finished, break out of the loop
                                break;
                                
                        } catch (CoreException e) {
                                // A CoreException from creating or running the contribution lands
                                // here, and the loop then tries the next contribution.
                                Activator.log(e);
                        }
                }
        }
        
        if (!jpaPlatformExtended) {
                // Display.getCurrent() returns null off the UI thread, so this fallback must run
                // on the SWT UI thread.
                final Shell currentShell = Display.getCurrent().getActiveShell();
                MessageDialog.openInformation(currentShell, DaliMessages.GENERIC_PLATFORM_UI_DIALOG_NOT_SUPPORTED_MESSAGE_TITLE, Messages.errorNoDDLgen);
        }
	}
}
