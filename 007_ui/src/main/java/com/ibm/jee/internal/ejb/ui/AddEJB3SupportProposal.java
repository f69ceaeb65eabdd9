/*
 * Offers a quick fix that adds EJB 3.x support to a Java project. When the fix is applied, it
 * opens a modal runtime and version dialog inside a workspace runnable. If the user presses OK,
 * the chosen runtime and version are stored in fields, and convert installs the Java and EJB
 * facets together through one facet-project-creation data model. convert then binds the runtime if
 * the project has no primary runtime, and adds a javax.ejb import for the unresolved simple name.
 * CoreExceptions are logged to the plugin log instead of being thrown to the editor.
 */
package com.ibm.jee.internal.ejb.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.ui.CodeStyleConfiguration;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.text.java.IInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jst.common.project.facet.JavaFacetInstallDataModelProvider;
import org.eclipse.jst.common.project.facet.core.JavaFacet;
import org.eclipse.jst.j2ee.internal.plugin.J2EEPlugin;
import org.eclipse.jst.j2ee.internal.plugin.J2EEPreferences;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.wst.common.componentcore.datamodel.FacetProjectCreationDataModelProvider;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetProjectCreationDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;

/**
 * 
 * Quick Fix proposal that adds EJB 3.x support to a Java project
 *
 */
public class AddEJB3SupportProposal implements IJavaCompletionProposal {

    /**
     * The relevance is returned unchanged by getRelevance to rank this proposal among others;
     * EJB3SupportQuickFixProcessor passes 8.
     */
    private final int fRelevance;
    private final ICompilationUnit fCompilationUnit;
    private final IJavaProject javaProject;
    /**
     * The node covering the problem location; it is handed to the dialog, which casts it to Name,
     * and convert only builds an import from it when it is a simple Name.
     */
    private final ASTNode node;
    /**
     * Both this field and ejb3Version stay null until the dialog closes with OK, and convert
     * relies on both being set, so it is only called after they are assigned.
     */
    private IRuntime runtime;
    private String ejb3Version;

    /**
     * 
     * @param context
     *            - IInvocationContext
     * @param relevance
     *            - proposal priority relevance
     * @param selectedNode
     *            - ASTNode
     */
    public AddEJB3SupportProposal(IInvocationContext context, int relevance,
            ASTNode selectedNode) {
        this.fRelevance = relevance;
        // The compilation unit and its Java project are captured once here; convert later uses
        // them for the import rewrite and facet installation.
        this.fCompilationUnit = context.getCompilationUnit();
        this.javaProject = fCompilationUnit.getJavaProject();
        this.node = selectedNode;
    }

    public int getRelevance() {
        return fRelevance;
    }

    public String getAdditionalProposalInfo() {
        return EJB3SupportMsg.AddEJB3Support_Addition_Info_WAS;
    }

    public IContextInformation getContextInformation() {
        return null;
    }

    public String getDisplayString() {
        return EJB3SupportMsg.AddEJB3SupportWAS;
    }

    public Image getImage() {
        return JavaUI.getSharedImages().getImage(
                org.eclipse.jdt.ui.ISharedImages.IMG_OBJS_LIBRARY);

    }

    public Point getSelection(IDocument document) {
        // Returning null tells the editor that applying the proposal brings no new selection.
        return null;
    }

    public void apply(IDocument document) {

        try {
            // Running the dialog and conversion inside IWorkspace.run batches the resource changes
            // made by facet installation into one change notification.
            IWorkspaceRunnable r = new IWorkspaceRunnable() {
                public void run(IProgressMonitor monitor) throws CoreException {
                    EJB3RuntimSelectionDialog dialog = new EJB3RuntimSelectionDialog(
                            Display.getDefault().getActiveShell(),
                            EJB3SupportMsg.AddEJB3SupportWAS,
                            EJB3SupportMsg.AddEJB3Support_Dialog_Message);
                    dialog.setSelectedNode(node);
                    // Any result other than OK, such as Cancel or closing the window, leaves the
                    // project and document untouched.
                    int i = dialog.open();
                    if (i == IDialogConstants.OK_ID) {
                        runtime = dialog.getWasRuntime();
                        ejb3Version = dialog.getEJB3Version();
                        convert(document);

                    }

                }
            };
            ResourcesPlugin.getWorkspace().run(r, new NullProgressMonitor());

        } catch (CoreException e) {
            // Failures from the runnable are logged and not rethrown, so the quick fix fails
            // quietly apart from the log entry.
            EJB3SupportPlugin.getDefault().getLog().log(e.getStatus());
        }

    }

    /**
     * Installs the facets, sets the runtime if needed, and then adds the import. Each step runs
     * only if the previous steps did not throw.
     */
    private void convert(IDocument document) {
        IProject project = javaProject.getProject();
        IFacetedProject facetProj = null;

        IDataModel jdm = DataModelFactory
                .createDataModel(new JavaFacetInstallDataModelProvider());
        jdm.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME",
                javaProject.getProject().getName());
        // The Java facet level follows the EJB version: "3.2" selects Java 1.7, and any other
        // choice, such as "3.0" or "3.1", selects Java 1.6.
        if (ejb3Version.equals("3.2")) {
            jdm.setProperty("IFacetDataModelPropeties.FACET_VERSION",
                    JavaFacet.VERSION_1_7);
        } else {
            jdm.setProperty("IFacetDataModelPropeties.FACET_VERSION",
                    JavaFacet.VERSION_1_6);
        }

        try {
            String configFolder = null;
            // The config folder is the first source root with a non-empty name, for example "src"
            // when the roots are [src, lib.jar]. The preference default is used only when no
            // source root qualifies.
            IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
            if (roots.length != 0) {
                for (IPackageFragmentRoot root : roots) {
                    if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
                        if (root.getElementName().length() > 0) {
                            configFolder = root.getElementName();
                            break;
                        }
                    }
                }
            }
            if (configFolder == null) {
                configFolder = getDefaultEJBContentFolder();
            }
            // The EJB facet model takes the version string straight from the dialog and names the
            // module after the project, so a project "Orders" gets module URI "Orders.jar". It is
            // neither added to an EAR nor given a client project.
            IDataModel udm = DataModelFactory
                    .createDataModel(new EJBFacetInstallDataModelProvider());
            udm.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME",
                    javaProject.getProject().getName());
            udm.setProperty("IFacetDataModelProperties.FACET_VERSION_STR",
                    ejb3Version);
            udm.setProperty(
                    "IJ2EEModuleFacetInstallDataModelProperties.MODULE_URI",
                    javaProject.getProject().getName() + ".jar");
            udm.setProperty(
                    "IJ2EEFacetInstallDataModelProperties.CONFIG_FOLDER",
                    configFolder);

            udm.setProperty(
                    "IJ2EEFacetInstallDataModelProperties.ADD_TO_EAR",
                    false);
            udm.setProperty("IEjbFacetInstallDataModelProperties.CREATE_CLIENT",
                    false);

            IDataModel dm = DataModelFactory
                    .createDataModel(new FacetProjectCreationDataModelProvider());
            dm.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME",
                    javaProject.getProject().getName());

            // Both facet models go into the same map, so executing the creation model's default
            // operation installs the Java and EJB facets in one operation.
            IFacetProjectCreationDataModelProperties.FacetDataModelMap map = (IFacetProjectCreationDataModelProperties.FacetDataModelMap) dm
                    .getProperty("IFacetProjectCreationDataModelProperties.FACET_DM_MAP");
            map.add(jdm);
            map.add(udm);
            dm.getDefaultOperation().execute(new NullProgressMonitor(), null);      

            // The faceted project is read again after installation; a runtime is assigned only
            // when none is primary yet, so an existing runtime binding is kept.
            facetProj = ProjectFacetsManager.create(project);
            if (facetProj != null) {
                if (facetProj.getPrimaryRuntime() == null) {
                    FacetHelper.setRuntimeAndFacets(facetProj,
                            FacetUtil.getRuntime(runtime));
                }
                // The import is added only once a primary runtime exists and one of the EJB 3.0,
                // 3.1 or 3.2 facets is present, so the type can resolve.
                if (facetProj.getPrimaryRuntime() != null
                        && (facetProj
                                .hasProjectFacet(IJ2EEFacetConstants.EJB_30)
                        || facetProj
                                .hasProjectFacet(IJ2EEFacetConstants.EJB_31)
                        || facetProj
                        		.hasProjectFacet(IJ2EEFacetConstants.EJB_32))) {
                    Name nameNode = null;
                    if (this.node instanceof Name) {
                        nameNode = (Name) node;
                    }
                    
                    // Only simple names get an import; for example, Stateless becomes
                    // javax.ejb.Stateless, while a qualified name is left as written.
                    if (nameNode != null && nameNode.isSimpleName()) {
                        ImportRewrite importRewrite = CodeStyleConfiguration
                                .createImportRewrite(fCompilationUnit, true);
                        // import the EJB class
                        importRewrite
                                .addImport("javax.ejb."
                                        + nameNode.getFullyQualifiedName());
                        // rewriteImports computes a text edit for the import section, which is
                        // applied directly to the editor document passed to apply.
                        TextEdit edit = importRewrite.rewriteImports(null);
                        edit.apply(document);
                    }
                }
            }

        } catch (CoreException e) {
            EJB3SupportPlugin.getDefault().getLog().log(e.getStatus());
        } catch (Exception e) {
            // Any other exception is logged as a warning carrying the runtime/facet error message,
            // so a failure partway through leaves whatever facets were already installed.
            IStatus status = new Status(IStatus.WARNING,
                    "com.ibm.jee.ejb.ui", IStatus.WARNING,
                    EJB3SupportMsg.ErrorSetRuntimeFacetMessage, e);
            EJB3SupportPlugin.getDefault().getLog().log(status);
        }
    }
    
    /**
     * Reads the "ejbContent" preference for the EJB content folder; a null or blank value falls
     * back to "ejbModule".
     */
    private String getDefaultEJBContentFolder(){       
        J2EEPreferences preferences = J2EEPlugin.getDefault().getJ2EEPreferences();
        String configFolder = preferences.getString("ejbContent");
        if (configFolder == null || configFolder.trim().length() == 0) {
            configFolder = "ejbModule";
        }
        return configFolder;
    }
}
