/*
 * Generates the source of a serializable ID class for an entity from an IdClassTemplateHelper. The
 * output has a package line, imports, a class with one private field per data parameter, a public
 * no-argument constructor, and a getter and setter per field. create sets the static nl field only
 * while the constructor runs, so the text fields pick up the chosen separator, while direct
 * construction uses the platform separator. The data parameters are walked three times in list
 * order, so imports, fields and accessors all follow that order.
 */
package com.ibm.jee.jpa.entity.config.internal.codegen.template;

import com.ibm.jee.jpa.entity.config.internal.util.EntityModificationUtil;

import java.util.List;

/**
 * JEtemplate code generator for an entity IdClass.
 * 
 *
 */
public class IdClass
{
  protected static String nl;
  public static synchronized IdClass create(String lineSeparator)
  {
    nl = lineSeparator;
    IdClass result = new IdClass();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? (System.getProperties().getProperty("line.separator")) : nl;
  protected final String TEXT_1 = " ";
  protected final String TEXT_2 = "package ";
  protected final String TEXT_3 = ";" + NL + "" + NL + "import java.io.Serializable;";
  protected final String TEXT_4 = "import\t ";
  protected final String TEXT_5 = ";";
  protected final String TEXT_6 = NL + "/**" + NL + " * ID class for entity: ";
  protected final String TEXT_7 = NL + " *" + NL + " */ " + NL + "public class ";
  protected final String TEXT_8 = "  implements Serializable {  " + NL + "" + NL + "\tprivate static final long serialVersionUID = 1L;";
  protected final String TEXT_9 = NL + " \tprivate ";
  protected final String TEXT_10 = " ";
  protected final String TEXT_11 = ";";
  protected final String TEXT_12 = NL + "\t" + NL + "\tpublic ";
  protected final String TEXT_13 = "() {" + NL + "\t}" + NL + "\t";
  protected final String TEXT_14 = NL + " \tpublic ";
  protected final String TEXT_15 = " ";
  protected final String TEXT_16 = "() {" + NL + " \t\treturn ";
  protected final String TEXT_17 = ";" + NL + " \t}" + NL + " \t" + NL + " \tpublic void ";
  protected final String TEXT_18 = "( ";
  protected final String TEXT_19 = " ";
  protected final String TEXT_20 = " ) {" + NL + " \t\tthis.";
  protected final String TEXT_21 = " = ";
  protected final String TEXT_22 = ";" + NL + " \t}\t";
  protected final String TEXT_23 = NL + " }";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
     // As a result, the generated source begins with a single space before the package keyword.
     stringBuffer.append(TEXT_1);
    
    	IdClassTemplateHelper helper = (IdClassTemplateHelper)argument;
      String packageName = helper.getPackageName();
      String entityName = helper.getEntitySimpleTypeName();
      String idClass = helper.getIdClassName();
      List<DataParameter> dataParameters = helper.getDataParameters();
      
    stringBuffer.append(TEXT_2);
    stringBuffer.append(packageName);
    stringBuffer.append(TEXT_3);
    
    	// Every parameter needs a non-null resolved type, since indexOf is called on it. Only
    	// qualified types outside java.lang are imported: java.util.Date gets an import, while
    	// java.lang.Long and int do not. A type shared by two parameters is imported twice.
    	for (int i=0; i<dataParameters.size(); i++){
    	    DataParameter dataParameter = dataParameters.get(i);
    	    
    	    String importType = dataParameter.getFullyResolvedType();
    	    if (importType.indexOf(".") != -1 && !importType.startsWith("java.lang.")){

    stringBuffer.append(TEXT_4);
    stringBuffer.append(dataParameter.getFullyResolvedType());
    stringBuffer.append(TEXT_5);
    
    	    }
    	}
    
    stringBuffer.append(TEXT_6);
    stringBuffer.append(entityName);
    stringBuffer.append(TEXT_7);
    stringBuffer.append(idClass);
    stringBuffer.append(TEXT_8);
     // Fields are declared with DataParameter.getSimpleType, so java.util.Date is declared as Date
     // and relies on the import above.
     for (int i=0; i<dataParameters.size(); i++){
    
    stringBuffer.append(TEXT_9);
    stringBuffer.append(dataParameters.get(i).getSimpleType());
    stringBuffer.append(TEXT_10);
    stringBuffer.append(dataParameters.get(i).getName());
    stringBuffer.append(TEXT_11);
      }
    stringBuffer.append(TEXT_12);
    stringBuffer.append(idClass);
    stringBuffer.append(TEXT_13);
     for (int i=0; i<dataParameters.size(); i++){
    		// Accessor names capitalise the first letter of the parameter name, so orderId gives
    		// getOrderId and setOrderId. The setter's argument reuses the field name and assigns
    		// through this.
    		String getterName = "get" + EntityModificationUtil.capitalizeFirst(dataParameters.get(i).getName());
    		String setterName = "set" + EntityModificationUtil.capitalizeFirst(dataParameters.get(i).getName());
    
    stringBuffer.append(TEXT_14);
    stringBuffer.append(dataParameters.get(i).getSimpleType());
    stringBuffer.append(TEXT_15);
    stringBuffer.append(getterName);
    stringBuffer.append(TEXT_16);
    stringBuffer.append(dataParameters.get(i).getName());
    stringBuffer.append(TEXT_17);
    stringBuffer.append(setterName);
    stringBuffer.append(TEXT_18);
    stringBuffer.append(dataParameters.get(i).getSimpleType());
    stringBuffer.append(TEXT_19);
    stringBuffer.append(dataParameters.get(i).getName());
    stringBuffer.append(TEXT_20);
    stringBuffer.append(dataParameters.get(i).getName());
    stringBuffer.append(TEXT_21);
    stringBuffer.append(dataParameters.get(i).getName());
    stringBuffer.append(TEXT_22);
      }
    stringBuffer.append(TEXT_23);
    return stringBuffer.toString();
  }
}
