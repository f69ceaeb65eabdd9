/*
 * Backs an expression property test that is true only when the receiver is an IFile whose primary
 * type carries an annotation named Entity; the property, arguments and expected value are not
 * consulted.
 */
package com.ibm.jee.jpa.entity.config.internal.util;

import com.ibm.jee.jpa.entity.config.jdt.JpaCompilationUnitManager;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;

public class JpaEntityPropertyTester extends PropertyTester {

    private static final String ENTITY = "Entity";

    public boolean isJPAEntity(IType type){
        
        // A file with no primary type reaches here with null and so tests false.
        if (type != null ) {
            IAnnotation annotation = type.getAnnotation(ENTITY);
            return (annotation != null && annotation.exists());    
        }else return false;
        
    }
    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

        if (receiver instanceof IFile) {
            IFile file = (IFile) receiver;
            JpaCompilationUnitManager compManager = new JpaCompilationUnitManager();
            ICompilationUnit cu = compManager.getCompilationUnit(file, false,null);
            IType type = cu.findPrimaryType();
            // The manager is disposed as soon as the primary type is found, before the annotation
            // check runs on that IType.
            compManager.dispose();
            return isJPAEntity(type);
        }
        return false;
    }

}
