package com.ibm.jee.common.annotations.ui.internal;

import com.ibm.jee.common.annotations.ui.internal.util.JeeAnnotationsUiUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

/**
 * Resolution to the problem marker posted on the pre-JEE 5 module project warning the user
 * that there is an invalid EJB 3 annotation. The warning goes away by setting
 * UseEJB61FEPScanPolicy to true in the manifest.
 */
@SuppressWarnings("restriction")
public final class ScanPolicyMarkerResolution implements IMarkerResolution
{
    /**
     * Return the manifest for the given project. If one cannot be found it
     * will be created along with any parent folders as needed.
     * 
     * @param project the project to use for looking up the manifest
     * @return a manifest file for the given project
     */
    private IFile findManifestFile(IProject project)
    {
        //Does the manifest exist for this application?
        IFile result = JeeAnnotationsUiUtilities.getSingleInstance().findMetaInfFile("MANIFEST.MF", project);

        // If the manifest file is null, create a new one
        if (result == null)
        {
            try
            {
            	IFolder metaInfFolder = JeeAnnotationsUiUtilities.getSingleInstance().findMetaInfFolder(project);

                if (metaInfFolder == null)
				{
					IVirtualComponent component = ComponentCore.createComponent(project);
                    if (component.getRootFolder() != null)
					{
						metaInfFolder = ((IFolder) component.getRootFolder().getUnderlyingFolder()).getFolder("META-INF");
					}

					if (metaInfFolder == null)
					{
						return result;
					}
                }

                result = metaInfFolder.getFile("MANIFEST.MF");

                //Make sure that the container folder exists before creating the manifest file
                ensureParentExists(result);

                if (!result.exists())
				{
					InputStream empty = new InputStream()
					{
						public int read() throws IOException
						{
							return -1;
						}
					};
					result.create(empty, false, new NullProgressMonitor());
                }
            }
            catch (CoreException ce)
            {
                IStatus status = new Status(IStatus.ERROR, JeeCommonAnnotationsUiPlugin.PLUGIN_ID, IStatus.ERROR, "Error creating a MANIFEST.MF file.", ce);
                JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
            }
        }

        return result;
    }

    /**
     * Make sure that the container folder exists.
     * 
     * @param resource
     * @throws CoreException
     */
    private void ensureParentExists(IResource resource) throws CoreException
    {
        IContainer parent = resource.getParent();

        if (!parent.exists())
		{
			//Make sure the "grandparent" exists
			ensureParentExists(parent);

			((IFolder) parent).create(true, true, new NullProgressMonitor());
        }
    }

    /**
     * Return the label the IDE will use for this quickfix which is used to disable unrecognized annotations
     * for this application
     * 
     * @see IMarkerResolution#getLabel()
     */
    public String getLabel()
    {
        return JeeCommonAnnotationsUiMessages.ADD_PROPERTY_QUICKFIX;
    }

    /**
     * Modify the manifest to set UseEJB61FEPScanPolicy to true and so allow any unrecognized annotations in this pre-JEE 5 module
     * 
     * @see IMarkerResolution#run(IMarker)
     */
    public void run(IMarker marker)
    {
        // Does the manifest exist for this application?
        final IFile manifestFile = findManifestFile(marker.getResource().getProject());

        final Job job = new WorkspaceJob("")
        {
            public IStatus runInWorkspace(IProgressMonitor monitor)
            {
                IStatus status = Status.OK_STATUS;

                Thread thread = getThread();

                //Run the marker resolution job thread at low priority; getThread() may return null.
                if (thread != null)
				{
					thread.setPriority(Thread.MIN_PRIORITY);
                }

                if (manifestFile != null)
				{
					try
					{
						InputStream in = manifestFile.getContents();
						Manifest manifest;
						try
						{
							manifest = new Manifest(in);
						}
						finally
						{
							in.close();
						}
						Attributes attributes = manifest.getMainAttributes();

						if (attributes.getValue(Attributes.Name.MANIFEST_VERSION) == null)
						{
							attributes.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
                        }

                        if (attributes.getValue(Attributes.Name.CLASS_PATH) == null)
							{
								attributes.putValue(Attributes.Name.CLASS_PATH.toString(), "");
                        }

						attributes.putValue("UseEJB61FEPScanPolicy", "true");

						OutputStream out = new FileOutputStream(manifestFile.getLocation().toFile());
						try
						{
							manifest.write(out);
						}
						finally
						{
							out.close();
						}

						manifestFile.refreshLocal(IResource.DEPTH_ZERO, monitor);
					}
					catch (CoreException ce)
					{
						status = new Status(IStatus.ERROR, JeeCommonAnnotationsUiPlugin.PLUGIN_ID, IStatus.ERROR,
											NLS.bind(JeeCommonAnnotationsUiMessages.ERROR_MODIFYING_FILE, "MANIFEST.MF"), ce);
						JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
					}
					catch (IOException ioe)
					{
						status = new Status(IStatus.ERROR, JeeCommonAnnotationsUiPlugin.PLUGIN_ID, IStatus.ERROR,
											NLS.bind(JeeCommonAnnotationsUiMessages.ERROR_MODIFYING_FILE, "MANIFEST.MF"), ioe);
						JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
					}
				}
                else
                {
                    status = new Status(IStatus.ERROR, JeeCommonAnnotationsUiPlugin.PLUGIN_ID,
                                        NLS.bind(JeeCommonAnnotationsUiMessages.ERROR_MODIFYING_FILE, "MANIFEST.MF"));
                }

                return status;
            }
        };
        job.setSystem(true);
        job.setPriority(Job.SHORT);
        if (manifestFile != null)
        {
            job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().refreshRule(manifestFile));
        }
        job.schedule();
    }
}
