/*
 * Generates the source of an equals method that compares an entity's primary-key getter results.
 * create puts a line separator into the static nl field only while the constructor runs, because
 * the NL and TEXT fields are initialised from it during construction. Being synchronized keeps
 * concurrent create calls from seeing each other's separator. generate takes an EntityHelper and
 * emits one comparison per key getter, joined by &&.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen.template;

/**
 * JEtemplate code generator for an entity equals method.
 * 
 *
 */
public class EntityEqualsMethod
{
  protected static String nl;
  public static synchronized EntityEqualsMethod create(String lineSeparator)
  {
    nl = lineSeparator;
    EntityEqualsMethod result = new EntityEqualsMethod();
    nl = null;
    return result;
  }

  /**
   * Falls back to the platform line separator when the object is built with new rather than
   * create.
   */
  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "@Override" + NL + "public boolean equals( Object o ) {" + NL + "\tif( this == o ) return true;" + NL + "\tif( o == null || !(o instanceof ";
  protected final String TEXT_2 = ")) return false;" + NL + "\treturn ";
  protected final String TEXT_3 = " ) &&  ";
  protected final String TEXT_4 = " ";
  protected final String TEXT_5 = "()";
  protected final String TEXT_6 = " == ";
  protected final String TEXT_7 = ".equals";
  protected final String TEXT_8 = "( ((";
  protected final String TEXT_9 = ")o).";
  protected final String TEXT_10 = "()";
  protected final String TEXT_11 = " );\t        " + NL + "} ";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     
      EntityHelper helper = (EntityHelper)argument;
      String entityType = helper.getEntitySimpleTypeName();
      String[] primaryKeyGetters = helper.getPrimaryKeyGetterNames();
      boolean[] isPrimaryKeyAPrimative = helper.getIsPrimaryKeyAPrimative();

    
    stringBuffer.append(TEXT_1);
    stringBuffer.append(entityType);
    stringBuffer.append(TEXT_2);
    for (int i=0; i<primaryKeyGetters.length; i++){
    		String primaryKeyGetterName = primaryKeyGetters[i];
    
    stringBuffer.append(i > 0 ? TEXT_3 : "");
    stringBuffer.append(TEXT_4);
    stringBuffer.append(primaryKeyGetterName);
    stringBuffer.append(TEXT_5);
    // Primitive keys compare with == and others with .equals, so isPrimaryKeyAPrimative must be at
    // least as long as the getter array. For type Order with getters getId (primitive) and
    // getCode, the output is: return  getId() == ( ((Order)o).getId() ) &&   getCode().equals(
    // ((Order)o).getCode() );
    stringBuffer.append(isPrimaryKeyAPrimative[i] ? TEXT_6 : TEXT_7);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(entityType);
    stringBuffer.append(TEXT_9);
    stringBuffer.append(primaryKeyGetterName);
    stringBuffer.append(TEXT_10);
      }
    stringBuffer.append(TEXT_11);
    return stringBuffer.toString();
  }
}
