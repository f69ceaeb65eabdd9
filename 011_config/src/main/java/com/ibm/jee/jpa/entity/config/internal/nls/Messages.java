/*
 * Declares the localized strings used by the JPA entity configuration wizards, dialogs and
 * validation as public static fields that the Eclipse NLS mechanism fills in. When the class is
 * first initialized, its static block calls NLS.initializeMessages with BUNDLE_NAME. That call
 * loads the matching properties bundle for the current locale and assigns each value to the field
 * whose name equals its key. Callers just read a field such as Messages._UI_Add. The fields must
 * stay public, static and non-final so NLS can assign them by reflection, and the private
 * constructor keeps the class from being instantiated.
 */
package com.ibm.jee.jpa.entity.config.internal.nls;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access to properties files from which the values for the JPA
 * Operations UI are obtained.
 */
@SuppressWarnings("nls")
public class Messages extends NLS {
  /**
   * Base name of the properties bundle, looked up through the class loader of Messages, with
   * locale-specific variants found from this name. The properties file must sit in this package
   * under the same simple name. If it does not, NLS leaves every field holding its missing-message
   * text instead of a real string.
   */
  private static final String BUNDLE_NAME = "com.ibm.jee.jpa.entity.config.internal.nls.Messages"; //$NON-NLS-1$

  /**
   * Each field name below is also its key in the properties file, matched exactly and
   * case-sensitively. Renaming a field without renaming its key leaves that field unresolved.
   */
  public static String _Default_Query_Warning;

  public static String _Error_JPA_Facet;

  public static String _Error_JPA_Facet_Desc;

  public static String _Error_Must_Select_Primary_Key;

  public static String _Error_Select_One_Entity;

  public static String _Message_Loading_Entities;

  /* Queries and Mappings */
  public static String _UI_Add;

  /**
   * The field name must match its properties key character for character, so it stays as written
   * unless the key changes with it.
   */
  public static String _UI_Add_Condtion;

  public static String _UI_Add_Method_Message;

  public static String _UI_Add_Query;

  public static String _UI_Add_Relationship;

  public static String _UI_Add_Relationship_Task;

  public static String _UI_Add_Value;

  public static String _UI_All_Entities;

  public static String _UI_Ascending;

  public static String _UI_Available_Cols;

  public static String _UI_Bidirectional;

  public static String _UI_Browse;

  public static String _UI_Column;

  public static String _UI_Configure_Entities_Description;

  public static String _UI_Configure_Entities_Title;

  public static String _UI_Constant;

  public static String _UI_Create_New_Entity_Label;

  public static String _UI_Create_New_Relationship;

  public static String _UI_Descending;

  public static String _UI_Deselect_All;

  public static String _UI_Down;

  public static String _UI_Edit;

  public static String _UI_Edit_Condition;

  public static String _UI_Edit_Method_Message;

  public static String _UI_Edit_Query;

  public static String _UI_Edit_Value;

  public static String _UI_Entity_Name;

  public static String _UI_Error_Bidirectional;

  public static String _UI_Error_Unidirectional;

  public static String _UI_Filter_Results;

  public static String _UI_Filter_Task;

  /* Relationships */
  public static String _UI_Foreign_Key;

  public static String _UI_Fully_Qualified;

  public static String _UI_Many_to_Many;

  public static String _UI_Many_to_One;

  public static String _UI_Multiplicity;

  public static String _UI_New_Entity;

  public static String _UI_No_Mappings;

  public static String _UI_No_OCC;

  public static String _UI_Not_Ordered;

  public static String _UI_Not_Valid_Class;

  public static String _UI_Not_Valid_Constructor;

  public static String _UI_OCC_Attribute;

  public static String _UI_OCC_Task;

  public static String _UI_One_to_Many;

  public static String _UI_One_to_One;

  public static String _UI_Order;

  public static String _UI_Order_By_Task;

  public static String _UI_Ordered_Cols;

  public static String _UI_Ordering;

  public static String _UI_Other;

  public static String _UI_Primary_Key;

  /* Entity Tasks */
  public static String _UI_Primary_Key_Task;

  public static String _UI_Named_Query_Task;

  public static String _UI_Query_Name;

  public static String _UI_Query_Statement;

  public static String _UI_Relationship_Desc;

  public static String _UI_Remove;

  public static String _UI_Remove_Ordering;

  public static String _UI_Result_Attributes;

  /* Result Bean */
  public static String _UI_Result_Bean_Class;

  public static String _UI_Result_Bean_Constructor;

  public static String _UI_Select_All;

  public static String _UI_Select_An_Attribute;

  public static String _UI_Select_An_Operator;

  public static String _UI_Select_Attributes;

  public static String _UI_Select_Bean_Button;

  public static String _UI_Select_Entity_Error;

  public static String _UI_Select_Existing_Bean;

  public static String _UI_Select_Foreign_Error;

  public static String _UI_Select_Foreign_Key;

  public static String _UI_Select_High_Value;

  public static String _UI_Select_Low_Value;

  public static String _UI_Select_Non_Primary_Key_Error;

  public static String _UI_Select_Parameter;

  public static String _UI_Select_Result_Bean;

  public static String _UI_Select_Result_Bean_Message;

  public static String _UI_Tasks_Page;

  public static String _UI_Tasks_Page_Desc;

  public static String _UI_Tasks_Page_Group_Label;

  public static String _UI_Type;

  public static String _UI_Unidirectional;

  public static String _UI_Up;

  public static String _UI_Valication_No_Query_Name;

  public static String _UI_Values;

  /* Query Validation */
  public static String _UI_validation_Duplicate_Query;

  public static String _UI_Variable_Name;

  /* Validation Selection Messages */
  public static String _UI_You_Must_Enter_Constant;

  public static String _UI_You_Must_Enter_Value;

  public static String _UI_You_Must_Enter_Variable;

  public static String _UI_You_Must_Select_Attribute;

  public static String _UI_You_Must_Select_Operator;

  /**
   * From here on, keys carry a class-name prefix followed by a descriptive suffix or a number. The
   * whole string, prefix included, is the lookup key.
   */
  public static String AbstractDeployJDBCDialogLauncher_RequiredFilesForWriteAccess;

  /**
   * Numeric suffixes have no meaning of their own and need not be contiguous, as
   * DeployJDBCConnectionDialog_5 through _22 with gaps shows; only the exact key matters.
   */
  public static String AbstractDialogLauncher_0;

  public static String AbstractDialogLauncher_1;

  public static String AbstractEntityConfigWizardLauncher_RequiredWriteAccess;

  public static String AddEditMethodDialog_0;

  public static String AddRelationshipControlProvider_0;

  public static String AddRelationshipControlProvider_1;

  public static String AddRelationshipControlProvider_6;

  public static String AddRelationshipDialog_0;

  public static String AddRelationshipDialog_1;

  public static String AddRelationshipDialog_2;

  public static String DatabaseReconnectWizardPage_addConnectionLink;

  public static String DatabaseReconnectWizardPage_connection;

  public static String DefaultEntityConfigDataModelProviderDelegate_0;

  public static String DefaultEntityConfigDataModelProviderDelegate_1;

  public static String DeployJDBCConnectionDialog_11;

  public static String DeployJDBCConnectionDialog_12;

  public static String DeployJDBCConnectionDialog_13;

  public static String DeployJDBCConnectionDialog_14;

  public static String DeployJDBCConnectionDialog_17;

  public static String DeployJDBCConnectionDialog_18;

  public static String DeployJDBCConnectionDialog_19;

  public static String DeployJDBCConnectionDialog_20;

  public static String DeployJDBCConnectionDialog_21;

  public static String DeployJDBCConnectionDialog_22;

  public static String DeployJDBCConnectionDialog_5;

  public static String DeployJDBCConnectionDialog_6;

  public static String DeployJDBCConnectionDialog_9;

  public static String EntityAnnotationOperation_0;

  public static String EntitySelectionPage_EntityCreationScannerJob;

  public static String Failed_Validate_Edit;

  public static String JpaBaseWizardOperation_0;

  public static String JpaManagerBeanDataModelProvider_0;

  public static String OCCControlProvider_0;

  public static String OtherOptionsControlProvider_1;

  public static String OtherOptionsControlProvider_2;

  public static String OtherOptionsControlProvider_4;

  public static String OtherOptionsControlProvider_5;

  public static String OtherOptionsControlProvider_6;

  public static String OtherOptionsControlProvider_UpdateWithEqualsMethod;

  public static String OtherOptionsControlProvider_UpdateWithJavaLists;

  public static String OtherOptionsControlProvider_UpdateWithJavaTemporalTypes;

  public static String OtherOptionsPage_1;

  public static String PrimaryKeyControlProvider_0;

  public static String QueryMethodsControlDescriptor_Named_Queries;

  public static String QueryMethodsControlProvider_0;

  /**
   * Keys need no prefix at all. Any new field only needs an identically named entry in the bundle
   * to receive a value.
   */
  public static String Restore;

  public static String RestoreDefaultQuery;

  public static String ResultBeanDialog_1;

  public static String ResultBeanDialog_10;

  public static String ResultBeanDialog_13;

  public static String ResultBeanDialog_2;

  public static String ResultBeanDialog_8;

  public static String ResultBeanDialog_9;

  public static String SingleColumnConditionPart_12;

  public static String Validation_EntityUsesDefaultPackage;

  public static String Validation_OneOfMoreEntitiesUseDefaultPackage;

  /**
   * This key begins with a lowercase letter, and the loader does no case folding, so the
   * properties entry must begin lowercase as well.
   */
  public static String variableNameAlreadyExists;

  /**
   * Last message field. A bundle key that has no matching field here is simply not loaded into
   * this class.
   */
  public static String WHAT_DO_THESE_OPTIONS_MEAN_HELP;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * This constructor is private so the class will not be instantiated.
   */
  private Messages() {
  }
}
