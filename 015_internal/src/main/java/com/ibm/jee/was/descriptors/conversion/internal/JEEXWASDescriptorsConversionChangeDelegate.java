/*
 * Listens for faceted-project events and, before a facet version change on a Java EE project that
 * has a deployment descriptor, runs three converters picked by the project type.
 * conversionRequired filters the events: only facet action events can pass, utility and static web
 * projects and projects without a descriptor are rejected, and the facet must be EJB at 3.0 or
 * above, EAR or application client at 5.0 or above, or dynamic web at 2.5 or above. handleEvent
 * then sends the project to one of four convert methods. Each builds and runs a PME extensions, an
 * extensions and a bindings converter, in that order.
 */
package com.ibm.jee.was.descriptors.conversion.internal;

import com.ibm.etools.j2ee.migration.internal.J2EEMigrationHelper;
import com.ibm.jee.was.descriptors.conversion.internal.converters.Converter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.app.ApplicationBindingsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.app.ApplicationExtensionsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.app.ApplicationPmeExtensionsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.appclient.ApplicationClientBindingsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.appclient.ApplicationClientExtensionsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.appclient.ApplicationClientPmeExtensionsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ejb.EjbBindingsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ejb.EjbExtensionsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.ejb.EjbPmeExtensionsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.web.WebBindingsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.web.WebExtensionsConverter;
import com.ibm.jee.was.descriptors.conversion.internal.converters.web.WebPmeExtensionsConverter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jst.j2ee.project.JavaEEProjectUtilities;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;
import org.eclipse.wst.common.project.facet.core.events.IProjectFacetActionEvent;

/**
 * Resulting change listener delegates.
 */
public final class JEEXWASDescriptorsConversionChangeDelegate implements IFacetedProjectListener {

	/**
	 * Default constructor.
	 */
	public JEEXWASDescriptorsConversionChangeDelegate() {
		// No fields are kept, so handling one event leaves nothing behind for the next.
		super();
	}

	/**
	 * Check to see if the event is of a set type.
	 * 
	 * @param event
	 *            org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent
	 * @return <b>true</b> if the conversion is required.
	 */
	private boolean conversionRequired(final IFacetedProjectEvent event) {
		// Stays false for an event that is not a facet action event and for any facet other than
		// the four Java EE facets tested below.
		boolean result = false;
		if (event instanceof IProjectFacetActionEvent) {
			IProjectFacetActionEvent pfae = (IProjectFacetActionEvent) event;
			IProjectFacet facet = pfae.getProjectFacet();
			IProjectFacetVersion version = pfae.getProjectFacetVersion();
      boolean changeXML = false;

      IProject project = ((IProjectFacetActionEvent) event).getProject().getProject();
      if (JavaEEProjectUtilities.isUtilityProject(project) ||JavaEEProjectUtilities.isStaticWebProject(project))
      {
        // Utility projects do not have Deployment Descriptors
        // Static Web projects (facets converted to "Web" from "Java") do not have Deployment Descriptors
        changeXML = false;
      }
      else
      {
        try
        {
          changeXML = JavaEEProjectUtilities.deploymentDescriptorExists(project);
        }
        catch (IllegalArgumentException ex)
        {
          // Rewraps the exception with the project name and type so the message shows which
          // project failed, keeping the original as cause. Nothing here or in handleEvent catches
          // it, so it reaches the caller of handleEvent.
          throw new IllegalArgumentException("Project '" + project.getName() + "' with type '" + JavaEEProjectUtilities.getJ2EEProjectType(project) + "' may be a web project with no need of a deployment descriptor",ex);
        }
      }
      // If there's no project descriptor, there can be nothing to convert...
			if (!changeXML) {
				// Returning here skips the facet version checks below.
				return false;
			}
			   			
      // Facets are compared with ==, so a match needs the event to carry the same facet instance
      // as the constant. Example: a change to EJB 3.1 gives compareTo(EJB_30) >= 0 and so true,
      // while EJB 2.1 gives a negative result and no conversion.
      if (IJ2EEFacetConstants.EJB_FACET == facet) {
        result =  version.compareTo(IJ2EEFacetConstants.EJB_30) >= 0;
      } else if (IJ2EEFacetConstants.ENTERPRISE_APPLICATION_FACET == facet) {
        result =  version.compareTo(IJ2EEFacetConstants.ENTERPRISE_APPLICATION_50) >= 0;
      } else if (IJ2EEFacetConstants.APPLICATION_CLIENT_FACET == facet) {
        result =  version.compareTo(IJ2EEFacetConstants.APPLICATION_CLIENT_50) >= 0;
      } else if (IJ2EEFacetConstants.DYNAMIC_WEB_FACET == facet) {
        result =  version.compareTo(IJ2EEFacetConstants.DYNAMIC_WEB_25) >= 0;
      }
		}

		return result;
	}

	/**
	 * conversionRequired runs before the switch, so the switch only sees events that passed its
	 * filter.
	 */
	public void handleEvent(final IFacetedProjectEvent event) {
		// Check if we need to convert a certain XML to a newer or older version (depending on the project facet action)
		if (!conversionRequired(event)) {
			return;
		}

		// Process the event...
		switch (event.getType()) {
			case PRE_VERSION_CHANGE:
				// Always true here, since conversionRequired returns true only for facet action
				// events.
				if (event instanceof IProjectFacetActionEvent) {
					// Get the project from the resource
					IProject project = event.getProject().getProject();
					IProjectFacetActionEvent pfae = (IProjectFacetActionEvent) event;
					IProjectFacetVersion version = pfae.getProjectFacetVersion();
					
					try {
						if (project != null) {
							// The type checks run in this order and only the first match is
							// converted. A project of none of the four types is left unchanged.
							if (JavaEEProjectUtilities.isEARProject(project)){
								convertEarProject(project, version);
							}
							else if (JavaEEProjectUtilities.isEJBProject(project)){
								convertEjbProject(project, version);
							}
							else if (JavaEEProjectUtilities.isDynamicWebProject(project)){
								convertWebProject(project, version);
							}
							else if (JavaEEProjectUtilities.isApplicationClientProject(project)){
								convertAppClientProject(project, version);
							}
						}
					} catch (CoreException e) {
						// A CoreException from any converter stops the remaining converters for
						// this project. It is passed to the migration helper instead of
						// propagating to the facet framework.
						J2EEMigrationHelper.reportException(e);
					}					
				}
				break;

			// Any other event type is unexpected here
			default:
        // Logs through Activator's shared instance, which is only set once the plug-in has
        // started.
        Activator.logError("Unexpected value of event.getType() in handleEvent()"); //$NON-NLS-1$
				break;
		}
	}// handleEvent

	/**
	 * @param project 
	 * @param version 
	 */
	private void convertEarProject(final IProject project, IProjectFacetVersion version) throws CoreException {
		// Each converter gets the same project and facet version and runs as soon as it is built.
		// If one throws, the ones after it do not run.
		Converter converter;
		converter = new ApplicationPmeExtensionsConverter(project, version);
		converter.convert();
		converter = new ApplicationExtensionsConverter(project, version);
		converter.convert();
		converter = new ApplicationBindingsConverter(project, version);
		converter.convert();
	}

	
	/**
	 * @param project 
	 * @param version 
	 */
	private void convertEjbProject(final IProject project, IProjectFacetVersion version) throws CoreException {
		// Same three-step order as the EAR case, using the EJB converters.
		Converter converter;
		converter = new EjbPmeExtensionsConverter(project, version);
		converter.convert();
		converter = new EjbExtensionsConverter(project, version);
		converter.convert();
		converter = new EjbBindingsConverter(project, version);
		converter.convert();
	}
	
	
	/**
	 * @param project 
	 * @param version 
	 */
	private void convertWebProject(final IProject project, IProjectFacetVersion version) throws CoreException {
		// Same order again, using the web converters.
		Converter converter;
		converter = new WebPmeExtensionsConverter(project, version);
		converter.convert();
		converter = new WebExtensionsConverter(project, version);
		converter.convert();
		converter = new WebBindingsConverter(project, version);
		converter.convert();
	}
	
	
	/**
	 * @param project 
	 * @param version 
	 */
	private void convertAppClientProject(final IProject project, IProjectFacetVersion version) throws CoreException {
		// Same order, using the application client converters.
		Converter converter;
		converter = new ApplicationClientPmeExtensionsConverter(project, version);
		converter.convert();
		converter = new ApplicationClientExtensionsConverter(project, version);
		converter.convert();
		converter = new ApplicationClientBindingsConverter(project, version);
		converter.convert();
	}
}
