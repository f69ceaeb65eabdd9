/*
 * Generates a toString method that joins the entity's primary-key getter results with commas. It
 * uses the same create and line-separator pattern as the equals template.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen.template;

/**
 * JEtemplate code generator for an entity toString method.
 * 
 *
 */
public class EntityToStringMethod
{
  protected static String nl;
  public static synchronized EntityToStringMethod create(String lineSeparator)
  {
    nl = lineSeparator;
    EntityToStringMethod result = new EntityToStringMethod();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = "public String toString() {" + NL + "\treturn \"\" + ";
  protected final String TEXT_2 = " + \", \" +";
  protected final String TEXT_3 = "()";
  protected final String TEXT_4 = ";\t        " + NL + "}";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    
      EntityHelper helper = (EntityHelper)argument;
      String[] primaryKeyGetters = helper.getPrimaryKeyGetterNames();

    
    stringBuffer.append(TEXT_1);
    for (int i=0; i<primaryKeyGetters.length; i++){
    		String primaryKeyMethod = primaryKeyGetters[i];
    
    // For getters getId and getCode the output is return "" + getId() + ", " +getCode(); with the
    // closing brace on the next line.
    stringBuffer.append(i > 0 ? TEXT_2 : "");
    stringBuffer.append(primaryKeyMethod);
    stringBuffer.append(TEXT_3);
      }
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
