/*
 * Base wizard that gathers pages, task descriptors and validate-edit files from the providers
 * registered for the concrete wizard's class name. The constructor does all the gathering once and
 * builds lookup maps by page name and descriptor title. A visibility request made before
 * doAddPages is stored and decides whether the page is added at all. After doAddPages, the request
 * goes straight to the page. dispose releases the lookup maps and disposes the providers.
 */
package com.ibm.jee.jpa.entity.config.wizard.base;

import com.ibm.jee.jpa.entity.config.wizard.base.extender.JpaBaseWizardExtenderManager;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.TaskControlDescriptor;
import com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.IJpaWizardValidateEditFileProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizard;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

/**
 * Base class for creating slick UI wizards, where all the options for the wizard are shown in the Eclipse Job's 
 * slick UI task bar.
 * <p>
 * Page descriptors are used to turn off the visibility of pages based upon the selections 
 * done in another wizard page
 *
 */
public abstract class AbstractJpaSlickUIOptionsWizard extends DataModelWizard {
	/**
	 * Kept for subclasses; the constructor uses its argument directly to look up providers.
	 */
	protected IProject project;

	// Descriptors used for turning off/on option tasks
	protected List<TaskControlDescriptor> descriptors;
	/**
	 * Keyed by descriptor title; if two descriptors share a title, the later one in provider order
	 * wins.
	 */
	protected HashMap<String, TaskControlDescriptor> titleToDescriptorMap;

	// Pages (and map) for all the pages we know about
	protected List<DataModelWizardPage> providerPages;
	/**
	 * Keyed by page name; duplicate names keep only the last page here, while providerPages still
	 * holds all of them.
	 */
	protected HashMap<String, DataModelWizardPage> nameToPageMap;

	// Map that determines if the page should be visible or not
	protected HashMap<DataModelWizardPage, Boolean> pageToVisibilityMap;

	// List of providers we create, so we can ask for additional pages to be added
	protected List<IJpaWizardUIProvider> providers;
	
	// Flag indicating that the calls to get the pages and add the pages has completed
	protected boolean doAddPagesComplete = false;

	/**
	 * Files returned by every validate-edit provider for this wizard, collected once in the
	 * constructor.
	 */
	protected List<IFile> validateEditResources;
	
	/**
	 * Constructor
	 * <p>
	 * Initialises the UI Providers and retrieves all the pages to be added to this wizard
	 * <p>
	 * Retrieves all the descriptors that turn on/off tasks
	 * 
	 * @param project
	 * @param model
	 * @param title
	 */
	@SuppressWarnings("deprecation")
	public AbstractJpaSlickUIOptionsWizard(IProject project, IDataModel model, String title) {
		super(model);
		this.project = project;

		// Dialog title
		if(title != null && !title.isEmpty()) {
			setWindowTitle(title);
		}

		setNeedsProgressMonitor(true);
		
		// Get the Wizard UI providers that are registered for this UI... 
		JpaBaseWizardExtenderManager manager = JpaBaseWizardExtenderManager.getInstance();
		// The lookup uses the runtime subclass's canonical name, so each concrete wizard gets its
		// own providers.
		providers = manager.getWizardUIProviders(project, getClass().getCanonicalName());

		// Set the datamodel and initialise all the providers
		for(IJpaWizardUIProvider provider: providers) {
			provider.setDataModel(model);
			// Every provider receives the data model and init before any getPages or
			// getDescriptors call below.
			provider.init();
		}

		providerPages = new ArrayList<DataModelWizardPage>();
		
		// Add all the pages for each provider
		for(IJpaWizardUIProvider provider: providers) {
			List<DataModelWizardPage> addedPages = provider.getPages();
			// Pages keep provider order, and doAddPages later adds them in that order.
			providerPages.addAll(addedPages);
		}

		// Create the map for tracking visibility of pages
		pageToVisibilityMap = new HashMap<DataModelWizardPage, Boolean>();
		
		// Create the map for the name to page
		nameToPageMap = new HashMap<String, DataModelWizardPage>();
		for(DataModelWizardPage page : providerPages) {
			nameToPageMap.put(page.getName(), page);
		}

		// Add all descriptors from all providers so we can pick them out when needed
		descriptors = new ArrayList<TaskControlDescriptor>();
		for(IJpaWizardUIProvider provider: providers) {
			List<TaskControlDescriptor> addedPages = provider.getDescriptors();
			descriptors.addAll(addedPages);
		}
		
		// Create the map for the titles to descriptors
		titleToDescriptorMap = new HashMap<String, TaskControlDescriptor>();
		for(TaskControlDescriptor descriptor : descriptors) {
			titleToDescriptorMap.put(descriptor.getTitle(), descriptor);
		}
		
		List<IJpaWizardValidateEditFileProvider> wizardValidateEditFileProviders = manager.getWizardValidateEditFileProviders(project, getClass().getCanonicalName());
		validateEditResources = new ArrayList<IFile>();
		for(IJpaWizardValidateEditFileProvider validateEditFileProvider : wizardValidateEditFileProviders) {
			// The model is set before asking for files, in the same order used for the UI
			// providers.
			validateEditFileProvider.setDataModel(model);
			validateEditResources.addAll(validateEditFileProvider.getFilesForValidateEdit());
		}
	}

	/**
	 * Call the dispose method for all the providers and release the lookup maps
	 */
	public void dispose() {
		// The lookups must not be used after this point, because getDescriptor and
		// getPageFromProvider dereference these maps.
		titleToDescriptorMap = null;
		nameToPageMap = null;

		// Dispose the UI providers
		for(IJpaWizardUIProvider provider: providers) {
			// The providers are disposed, but the providers list itself is kept.
			provider.dispose();
		}
	}

	/**
	 * Add all the pages returned by the WizardUI providers, checking for visibility just 
	 * before adding them 
	 */
	protected void doAddPages() {
		// Add all the pages which should be visible.
		for(DataModelWizardPage page : providerPages) {
			// We have a hashtable which tells us if pages are visible or invisible, default is visible
			if(!pageToVisibilityMap.containsKey(page) || pageToVisibilityMap.get(page)) {
				// A page with no entry is added, and a stored false keeps it out; calling
				// setPageVisible(name, false) before this method omits that page entirely.
				addPage(page);
			}
		}

		// Make sure the visibility calls do not actually add pages !
		doAddPagesComplete = true;
	}

	/**
	 * Get a specific descriptor from all the descriptors
	 *  
	 * @param descriptorTitle
	 * @return TaskControlDescriptor
	 */
	protected TaskControlDescriptor getDescriptor(String descriptorTitle) {
		// Null when no descriptor has this title.
		return titleToDescriptorMap.get(descriptorTitle);
	}

	/**
	 * Retrieve all the descriptors
	 *
	 * @return
	 */
	protected List<TaskControlDescriptor> getDescriptors() {
		return descriptors;
	}

	/**
	 * Retrieve a specific page from all the providers
	 * 
	 * @param pageName
	 * @return DataModelWizardPage
	 */
	protected DataModelWizardPage getPageFromProvider(String pageName) {
		return nameToPageMap.get(pageName);
	}

	/**
	 * Return all the pages retrieved from all the providers
	 * 
	 * @return List<DataModelWizardPage>
	 */
	protected List<DataModelWizardPage> getPagesFromProvider() {
		return providerPages;
	}
	
	/** 
	 * Return the list of validateEdit resources collected from all the IJpaWizardValidateEditFileProvider instances
	 * 
	 * @return List<IFile>
	 */
	public List<IFile> getValidateEditResources(){
		return validateEditResources;
	}

	/**
	 * Turn a option task (e.g. in slick UI) on or off
	 * 
	 * @param task
	 * @param visible
	 */
	public void setOptionsTaskVisible(String task, boolean visible) {
		// Get the descriptor for the optional task and set it's visibility 
		TaskControlDescriptor descriptor = getDescriptor(task);
		// Unknown task titles are silently ignored.
		if(descriptor != null) {
			descriptor.setEnabled(visible);
		}
		
	}

	/**
	 * Set the pages visibility so it may or may be added
	 * 
	 * @param pageName
	 * @param visible
	 */
	public void setPageVisible(String pageName, boolean visible) {
		DataModelWizardPage page = getPageFromProvider(pageName);

		if (page != null) {
			// Before the pages are added, only the requested visibility is recorded, so a hidden
			// page is never added; afterwards the page's own setVisible is called. Unknown page
			// names are ignored.
			if (doAddPagesComplete) {
				// We can set the page visibility ("showing") here because all
				// the pages have been added, this method normally called on page turns.
				page.setVisible(visible);
			} else {
				// We still have to add all the pages, so just register the desired
				// visibility for the page...
				pageToVisibilityMap.put(page, visible);
			}
		}
	}
}
