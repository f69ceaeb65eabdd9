/*
 * Holds one parameter of the template context (its name, fully resolved type and parameter string)
 * and derives two short forms of the resolved type.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen.template;

import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;

import org.eclipse.jdt.core.Signature;

/**
 * This class represents the context available when building the template
 * 
 *
 */
public class DataParameter {
	   /**
	    * Fully resolved type including all qualifiers.
	    */
	   private java.lang.String fullyResolvedType;
	   
	   private String name;
	   private String parameterString;


	    public java.lang.String getFullyResolvedType() {
	       return fullyResolvedType;
	   }

	   public java.lang.String getName() {
	       return name;
	   }

	   public java.lang.String getParameterString() {
	       return parameterString;
	   }

	   /**
	    * Signature.getSimpleName drops qualifiers, including those inside type arguments, so
	    * java.util.List<java.lang.String> becomes List<String>.
	    */
	   public java.lang.String getSimpleType() {
	       return Signature.getSimpleName(fullyResolvedType);
	   }
	   
	   /**
	    * Uses EntityModificationUtil's simple-type rule instead of Signature. The IdClass template
	    * declares its fields and accessors with getSimpleType, not this method.
	    */
	   public java.lang.String getType(){
		   return EntityModificationUtil.getSimpleType(fullyResolvedType);
	   }

	    public void setFullyResolvedType(java.lang.String fullyResolvedType) {
	       this.fullyResolvedType = fullyResolvedType;
	   }

	   public void setName(java.lang.String name) {
	       this.name = name;
	   }

	   public void setParameterString(java.lang.String parameterString) {
	       this.parameterString = parameterString;
	   }
}
