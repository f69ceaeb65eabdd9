/*
 * Supplies the localized texts for the batch wizards and dialogs. When the class is first loaded,
 * NLS reads this package's messages bundle and assigns each public static String field the entry
 * whose key equals the field name. Wizard and dialog code then reads the fields directly as plain
 * strings. Adding a text means adding both a field here and a key with the same name to the
 * bundle.
 */
package com.ibm.jee.batch.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * This is resolved as a properties base name, so it names messages.properties in this package,
	 * and NLS picks locale variants such as messages_de.properties by the current locale.
	 */
	private static final String BUNDLE_NAME = "com.ibm.jee.batch.ui.wizards.messages"; //$NON-NLS-1$

	/**
	 * Each field stays non-final so NLS can assign it; a field whose key is absent from the bundle
	 * gets a missing-message placeholder string rather than null.
	 */
	public static String NEW_JAVA_CLASS_DESTINATION_WIZARD_PAGE_DESC;
	public static String CLASS_IMPLEMENTATION_GROUP_TITLE;
	/**
	 * These are three numbered option labels for the class implementation group, and the numbers
	 * only need to match the bundle keys.
	 */
	public static String CLASS_IMPLEMENTATION_OPTION0;
	public static String CLASS_IMPLEMENTATION_OPTION1;
	public static String CLASS_IMPLEMENTATION_OPTION2;
	public static String CLASS_IMPLEMENTATION_CLASS_ID_FIELD;
	public static String CLASS_IMPLEMENTATION_CDI_NAME_FIELD;
	public static String USE_ABSTRACT_SUPERCLASS;

	/**
	 * Each artifact kind has a window title and a page title. The order of the two declarations
	 * varies below but has no effect, because binding goes by name.
	 */
	public static String NEW_BATCHLET_CLASS_WIZARD_TITLE;
	public static String NEW_BATCHLET_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_JOB_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_JOB_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_STEP_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_STEP_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_ITEM_READER_CLASS_WIZARD_TITLE;
	public static String NEW_ITEM_READER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_ITEM_PROCESSOR_CLASS_WIZARD_TITLE;
	public static String NEW_ITEM_PROCESSOR_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_ITEM_WRITER_CLASS_WIZARD_TITLE;
	public static String NEW_ITEM_WRITER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_CHECKPOINT_ALGORITHM_WIZARD_PAGE_TITLE;
	public static String NEW_CHECKPOINT_ALGORITHM_WIZARD_TITLE;

	public static String NEW_PARTITION_MAPPER_WIZARD_PAGE_TITLE;
	public static String NEW_PARTITION_MAPPER_WIZARD_TITLE;

	public static String NEW_PARTITION_REDUCER_WIZARD_PAGE_TITLE;
	public static String NEW_PARTITION_REDUCER_WIZARD_TITLE;

	public static String NEW_PARTITION_COLLECTOR_WIZARD_PAGE_TITLE;
	public static String NEW_PARTITION_COLLECTOR_WIZARD_TITLE;

	public static String NEW_PARTITION_ANALYZER_WIZARD_PAGE_TITLE;
	public static String NEW_PARTITION_ANALYZER_WIZARD_TITLE;

	public static String NEW_DECIDER_WIZARD_PAGE_TITLE;
	public static String NEW_DECIDER_WIZARD_TITLE;

	public static String NEW_CHUNK_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_CHUNK_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_ITEM_READ_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_ITEM_READ_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_ITEM_PROCESS_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_ITEM_PROCESS_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_ITEM_WRITE_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_ITEM_WRITE_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_SKIP_READ_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_SKIP_READ_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_SKIP_PROCESS_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_SKIP_PROCESS_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_SKIP_WRITE_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_SKIP_WRITE_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_RETRY_READ_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_RETRY_READ_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_RETRY_PROCESS_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_RETRY_PROCESS_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	public static String NEW_RETRY_WRITE_LISTENER_CLASS_WIZARD_TITLE;
	public static String NEW_RETRY_WRITE_LISTENER_CLASS_WIZARD_PAGE_TITLE;

	
	/**
	 * These mixed-case keys must appear in the bundle with exactly this casing, because the name
	 * lookup is case-sensitive.
	 */
	public static String BatchJobWizardPage_Restartable;
	public static String CreateBatchJobFileWizardPage_title;
	public static String CreateBatchJobFileWizardPage_description;
	public static String BatchJobWizardPage_JobName;
	public static String BatchJobWizardPage_ProjectList;

	/**
	 * Whether these error texts take NLS.bind arguments depends on the bundle entry and its
	 * callers, not on anything declared here.
	 */
	public static String Error_BatchJobFile_Empty;
	public static String Error_BatchJobFile_Exists;
	public static String Error_Project_Invalid;
	public static String Error_NoBatchProjects;

	public static String NewBatchProjectWizardTitle;
	public static String BatchProjectWizardTitle;
	public static String BatchProjectWizardDescription;
	
	/**
	 * These are texts for the class type selection dialog: one per artifact kind, plus a default
	 * message and a default title.
	 */
	public static String SELECT_CLASS_TYPE_DIALOG_BATCHLET;
	public static String SELECT_CLASS_TYPE_DIALOG_CHUNK_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_DEFAULT_MESSAGE;
	/**
	 * The bundle key must be spelled TITTLE as well, matching this field exactly.
	 */
	public static String SELECT_CLASS_TYPE_DIALOG_DEFAULT_TITTLE;
	public static String SELECT_CLASS_TYPE_DIALOG_ITEM_PROCESS_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_ITEM_PROCESSOR;
	public static String SELECT_CLASS_TYPE_DIALOG_ITEM_READ_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_ITEM_READER;
	public static String SELECT_CLASS_TYPE_DIALOG_ITEM_WRITE_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_ITEM_WRITER;
	public static String SELECT_CLASS_TYPE_DIALOG_JOB_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_RETRY_PROCESSOR_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_RETRY_READ_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_RETRY_WRITE_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_SKIP_PROCESS_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_SKIP_READ_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_SKIP_WRITE_LISTENER;
	public static String SELECT_CLASS_TYPE_DIALOG_STEP_LISTENER;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
