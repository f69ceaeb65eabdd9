/*
 * Collects the package, ID class name, entity name and data parameters that the IdClass template
 * reads. The entity's simple name is derived on demand from the fully qualified name rather than
 * stored.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen.template;

import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;

import java.util.List;

/**
 * This class represents the context available when building the template
 * 
 *
 */
public class IdClassTemplateHelper {
	   /**
	    * The order of this list sets the order of imports, fields and accessors in the generated
	    * class.
	    */
	   private List<DataParameter> dataParameters;
	   private String fullyQualifiedEntityName;
	   private String idClassName;
	   private String packageName;

	    public List<DataParameter> getDataParameters() {
	       return dataParameters;
	   }

	    public String getEntitySimpleTypeName() {
	       // Returns null when no entity name has been set. StringBuffer.append then writes the
	       // text null into the generated class comment.
	       if(fullyQualifiedEntityName != null){
	    	   return EntityModificationUtil.getSimpleType(fullyQualifiedEntityName);
	       }
	       return null;
	   }

	    public java.lang.String getIdClassName() {
	       return idClassName;
	   }

	   public java.lang.String getPackageName() {
	       return packageName;
	   }

	    public void setDataParameters(List<DataParameter> dataParameters) {
	       this.dataParameters = dataParameters;
	   }

	    public void setFullyQualifiedEntityName(java.lang.String fullyQualifiedEntityName) {
	       this.fullyQualifiedEntityName = fullyQualifiedEntityName;
	   }

	    /**
	     * The argument becomes the ID class name used for both the generated class declaration and
	     * its constructor.
	     */
	    public void setIdClassName(java.lang.String converterClassName) {
	    	this.idClassName = converterClassName;
	   }

	   public void setPackageName(java.lang.String packageName) {
	       this.packageName = packageName;
	   }
}
