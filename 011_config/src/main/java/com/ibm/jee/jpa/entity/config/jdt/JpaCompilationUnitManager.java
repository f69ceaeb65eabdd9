/*
 * Tracks the compilation units the wizard opens per file so that edits can be saved or reverted
 * together. getCompilationUnit and setCompilationUnit record each unit in a file-keyed map, noting
 * whether it became a working copy, was already dirty and is writable. saveCompilationUnits
 * removes unused imports, commits or reconciles the writable units, then calls dispose; dispose on
 * its own restores unsaved writable units and discards the working copies it created. Either way,
 * the map ends up empty.
 */
package com.ibm.jee.jpa.entity.config.jdt;

import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;

/**
 * Keeps track of the compilation units being edited so that they can be 
 * saved or discarded together.
 */
public class JpaCompilationUnitManager implements IJpaCompilationUnitManager
{
  public JpaCompilationUnitManager()
  {
    super();
  }
  
  /**
   * Map for quicker lookup of compilation units used in this wizard
   */
  private final HashMap<IFile, JpaCompilationUnitWrapper> fileToCUMap = new HashMap<IFile, JpaCompilationUnitWrapper>();
  
  /**
   * Reverts unsaved changes and discards the working copies created by this manager.
   */
  public void dispose() {
    // For each writable unit not yet saved, the working copy is restored to its original element's
    // contents; it is then discarded only if this manager made it a working copy, so a copy that
    // an editor already held stays open.
    for (IFile file : fileToCUMap.keySet())
    {
      try
      {
        JpaCompilationUnitWrapper r = fileToCUMap.get(file);
        if (r.writeAccess)
        {
          if (!r.savePerformed)
          {
            // undo any changes made if the save wasn't performed
            r.cu.restore();
          }
          if (r.becameWorkingCopy == true)
          {
            r.cu.discardWorkingCopy();
          }
        }
      }
      catch(JavaModelException e)
      {
        // A failure is logged and the loop continues, so one unit cannot stop the rest from being
        // processed.
        JpaEntityConfigPlugin.logException(e);
      }
    }
    fileToCUMap.clear();
  }
  
  /**
   * Converts the given IFile into a compilation unit, making it a working copy when write access is requested.
   * @param file
   * @param writeAccess  whether the compilation unit will be modified.
   * @param monitor
   * @return
   */
  public ICompilationUnit getCompilationUnit(IFile file, boolean writeAccess, IProgressMonitor monitor)
  {
    SubMonitor sub = SubMonitor.convert(monitor, 1);
    JpaCompilationUnitWrapper result = fileToCUMap.get(file);

    // A file already in the map returns the cached unit; a later write request makes an earlier
    // read-only unit a writable working copy.
    if (result == null) 
    {
      ICompilationUnit tempCU = JavaCore.createCompilationUnitFrom(file);
      boolean wasDirtyBeforeEdit = false;
      try {
        wasDirtyBeforeEdit = tempCU.hasUnsavedChanges();
      } catch (JavaModelException e) {
        // Do nothing
      }
      
      boolean becameWorkingCopy = false;
      // Read-only requests never create a working copy; if becoming one fails, the flag stays
      // false and dispose will not discard it.
      if (!tempCU.isWorkingCopy() && writeAccess)
      {
        try {
          tempCU.becomeWorkingCopy(sub.newChild(1));
          becameWorkingCopy = true;
        } catch (JavaModelException e) {
          becameWorkingCopy = false;
        }
      }
      
      result = new JpaCompilationUnitWrapper(tempCU, becameWorkingCopy, wasDirtyBeforeEdit, writeAccess);
      fileToCUMap.put(file, result);
    }
    else if (writeAccess && !result.writeAccess)
    {
      if (!result.cu.isWorkingCopy())
      {
        try {
          result.cu.becomeWorkingCopy(sub.newChild(1));
          result.becameWorkingCopy = true;
        } catch (JavaModelException e) {
          result.becameWorkingCopy = false;
        }
      }
      result.writeAccess = true;
    }
    sub.done();
    return result.cu;
  }

  /**
   * Saves the compilation units opened for write access: units that were not dirty 
   * before the edit are committed, the others are reconciled. Afterwards the manager is disposed.
   */
  public void saveCompilationUnits(IProgressMonitor monitor) 
  {
    // Two ticks per map entry cover the import cleanup and the reconcile step.
    int ticks = fileToCUMap.size() * 2;
    SubMonitor sub = SubMonitor.convert(monitor, ticks);
    
    for (IFile file : fileToCUMap.keySet())
    {
      try
      {
        JpaCompilationUnitWrapper r = fileToCUMap.get(file);
        if (r.writeAccess)
        {
          // this removes the unused imports
          JDTModificationUtil.deleteUnusedImports(r.cu, sub.newChild(1));

          // this handles the case where the compilation unit is not in the editor
          // so was not dirty to begin with.
          if (!r.wasDirtyBeforeEdit)
          {
            // Committing with force true writes the working copy even if the underlying file
            // changed since the copy was created.
            r.cu.commitWorkingCopy(true, null);
          }

          // this is for the case where the class is dirty but not saved
          else
          {
            // A unit that was dirty before is only reconciled, leaving its changes unsaved in the
            // editor that already owned it.
            r.cu.reconcile(AST.JLS3, true, r.cu.getOwner(), sub.newChild(1));
          }
        }
        
        // set the save performed to true so we don't undo the changes in dispose()
        r.savePerformed = true;
      }
      catch(JavaModelException e)
      {
        JpaEntityConfigPlugin.logException(e);
      }
    }
    
    // discard the working copies
    dispose();
    sub.done();
  }

  @Override
  public void setCompilationUnit(IFile file, ICompilationUnit cu,IProgressMonitor monitor) 
  {
    ICompilationUnit tempCU = cu;
    SubMonitor sub = SubMonitor.convert(monitor, 1);
    
    boolean wasDirtyBeforeEdit = false;
    try {
      wasDirtyBeforeEdit = tempCU.hasUnsavedChanges();
    } catch (JavaModelException e) {
      // Do nothing
    }
    
    boolean becameWorkingCopy = false;
    // Unlike getCompilationUnit, the given unit is always treated as writable and replaces any
    // earlier entry for the file, so that earlier entry is no longer restored or discarded by
    // dispose.
    if (!tempCU.isWorkingCopy())
    {
      try {
        tempCU.becomeWorkingCopy(sub);
        becameWorkingCopy = true;
      } catch (JavaModelException e) {
        becameWorkingCopy = false;
      }
    }
    
    JpaCompilationUnitWrapper result = new JpaCompilationUnitWrapper(tempCU, becameWorkingCopy, wasDirtyBeforeEdit, true);
    fileToCUMap.put(file, result);
    sub.done();
  }
  
  /**
   * Private storage object for ICompilationUnits
   */
  private class JpaCompilationUnitWrapper
  {
    boolean becameWorkingCopy = false;
    ICompilationUnit cu;
    boolean wasDirtyBeforeEdit = false;
    boolean savePerformed = false;
    boolean writeAccess = false;
    
    public JpaCompilationUnitWrapper(ICompilationUnit cu, boolean becameWorkingCopy, boolean wasDirty, boolean writeAccess)
    {
      this.cu = cu;
      this.becameWorkingCopy = becameWorkingCopy;
      this.wasDirtyBeforeEdit = wasDirty;
      this.writeAccess = writeAccess;
    }
  }
}
