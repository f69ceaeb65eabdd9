/*
 * Static helpers that find JPA artifacts in Eclipse projects and manage the JPA facet on them.
 * Lookups adapt an IProject to a JpaProject and read only the first persistence unit of its
 * persistence.xml, and getOrmXmlResources builds resource models from the files that
 * getOrmXmlFiles returns. installJpaFacetIfNeeded asks isFacetDefinedOnProject first, picks a JPA
 * version from the targeted runtimes, installs it through installFacet inside a progress dialog,
 * and then may set a matching platform ID. isJpaFacetDefinedOnProjectClasspath looks for the facet
 * on the project, on modules of EARs that reference it, and on its dependent projects.
 */
package com.ibm.jee.jpa.entity.config.internal.util;

import com.ibm.etools.sdo.jdbc.ui.internal.util.RuntimeUtil;
import com.ibm.jee.jpa.compatibility.utility.DaliMethodResolver;
import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.model.JpaEntityImpl;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.util.JpaSearchUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.Expression;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jpt.common.core.resource.xml.JptXmlResource;
import org.eclipse.jpt.jpa.core.JpaPlatform;
import org.eclipse.jpt.jpa.core.JpaPreferences;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.jpt.jpa.core.context.MappingFile;
import org.eclipse.jpt.jpa.core.context.orm.OrmXml;
import org.eclipse.jpt.jpa.core.context.persistence.MappingFileRef;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.jpt.jpa.core.internal.OrmResourceModelProvider;
import org.eclipse.jpt.jpa.core.jpa2_1.JpaProject2_1;
import org.eclipse.jst.j2ee.project.EarUtilities;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualReference;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.core.runtime.IRuntime;

public class InternalJpaProjectUtil
{
    /**
     * Platform IDs set after a facet install, one for each JPA level. The later two begin with
     * this first one, which is the prefix that supportsOpenJPA tests for.
     */
    private static final String WEB_SPHERE_PLATFORM_JPA    = "webSpherePlatform";
    private static final String WEB_SPHERE_PLATFORM_JPA_2  = "webSpherePlatform_jpa2_0";
    private static final String WEB_SPHERE_PLATFORM_JPA_21 = "webSpherePlatform_jpa2_1";

    /**
     * Bundle name whose presence decides whether installJpaFacetIfNeeded sets a WebSphere platform
     * ID.
     */
    private static final String COM_IBM_JEE_JPA_DDLGENERATION = "com.ibm.jee.jpa.ddlgeneration";

    /**
     * Returns a set of <code>IFile</code> representing ORM XML file(s)
     * configured in the first persistence unit of the given Jpa Project
     * 
     * @param project
     * @return
     */
    public static Set<IFile> getOrmXmlFiles(IProject project)
    {
        // The result is empty, never null, when the project does not adapt to JpaProject, has no
        // persistence.xml or has no units. The set also drops duplicates when two mapping file
        // refs resolve to the same file.
        HashSet<IFile> result = new HashSet<IFile>();
        // Only the XML files configured in the persistence.xml are considered
        JpaProject jpaProject = project.getAdapter(JpaProject.class);
        if (jpaProject != null)
        {
            PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
            if (persistenceXml != null)
            {
                // The raw cast adapts the resolver's result to a typed iterator. Only the first
                // unit is read, so mapping files of any later units are ignored.
                ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver
                    .getPersistentUnits(persistenceXml.getRoot());
                if (persistenceUnits.hasNext())
                {
                    PersistenceUnit persistenceUnit = persistenceUnits.next();
                    if (persistenceUnit != null)
                    {
                        Iterator<MappingFileRef> mappingFiles = DaliMethodResolver
                            .getMappingFileRefs(persistenceUnit);
                        while (mappingFiles.hasNext())
                        {
                            MappingFileRef mappingFileRef = mappingFiles.next();
                            MappingFile mappingFile = mappingFileRef.getMappingFile();
                            // Refs whose mapping file is not an OrmXml are skipped, as are ORM
                            // files whose resource is not an IFile.
                            if (mappingFile instanceof OrmXml)
                            {
                                OrmXml ormXml = (OrmXml)mappingFile;
                                IResource ormXMLResource = ormXml.getResource();
                                if (ormXMLResource instanceof IFile)
                                {
                                    result.add((IFile)ormXMLResource);
                                }
                            }
                        }

                    }
                }
            }
        }
        return result;
    }

    /**
     * Return a set of <code>JptXmlResource</code> resource model for the
     * provided <code>jpaProject</code> .
     * 
     * @param jpaProject
     * @return
     */
    public static Set<JptXmlResource> getOrmXmlResources(JpaProject jpaProject)
    {
        HashSet<JptXmlResource> result = new HashSet<JptXmlResource>();
        if (jpaProject != null)
        {
            // The cast to the internal provider type gives access to buildResourceModel. A null
            // jpaProject skips this and returns an empty set.
            OrmResourceModelProvider modelProvider = (OrmResourceModelProvider) OrmResourceModelProvider
                .instance();
            // This reuses getOrmXmlFiles, so only ORM files listed in the first persistence unit
            // become resource models.
            Set<IFile> ormXmlFiles = getOrmXmlFiles(jpaProject.getProject());
            for (IFile ormXMLFile : ormXmlFiles)
            {
                JptXmlResource ormResource = modelProvider.buildResourceModel(jpaProject,
                    ormXMLFile);
                result.add(ormResource);
            }

        }
        return result;
    }

    /**
     * Obtain the name of the first persistence unit for the entity's project
     * 
     * @param entity
     * @return
     */
    public static String getPersistentUnitName(JpaEntityImpl entity)
    {
        String persistentUnitName = null;
        // The entity must be non-null. Its JpaProject goes to the resolver without a null check.
        JpaProject jpaProject = entity.getJpaProject();
        PersistenceXml persistenceXml = DaliMethodResolver.getPersistenceXml(jpaProject);
        if (persistenceXml != null)
        {
            ListIterator<PersistenceUnit> persistenceUnits = (ListIterator) DaliMethodResolver
                .getPersistentUnits(persistenceXml.getRoot());
            if (persistenceUnits.hasNext())
            {
                PersistenceUnit persistenceUnit = persistenceUnits.next();
                if (persistenceUnit != null)
                {
                    persistentUnitName = persistenceUnit.getName();
                    // An unnamed first unit falls back to the project name. For example, an
                    // unnamed unit in project "Shop" yields "Shop". The method returns null when
                    // there is no persistence.xml or it has no units.
                    if (persistentUnitName == null)
                    {
                        persistentUnitName = jpaProject.getProject().getName();
                    }
                }
            }
        }
        return persistentUnitName;
    }

    /**
     * Obtains the <code>IFile</code> for the persistent.xml file on this
     * project.
     * 
     * @param project
     * @return
     */
    public static IFile getPersistentXMLFile(IProject project)
    {
        JpaProject jpaProject = project.getAdapter(JpaProject.class);
        // Returns null when the project is not a JPA project or has no persistence.xml resource.
        // Otherwise it returns that resource's file.
        return jpaProject == null || jpaProject.getPersistenceXmlResource() == null ? null
            : jpaProject.getPersistenceXmlResource().getFile();
    }

    /**
     * Implements the logic to wait for the availability for the JPAProject.
     * 
     * @param project
     * @param timeout
     * @param interval
     * @return
     */
    public static JpaProject waitForJPAProject(IProject project, long timeout, long interval)
    {
        // The loop polls the adapter, measuring elapsed wall-clock time from this point. For
        // example, with timeout 5000 and interval 1000 it checks at about 0, 1000 and so on up to
        // 5000 ms. Once elapsed reaches the timeout it stops and returns whatever the last lookup
        // gave, which may be null.
        long initialTime = new Date().getTime();
        JpaProject jpaProject = null;
        boolean pending = true;
        do
        {
            jpaProject = project.getAdapter(JpaProject.class);
            long elapsed = new Date().getTime() - initialTime;
            // Elapsed time is taken after the lookup, so a final lookup always happens before the
            // method gives up. A project found early ends the loop at once.
            if (jpaProject == null && elapsed < timeout)
            {
                try
                {
                    Thread.sleep(interval);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    // On interrupt the thread's interrupted flag is set again and polling stops.
                    // The method then returns null, because this branch runs only while jpaProject
                    // is null.
                    Thread.currentThread().interrupt();
                    pending = false;
                }
            }
            else
            {
                pending = false;
            }
        }
        while (pending);
        return jpaProject;
    }

    /**
     * This method installs the passed in <code>facetName</code> on the
     * specified <code>project</code>. The version is to be provided in
     * <code>version</code>
     * 
     * @param project
     *            The <code>IProject</code> on which we are trying to install the
     *            <code>facetName</code>
     * @param facetName
     *            The name for the facet to install.
     * @param version
     *            The version of the facet.
     * @param monitor
     * @return provide feedback on whether the call installed
     *         <code>facetName</code> on <code>project</code>.
     */
    private static boolean installFacet(final IProject project, final String facetName,
        final String version, IProgressMonitor monitor)
    {

        // A one-element array lets the anonymous runnable write the result back. It starts as
        // whether the facet ID is registered at all.
        final boolean[] isDefined = new boolean[1];

        isDefined[0] = ProjectFacetsManager.isProjectFacetDefined(facetName);
        if (isDefined[0])
        {

            IRunnableWithProgress facetInstallRunnable = new IRunnableWithProgress()
            {

                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException
                {
                    try
                    {
                        // Passing true converts the project into a faceted project if it is not
                        // one already.
                        IFacetedProject facetedProject = ProjectFacetsManager.create(project, true,
                            monitor);
                        IProjectFacet facet = ProjectFacetsManager.getProjectFacet(facetName);
                        if (facetedProject != null && facet != null)
                        {
                            // From here the result reflects whether the facet offers the requested
                            // version, for example "2.1".
                            isDefined[0] = facet.hasVersion(version);
                            IProjectFacetVersion javafacetversion = facet.getVersion(version);
                            Set<IFacetedProject.Action> actions = new HashSet<IFacetedProject.Action>();
                            actions.add(new IFacetedProject.Action(IFacetedProject.Action.Type.INSTALL,
                                javafacetversion, null));
                            facetedProject.modify(actions, monitor);
                        }
                        else
                            isDefined[0] = false;
                    }
                    catch (CoreException e)
                    {
                        // On a CoreException an error dialog is shown, using the default display
                        // when the current thread has none, and the method reports false.
                        Display display = Display.getCurrent();
                        if (display == null)
                        {
                            display = Display.getDefault();
                        }
                        MessageDialog.openError(display.getActiveShell(),
                            Messages._Error_JPA_Facet, Messages._Error_JPA_Facet_Desc);
                        e.printStackTrace();
                        isDefined[0] = false;
                    }
                }

            };

            // run(false, false, ...) executes the runnable on the calling thread with no cancel
            // button. The facet change therefore completes before the result is read.
            ProgressMonitorDialog pmDlg = new ProgressMonitorDialog(Display.getDefault()
                .getActiveShell());
            try
            {
                pmDlg.run(false, false, facetInstallRunnable);
            }
            catch (InvocationTargetException e)
            {
                // Failures from the dialog are only logged. The result keeps whatever value the
                // runnable last set.
                JpaEntityConfigPlugin.logException(e);
            }
            catch (InterruptedException e)
            {
                JpaEntityConfigPlugin.logException(e);

            }


        }
        // This is false when the facet ID is unknown, the version is missing, or creation or
        // installation failed.
        return isDefined[0];
    }


    /**
     * Returns true at once when the JPA facet is already on the project. Otherwise it returns
     * whether installFacet succeeded.
     */
    public static boolean installJpaFacetIfNeeded(IProject project, IProgressMonitor monitor)
    {
        /*
         * If the JPA facet is not installed on the project, install it with
         * the highest JPA version (1.0, 2.0 or 2.1) supported by the targeted
         * runtimes.
         */
        boolean result = false;
        if (!isFacetDefinedOnProject(project, JpaProject.FACET_ID))
        {


            boolean supportJPA2 = false;
            boolean supportJPA21 = false;
            try
            {
                IFacetedProject facetedProject = ProjectFacetsManager.create(project);

                if (facetedProject != null)
                for (final IRuntime runtime : facetedProject.getTargetedRuntimes())
                {
                    // The flags add up across all targeted runtimes, so one runtime that supports
                    // 2.1 is enough to choose 2.1. For example, a Liberty runtime without 2.1
                    // support falls through to the second branch and sets only supportJPA2. WAS
                    // 7.0 counts as JPA 2 only when it is targeted at the jpa20 runtime component.
                    if ( (RuntimeUtil.isTargetedAtLiberty(runtime) || RuntimeUtil
                        .isTargetedAtWASV90(runtime))
                        && runtime.supports(JpaProject2_1.FACET_VERSION))
                    {
                        supportJPA21 = true;
                    }
                    else if (RuntimeUtil.isTargetedAtWASV80(runtime)
                        || RuntimeUtil.isTargetedAtWASV85(runtime)
                        || RuntimeUtil.isTargetedAtLiberty(runtime)
                        || RuntimeUtil.isTargetedAtWASV90(runtime))
                    {
                        supportJPA2 = true;
                    }

                    else if (RuntimeUtil.isTargetedAtWASV70(runtime))
                    {
                        if (RuntimeUtil.isTargetedAt(runtime, "com.ibm.ws.ast.st.runtime.jpa20"))
                        {
                            supportJPA2 = true;
                        }
                    }
                }
            }
            catch (CoreException e)
            {
                // If the faceted project cannot be created, the flags gathered so far still decide
                // the version, which defaults to 1.0.
                e.printStackTrace();
            }


            String version;
            // The version is "2.1" if any runtime supports it, else "2.0" for JPA 2, else "1.0".
            // For example, a project with no targeted runtimes gets "1.0".
            if (supportJPA21)
                version = "2.1";
            else
                version = supportJPA2 ? "2.0" : "1.0";
            final String useVersion = version;
            result = installFacet(project, JpaProject.FACET_ID, useVersion, monitor);

            if (result)
            {
                /*
                 * Once the JPA facet is installed, select the matching
                 * WebSphere JPA platform if the DDL generation bundle is
                 * available.
                 */
                if (Platform.getBundle(COM_IBM_JEE_JPA_DDLGENERATION) != null)
                {
                    // The platform ID follows the same choice as the version, so a 2.1 install
                    // gets the 2.1 WebSphere platform.
                    if (supportJPA21)
                    {
                        JpaPreferences.setJpaPlatformID(project, WEB_SPHERE_PLATFORM_JPA_21);
                    }
                    else
                        JpaPreferences.setJpaPlatformID(project, supportJPA2 ? WEB_SPHERE_PLATFORM_JPA_2
                            : WEB_SPHERE_PLATFORM_JPA);
                }
            }



        }
        else
        {
            result = true;
        }
        return result;
    }

    /**
     * Returns true if all enablement expressions of extenderElement evaluate
     * to true for the project, or true if it has none.
     * 
     * @param project
     * @param extenderElement
     * @return
     */
    public static boolean isExtenderEnabled(IProject project, IConfigurationElement extenderElement)
    {
        // Starting at true means an extender with no enablement children is enabled. Each
        // evaluated expression is ANDed in.
        boolean result = true;
        IConfigurationElement[] enablements = extenderElement.getChildren("enablement"); //$NON-NLS-1$
        if (enablements != null && enablements.length > 0)
        {
            for (IConfigurationElement enablement : enablements)
            {
                Expression expression = EntityModificationUtil.getEnablementExpression(enablement);
                // A null expression or a null project skips the evaluation, which leaves the
                // result unchanged and so counts as a pass.
                if (expression != null && project != null)
                {
                    Object context = project;
                    // The project becomes the default variable of a root context with no parent,
                    // so expressions test against it.
                    EvaluationContext econtext = new EvaluationContext(null, context);
                    try
                    {
                        // Only EvaluationResult.TRUE keeps the result true, so FALSE or NOT_LOADED
                        // disables the extender. An exception is logged and leaves the result as
                        // it was.
                        result &= EvaluationResult.TRUE.equals(expression.evaluate(econtext));
                    }
                    catch (Exception e)
                    {
                        JpaEntityConfigPlugin.logException(e);
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns true only when the facet ID is registered, the project yields a faceted project, and
     * that project has the facet. A CoreException gives false.
     */
    public static boolean isFacetDefinedOnProject(IProject project, String facetName)
    {
        boolean isDefined = ProjectFacetsManager.isProjectFacetDefined(facetName);
        if (isDefined)
        {
            try
            {
                // Without the convert flag, create yields null for a project that is not faceted,
                // which leads to false below.
                IFacetedProject facetedProject = ProjectFacetsManager.create(project);
                IProjectFacet facet = ProjectFacetsManager.getProjectFacet(facetName);
                if (facetedProject != null && facet != null)
                    isDefined = facetedProject.hasProjectFacet(facet);
                else
                    isDefined = false;
            }
            catch (CoreException e)
            {
                e.printStackTrace();
                isDefined = false;
            }

        }
        return isDefined;
    }

    /**
     * The checks run in order and return on the first hit: the project itself, then every module
     * of each EAR that references it, then the project and its dependent projects. Each project
     * must exist before its facets are checked.
     */
    public static boolean isJpaFacetDefinedOnProjectClasspath(IProject rootProject)
    {

        if (rootProject.exists() && isFacetDefinedOnProject(rootProject, JpaProject.FACET_ID))
            return true;

        IProject referencingEARProjects[] = EarUtilities.getReferencingEARProjects(rootProject);
        for (IProject project : referencingEARProjects)
        {
            IVirtualComponent referencingComponent = ComponentCore.createComponent(project);
            // Each EAR's component references are walked, so a sibling module in the same EAR with
            // the JPA facet makes the result true.
            IVirtualReference[] componentReferences = EarUtilities
                .getComponentReferences(referencingComponent);
            for (int i = 0; i < componentReferences.length; i++)
            {
                IVirtualComponent referencedComponent = componentReferences[i]
                    .getReferencedComponent();
                IProject dependentProject = referencedComponent.getProject();
                if (dependentProject.exists()
                    && isFacetDefinedOnProject(dependentProject, JpaProject.FACET_ID))
                    return true;
            }
        }
        // check the project and its dependent projects
        Collection<IProject> referencingModuleProjects = JpaSearchUtil.getProjectAndDependentProjects(rootProject, true);
        // The final pass uses JpaSearchUtil's list of the project and its dependent projects. The
        // method returns false only when none of them has the facet.
        for (IProject project : referencingModuleProjects)
        {
            if (project.exists() && isFacetDefinedOnProject(project, JpaProject.FACET_ID))
                return true;
        }
        return false;
    }

    public static boolean supportsOpenJPA(JpaPlatform platform)
    {

        // The prefix match makes all three WebSphere platform IDs count as OpenJPA. The platform
        // must be non-null.
        return platform.getId().startsWith(WEB_SPHERE_PLATFORM_JPA);

    }
}
