package com.ibm.jee.jpa.entity.config.wizard.base.extender;

import com.ibm.etools.slickui.SlickControlDescriptor;
import com.ibm.jee.jpa.entity.config.internal.JpaEntityConfigPlugin;
import com.ibm.jee.jpa.entity.config.internal.util.InternalJpaProjectUtil;
import com.ibm.jee.jpa.entity.config.wizard.base.datamodel.IJpaDataModelProviderDelegate;
import com.ibm.jee.jpa.entity.config.wizard.base.ui.IJpaWizardUIProvider;
import com.ibm.jee.jpa.entity.config.wizard.base.validateEdit.IJpaWizardValidateEditFileProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

public class JpaBaseWizardExtenderManager
{
	private final static String JPA_WIZARD_EXTENDER_EXT = "com.ibm.jee.jpa.entity.config.JpaWizardExtender"; //$NON-NLS-1$
	private final static String WIZARD_CLASS_ATTR = "wizardClass"; //$NON-NLS-1$
	private final static String CLASS_ATTR = "class"; //$NON-NLS-1$
	private final static String PRIORITY_ATTR = "priority"; //$NON-NLS-1$
	// Maps the wizard class name to a list of the extenders, in order of priority
	private static HashMap<String, List<ExtenderWrapper>> extenderMap;
	
	private static JpaBaseWizardExtenderManager extenderManager;
	
	private JpaBaseWizardExtenderManager()
	{
		loadWizardExtenders();
	}
	
	public static JpaBaseWizardExtenderManager getInstance()
	{
		if (extenderManager == null)
		{
			extenderManager = new JpaBaseWizardExtenderManager();
		}
		
		return extenderManager;
	}

	/**
	 * Get the list of data model provider delegates for use in a given PresentationContext
	 * (e.g. wizard)
	 * 
	 * @param project
	 *            - the project involved in the operation
	 * @param wizardClass
	 *            - the class string for the wizard in question
	 * @return The list of data model provider delegates. This list may be empty, and may be bounded
	 *         according to the preferences on the project specified.
	 */
	public List<IJpaDataModelProviderDelegate> getDataModelProviderDelegates(IProject project, String wizardClass)
	{
		List<IJpaDataModelProviderDelegate> result = new ArrayList<IJpaDataModelProviderDelegate>();
		List<ExtenderWrapper> extenders = extenderMap.get(wizardClass);
		if (extenders != null)
		{
			for (ExtenderWrapper wrapper : extenders)
			{
				IJpaDataModelProviderDelegate providerDelegate = 
					wrapper.extender.getProviderDelegate();
				
				boolean isEnabled = InternalJpaProjectUtil.isExtenderEnabled(project, wrapper.extenderElement); 
						
				if (isEnabled)
				{
					result.add(providerDelegate);
				}
			}
		}
		return result;
	}
	
	/**
	 * Utility method that wraps {@link #getWizardUIProviders(IProject, String)} and makes it easier
	 * to retrieve a descriptor via it's name
	 * 
	 * @param project
	 *            - An IProject
	 * @param wizardClass
	 *            - A class string for the wizard to retrieve the descriptor for.
	 * @param descriptorTitle
	 *            - The name of the descriptor to retrieve
	 * @return The descriptor with that name which was found or null if none found.
	 */
	public SlickControlDescriptor getDescriptor(IProject project, String wizardClass, String descriptorTitle) 
	{
		SlickControlDescriptor result = null;
		List<IJpaWizardUIProvider> wizardUIProviders = getWizardUIProviders(project, wizardClass);
		for (IJpaWizardUIProvider provider : wizardUIProviders) 
		{
			Collection<? extends SlickControlDescriptor> descriptors = provider.getDescriptors();
			for (SlickControlDescriptor descriptor : descriptors) 
			{
				if (descriptor.getTitle().equals(descriptorTitle)) 
				{
					result = descriptor;
				}
			}
		}
		return result;
	}
	
	/**
	 * Utility method which wraps {@link #getWizardUIProviders(IProject, String)} and returns all
	 * descriptors for those UI providers in one list.
	 * 
	 * @param project
	 *            - An IProject
	 * @param wizardClass
	 *            - A class string for the wizard to retrieve the descriptors for
	 * @return A list of descriptors combined from all UI providers.
	 */
	public List<SlickControlDescriptor> getDescriptors(IProject project, String wizardClass) 
	{
		return getDescriptors(project, wizardClass, null);
	}

	/**
	 * Utility method which wraps {@link #getWizardUIProviders(IProject, String)} and returns all
	 * descriptors for those UI providers in one list.
	 * 
	 * @param project
	 *            - An IProject
	 * @param wizardClass
	 *            - A class string for the wizard to retrieve the descriptors for
	 * @param comparator
	 *            - A comparator for doing any required sorting. If specified the list will be
	 *            sorted. If null then the list will be in no real iteration order.
	 * @return A list of descriptors combined from all UI providers and then optionally sorted by
	 *         the given comparator.
	 */
	public List<SlickControlDescriptor> getDescriptors(IProject project, String wizardClass, Comparator<SlickControlDescriptor> comparator) 
	{
		List<SlickControlDescriptor> result = new ArrayList<SlickControlDescriptor>();
		List<IJpaWizardUIProvider> wizardUIProviders = getWizardUIProviders(project, wizardClass);
		for (IJpaWizardUIProvider provider : wizardUIProviders) 
		{
			Collection<? extends SlickControlDescriptor> descriptors = provider.getDescriptors();
			result.addAll(descriptors);
		}
		if (comparator != null) 
		{
			Collections.sort(result, comparator);
		}
		return result;
	}
	
	/**
	 * Utility method that wraps {@link #getWizardUIProviders(IProject, String)} and makes it easier
	 * to retrieve a page via it's name
	 * 
	 * @param project
	 *            - An IProject
	 * @param wizardClass
	 *            - A class string for the wizard to retrieve the page for.
	 * @param pageName
	 *            - The name of the page to retrieve
	 * @return The page with that name which was found or null if none found.
	 */
	public DataModelWizardPage getPage(IProject project, String wizardClass, String pageName) 
	{
		DataModelWizardPage result = null;
		List<IJpaWizardUIProvider> wizardUIProviders = getWizardUIProviders(project, wizardClass);
		for (IJpaWizardUIProvider provider : wizardUIProviders) 
		{
			Collection<? extends DataModelWizardPage> pages = provider.getPages();
			for (DataModelWizardPage page : pages) 
			{
				if (page.getName().equals(pageName)) 
				{
					result = page;
				}
			}
		}
		return result;
	}
	
	/**
	 * Utility method which wraps {@link #getWizardUIProviders(IProject, String)} and returns all
	 * pages for those UI providers in one list.
	 * 
	 * @param project
	 *            - An IProject
	 * @param wizardClass
	 *            - A class string for the wizard to retrieve the pages for
	 * @return A list of pages combined from all UI providers.
	 */
	public List<DataModelWizardPage> getPages(IProject project, String wizardClass) 
	{
		return getPages(project, wizardClass, null);
	}

	/**
	 * Utility method which wraps {@link #getWizardUIProviders(IProject, String)} and returns all
	 * pages for those UI providers in one list.
	 * 
	 * @param project
	 *            - An IProject
	 * @param wizardClass
	 *            - A class string for the wizard to retrieve the pages for
	 * @param comparator
	 *            - A comparator for doing any required sorting. If specified the list will be
	 *            sorted. If null then the list will be in no real iteration order.
	 * @return A list of pages combined from all UI providers and then optionally sorted by the
	 *         given comparator.
	 */
	public List<DataModelWizardPage> getPages(IProject project, String wizardClass, Comparator<DataModelWizardPage> comparator) 
	{
		List<DataModelWizardPage> result = new ArrayList<DataModelWizardPage>();
		List<IJpaWizardUIProvider> wizardUIProviders = getWizardUIProviders(project, wizardClass);
		for (IJpaWizardUIProvider provider : wizardUIProviders) 
		{
			Collection<? extends DataModelWizardPage> pages = provider.getPages();
			result.addAll(pages);
		}
		if (comparator != null) 
		{
			Collections.sort(result, comparator);
		}
		return result;
	}
	
	/**
	 * Gets all of the wizard UI providers for the wizard class in question. The UI providers will
	 * be bounded according to which ones are enabled according to the properties on the given
	 * project.
	 * 
	 * @param project
	 *            - The project to use to get bounding providers
	 * @param wizardClass
	 *            - The class string for the wizard whose providers to get
	 * @return The wizard UI providers
	 */
	public List<IJpaWizardUIProvider> getWizardUIProviders(IProject project, String wizardClass)
	{
		List<IJpaWizardUIProvider> result = new ArrayList<IJpaWizardUIProvider>();
		List<ExtenderWrapper> extenders = extenderMap.get(wizardClass);
		if (extenders != null)
		{
			for (ExtenderWrapper wrapper : extenders)
			{
				IJpaWizardUIProvider providerDelegate = 
					wrapper.extender.getUIProvider();
				boolean isEnabled = InternalJpaProjectUtil.isExtenderEnabled(project, wrapper.extenderElement);
				if (isEnabled) 
				{
					result.add(providerDelegate);
				}
			}
		}
		return result;
	}
	
	/**
	 * Gets all of the wizard validate edit resource providers for the wizard class in question. The
	 * providers will be bounded according to which ones are enabled according to the properties
	 * on the given project.
	 * 
	 * @param project
	 *            - The project to use to get bounding providers
	 * @param wizardClass
	 *            - The class string for the wizard whose providers to get
	 * @return The validate edit files providers
	 */
	public List<IJpaWizardValidateEditFileProvider> getWizardValidateEditFileProviders(IProject project, String wizardClass)
	{
		List<IJpaWizardValidateEditFileProvider> result = new ArrayList<IJpaWizardValidateEditFileProvider>();
		List<ExtenderWrapper> extenders = extenderMap.get(wizardClass);
		if (extenders != null)
		{
			for (ExtenderWrapper wrapper : extenders)
			{
				IJpaWizardValidateEditFileProvider providerDelegate = 
					wrapper.extender.getValidateEditResourceProvider();
				boolean isEnabled = InternalJpaProjectUtil.isExtenderEnabled(project, wrapper.extenderElement);
						
				if (isEnabled)
				{
					result.add(providerDelegate);
				}
			}
		}
		
		return result;
	}
	
	private void loadWizardExtenders()
	{		
		extenderMap = new HashMap<String, List<ExtenderWrapper>>();
		
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		
		IExtensionPoint point = reg.getExtensionPoint(JPA_WIZARD_EXTENDER_EXT);
		if (point == null)
		{
			return;
		}
		
		IExtension[] extensions = point.getExtensions();
		if (extensions != null)
		{
			for (IExtension extension : extensions)
			{
				readExtender(extension);
			}
		}
		
		// Now that we've got all the data loaded in, we need to sort by priority.
		for (List<ExtenderWrapper> wrapperList : extenderMap.values())
		{
			Collections.sort(wrapperList);
		}
	}
	
	private void readExtender(IExtension extension)
	{
		IConfigurationElement[] delegateElements = extension.getConfigurationElements();
		if (delegateElements != null)
		{
			for (IConfigurationElement extenderElement : delegateElements)
			{
				try
				{
					IJpaWizardExtender extender = (IJpaWizardExtender) 
							extenderElement.createExecutableExtension(CLASS_ATTR);
					
					String priority = extenderElement.getAttribute(PRIORITY_ATTR);
					String wizardClass = extenderElement.getAttribute(WIZARD_CLASS_ATTR);
					
					if (null != extender && null != wizardClass)
					{
						ExtenderWrapper wrapper = new ExtenderWrapper(extenderElement, extender, priority);
						
						// Add the extender to the list, or create a new list if we haven't
						// seen this wizard class before.
						
						List<ExtenderWrapper> extenderList = extenderMap.get(wizardClass);
						if (extenderList == null)
						{
							extenderList = new ArrayList<ExtenderWrapper>();
							extenderMap.put(wizardClass, extenderList);
						}
						
						extenderList.add(wrapper);
					}
				} 
				catch (CoreException e) 
				{
					JpaEntityConfigPlugin.logException(e);
				}
			}
		}
	}
	
	/**
	 * Utility class to wrap up attributes and ensure that the extension points can be sorted.
	 */
	private class ExtenderWrapper implements Comparable<ExtenderWrapper>
	{
		private static final String LOW_STRING = "low"; //$NON-NLS-1$
		private static final String MEDIUM_STRING = "medium"; //$NON-NLS-1$
		private static final String HIGH_STRING = "high"; //$NON-NLS-1$
		private static final int LOW_INT = 2;
		private static final int MEDIUM_INT = 1;
		private static final int HIGH_INT = 0;
		
		public Integer priority;
		public IJpaWizardExtender extender;
		public IConfigurationElement extenderElement;
		
		public ExtenderWrapper(IConfigurationElement extenderElement, IJpaWizardExtender extender, String priorityString)
		{
			if (priorityString == null || priorityString.isEmpty())
			{
				this.priority = LOW_INT;
			}
			else
			{
				if (priorityString.equalsIgnoreCase(HIGH_STRING))
				{
					this.priority = HIGH_INT;
				}
				else if (priorityString.equalsIgnoreCase(MEDIUM_STRING))
				{
					this.priority = MEDIUM_INT;
				}
				else if (priorityString.equalsIgnoreCase(LOW_STRING))
				{
					this.priority = LOW_INT;
				}
				else
				{
					this.priority = LOW_INT;
				}
			}
			
			this.extender = extender;
			this.extenderElement = extenderElement;
		}
		
		public int compareTo(ExtenderWrapper other)
		{
			return priority.compareTo(other.priority);
		}
	}
}
