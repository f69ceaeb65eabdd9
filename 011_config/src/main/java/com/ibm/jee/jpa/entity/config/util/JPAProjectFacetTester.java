/*
 * Decides the "projectFacet" property test for a PersistenceXml or resource receiver by splitting the expected
 * value into a facet id and an optional version expression, then asking the faceted project
 * framework whether the receiver's owning project has that facet.
 */
package com.ibm.jee.jpa.entity.config.util;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jpt.jpa.core.context.persistence.PersistenceXml;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;

public class JPAProjectFacetTester extends PropertyTester {

    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        
        boolean result = false;
        
        if ("projectFacet".equals(property) && (null != receiver) && (expectedValue instanceof String)) {
            
            String val = (String)expectedValue;
            String fid;
            String vexpr;
            
            int colon = val.indexOf(':');
            
            // For "f:1.0" the id is "f" and the expression "1.0"; a value with no colon, or one
            // ending in a colon such as "f:", is used whole as the id with a null expression.
            if ((colon != -1) && (colon != val.length()-1)) {
                fid = val.substring(0, colon);
                vexpr = val.substring(colon+1);
            } else {
                fid = val;
                vexpr = null;
            }
            
            // Use the project facet framework to check the project facet type...
            try {                    
                result = FacetedProjectFramework.hasProjectFacet(receiver instanceof IResource ? ((IResource)receiver).getProject()
                        : ((PersistenceXml)receiver).getJpaProject().getProject(), fid, vexpr);
            } catch (CoreException exception) {
                // A CoreException is only printed, so result stays false.
                exception.printStackTrace();
            }
        }
        
        return result;    
    }
}
