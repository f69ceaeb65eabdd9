/*
 * Launches a JDBC connection deployment dialog for the JPA project that a subclass supplies. When
 * the dialog closes with OK, it builds a background job from the dialog's model. Before the dialog
 * opens, validateEdit asks the plugin for write access to the project's persistence XML file and
 * its orm XML files. If access is refused, it returns an error status that lists their paths. The
 * dialog is kept in a field and reused across launches, with its JPA project reset each time.
 */
package com.ibm.jee.jpa.entity.config.internal.launcher;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.connection.DeployJDBCConnectionDialog;
import com.ibm.jee.jpa.entity.config.internal.connection.JDBCConnectionJob;
import com.ibm.jee.jpa.entity.config.internal.connection.JDBCConnectionModel;
import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jpt.jpa.core.JpaProject;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractDeployJDBCDialogLauncher extends AbstractDialogLauncher {
    
    /**
     * Created lazily by getDialog and kept for later launches. getDialogJob reads its model, so
     * getDialog must have run first.
     */
    protected DeployJDBCConnectionDialog dialog;

    @Override
    protected Dialog getDialog() {
        JpaProject proj = getJpaProject();
        if (dialog == null) {
            dialog = new DeployJDBCConnectionDialog(Display.getDefault().getActiveShell(), proj);
        } 
        // Runs on reuse too, so a cached dialog points at the current project. That project is
        // null when getProject returns null.
        dialog.setJPAproject(proj);
        return dialog;
    }

    @Override
    protected Job getDialogJob() {
        JpaProject proj = getJpaProject();
        // Non-null here, because launch only asks for the job after getDialog's dialog returned
        // OK.
        JDBCConnectionModel connectonModel = dialog.getModel();
        return new JDBCConnectionJob(connectonModel, proj, null);
    }
    
    private Set<IFile> getFilesForValidateEdit() {
    
        // A set, so a file returned both as the persistence XML and as an orm file goes to the
        // edit check once.
        Set<IFile> filesToEdit = new HashSet<IFile>();
        
        IProject project = getProject();
        if (project != null) {
            IFile persistentXMLFile = InternalJpaProjectUtil.getPersistentXMLFile(project);            
            if (persistentXMLFile != null) {
                filesToEdit.add(persistentXMLFile);
            }
            Set<IFile> ormXmlFiles = InternalJpaProjectUtil.getOrmXmlFiles(project);
            for (IFile ormXMLFile : ormXmlFiles) {                
                filesToEdit.add(ormXMLFile);
            }
         }
        
        return filesToEdit;
    }

    protected JpaProject getJpaProject() {
        JpaProject jpaProject = null;
        
        IProject project = getProject();
        if (project != null) {
            jpaProject = project.getAdapter(JpaProject.class);
        }
        
        // Null when getProject returns null or the project does not adapt to JpaProject.
        return jpaProject;
    }
    
    protected abstract IProject getProject();
    
    @Override
    protected IStatus validateEdit() {
        
        Set<IFile> validateEditResources = getFilesForValidateEdit();
        // With no files, nothing is checked and the superclass result is returned, which is OK by
        // default.
        if (validateEditResources.isEmpty() == false) {
            IStatus status = JpaEntityConfigPlugin.handleValidateEdit(validateEditResources.toArray(new IFile[validateEditResources.size()]));
            if (status.isOK() == false) {
                String fileList = ""; //$NON-NLS-1$
                for (IFile file : validateEditResources) {
                    // Each path starts on its own line, so two files give "\n" + path1 + "\n" +
                    // path2. The order follows HashSet iteration and is not sorted.
                    fileList += "\n" + file.getFullPath().toString(); //$NON-NLS-1$
                }
                return new Status(IStatus.ERROR, "com.ibm.jee.jpa.entity.config", //$NON-NLS-1$
                        NLS.bind(Messages.AbstractDeployJDBCDialogLauncher_RequiredFilesForWriteAccess, fileList));
            }
        }
        
        return super.validateEdit();

    }

}
