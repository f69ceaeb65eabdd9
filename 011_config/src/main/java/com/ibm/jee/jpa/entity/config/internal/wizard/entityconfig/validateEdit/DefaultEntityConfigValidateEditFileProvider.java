/*
 * Gathers the files an entity configuration wizard may modify, so they can be checked for
 * validate-edit: it reads the selected project from the wizard's data model, then adds that
 * project's persistence XML file and every ORM XML file reported for it. The HashSet holds a file
 * reported twice only once.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.validateEdit;

import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.AbstractJpaWizardValidateEditFileProvider;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

@SuppressWarnings("restriction")
public class DefaultEntityConfigValidateEditFileProvider extends AbstractJpaWizardValidateEditFileProvider
{
  @Override
  public Set<IFile> getFilesForValidateEdit()
  {
    Set<IFile> filesToEdit = new HashSet<IFile>();
    // With no selected project, the method returns an empty set rather than null.
    final IProject project = (IProject)model.getProperty("IJpaEntityConfigDataModelProperties.selectedProject");
    if (project != null)
    {
      IFile persistentXMLFile = InternalJpaProjectUtil.getPersistentXMLFile(project);
      if (persistentXMLFile != null)
      {
        filesToEdit.add(persistentXMLFile);
      }

      Set<IFile> ormXmlFiles = InternalJpaProjectUtil.getOrmXmlFiles(project);
      for (IFile ormXMLFile : ormXmlFiles)
      {
        filesToEdit.add(ormXMLFile);
      }
    }
    return filesToEdit;
  }
}
