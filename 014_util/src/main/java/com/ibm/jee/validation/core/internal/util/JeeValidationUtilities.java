package com.ibm.jee.validation.core.internal.util;

import com.ibm.etools.javaee.merge.MergeUtil;
import com.ibm.etools.javaee.model.internal.IJEE5ModelProvider;
import com.ibm.jee.search.core.JeeXmlNameSearchEngine;
import com.ibm.jee.search.core.JeeXmlNameSearchPattern;
import com.ibm.jee.search.core.JeeXmlSearchScope;
import com.ibm.jee.search.core.JeeXmlValueSearchEngine;
import com.ibm.jee.search.core.JeeXmlValueSearchPattern;
import com.ibm.jee.search.core.requestor.ValidatorSearchRequestor;
import com.ibm.jee.validation.core.internal.JeeValidationCoreMessages;
import com.ibm.jee.validation.core.internal.JeeValidationCorePlugin;
import com.ibm.ws.ast.facets.core.FacetUtilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jst.j2ee.model.IModelProvider;
import org.eclipse.jst.j2ee.model.ModelProviderManager;
import org.eclipse.jst.javaee.applicationclient.ApplicationClient;
import org.eclipse.jst.javaee.core.EjbLocalRef;
import org.eclipse.jst.javaee.core.EjbRef;
import org.eclipse.jst.javaee.core.MessageDestinationRef;
import org.eclipse.jst.javaee.core.ResourceEnvRef;
import org.eclipse.jst.javaee.core.ResourceRef;
import org.eclipse.jst.javaee.ejb.EJBJar;
import org.eclipse.jst.javaee.ejb.EnterpriseBeans;
import org.eclipse.jst.javaee.ejb.EntityBean;
import org.eclipse.jst.javaee.ejb.InterceptorType;
import org.eclipse.jst.javaee.ejb.InterceptorsType;
import org.eclipse.jst.javaee.ejb.MessageDrivenBean;
import org.eclipse.jst.javaee.ejb.SessionBean;
import org.eclipse.jst.javaee.web.Servlet;
import org.eclipse.jst.javaee.web.WebApp;
import org.eclipse.jst.jee.util.internal.JavaEEQuickPeek;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualResource;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.validation.ValidationResult;
import org.eclipse.wst.validation.ValidatorMessage;

/**
 * Utility class containing helper method for creating validation messages.  These methods
 * help simplify creating validation results for common cases, such as checking if a given 
 * JNDI or EJB name exists within the project.
 */
public final class JeeValidationUtilities {

	/**
	 * Name of the EJB deployment descriptor file.
	 */
	public static final String EJB_DEPLOYMENT_DESCRIPTOR_FILE_NAME = "ejb-jar.xml"; //$NON-NLS-1$

	/**
	 * Name of the IBM WAS application client bindings file.
	 */
	public static final String WAS_APPLICATION_CLIENT_BINDINGS_FILE_NAME = "ibm-application-client-bnd.xml"; //$NON-NLS-1$

	/**
	 * Name of the IBM WAS EJB bindings file.
	 */
	public static final String WAS_EJB_BINDINGS_FILE_NAME = "ibm-ejb-jar-bnd.xml"; //$NON-NLS-1$

	/**
	 * Name of the IBM WAS EJB extensions file.
	 */
	public static final String WAS_EJB_EXTENSIONS_FILE_NAME = "ibm-ejb-jar-ext.xml"; //$NON-NLS-1$

	/**
	 * Name of the IBM WAS EJB PME extensions file.
	 */
	public static final String WAS_EJB_EXTENSIONS_PME_FILE_NAME = "ibm-ejb-jar-ext-pme.xml"; //$NON-NLS-1$

	/**
	 * Name of the IBM WAS Web bindings file.
	 */
	public static final String WAS_WEB_BINDINGS_FILE_NAME = "ibm-web-bnd.xml"; //$NON-NLS-1$

	/**
	 * Name of the IBM WAS Web extensions file.
	 */
	public static final String WAS_WEB_EXTENSIONS_FILE_NAME = "ibm-web-ext.xml"; //$NON-NLS-1$

	/**
	 * Name of the IBM WAS Web PME extensions file.
	 */
	public static final String WAS_WEB_EXTENSIONS_PME_FILE_NAME = "ibm-web-ext-pme.xml"; //$NON-NLS-1$

	private static final String METAINF_FOLDER_NAME = "META-INF"; //$NON-NLS-1$
	private static final String WEBINF_FOLDER_NAME = "WEB-INF"; //$NON-NLS-1$

	/**
	 * Attribute name of 'class'.
	 */
	public static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	/**
	 * Tag name of 'ejb-ref'.
	 */
	public static final String EJB_REF_TAG = "ejb-ref"; //$NON-NLS-1$

	/**
	 * Tag name of 'ejb-activity-session'.
	 */
	public static final String EJB_ACTIVITY_SESSION_TAG = "ejb-activity-session"; //$NON-NLS-1$

	/**
	 * Attribute name of 'ejb'.
	 */
	public static final String EJB_ATTRIBUTE = "ejb"; //$NON-NLS-1$

	/**
	 * Tag name of 'ejb-component-extension'.
	 */
	public static final String EJB_COMPONENT_EXTENSION_TAG = "ejb-component-extension"; //$NON-NLS-1$

	/**
	 * Tag name of 'ejb'.
	 */
	public static final String EJB_TAG = "ejb"; //$NON-NLS-1$

	/**
	 * Tag name of 'interceptor'.
	 */
	public static final String INTERCEPTOR_TAG = "interceptor"; //$NON-NLS-1$

	/**
	 * Tag name of 'interface'.
	 */
	public static final String INTERFACE_TAG = "interface"; //$NON-NLS-1$

	/**
	 * Tag name of 'entity'.
	 */
	public static final String ENTITY_TAG = "entity"; //$NON-NLS-1$

	/**
	 * Tag name of 'message-destination-ref'.
	 */
	public static final String MESSAGE_DESTINATION_REF_TAG = "message-destination-ref"; //$NON-NLS-1$

	/**
	 * Tag name of 'message-driven'.
	 */
	public static final String MESSAGE_DRIVEN_TAG = "message-driven"; //$NON-NLS-1$

	/**
	 * Attribute name of 'name'.
	 */
	public static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$

	/**
	 * Tag name of 'resource-env-ref'.
	 */
	public static final String RESOURCE_ENV_REF_TAG = "resource-env-ref"; //$NON-NLS-1$

	/**
	 * Tag name of 'resource-ref'.
	 */
	public static final String RESOURCE_REF_TAG = "resource-ref"; //$NON-NLS-1$

	/**
	 * Attribute name of 'servlet'.
	 */
	public static final String SERVLET_ATTRIBUTE = "servlet"; //$NON-NLS-1$

	/**
	 * Tag name of 'servlet-component-extension'.
	 */
	public static final String SERVLET_COMPONENT_EXTENSION_TAG = "servlet-component-extension"; //$NON-NLS-1$

	/**
	 * Tag name of 'servlet'.
	 */
	public static final String SERVLET_TAG = "servlet"; //$NON-NLS-1$

	/**
	 * Tag name of 'session'.
	 */
	public static final String SESSION_TAG = "session"; //$NON-NLS-1$

	/**
	 * Mapping from property key string to validator severity level.
	 */
    private static Map<String, Integer> msgSeverityMap = new HashMap<String, Integer>();

    static {
        // The keys are message keys from JeeValidationCoreMessages. This map is handed to every
        // ValidatorSearchRequestor built here, so a key added or changed here affects the severity
        // of messages from all three createValidationResult overloads.
        msgSeverityMap.put(JeeValidationCoreMessages.EjbRefNotFound, 1);
        msgSeverityMap.put(JeeValidationCoreMessages.EjbRefNotFoundForEjbOrInterceptor, 1);
    }

	/**
	 * The constructor is private, so getSingleInstance is the only way to get an instance.
	 */
	private JeeValidationUtilities() {
		// Do nothing.
	}

	private static JeeValidationUtilities singleInstance;

	/**
	 * Returns the singleton instance of the JeeValidationUtilities.  If an instance has not yet been 
	 * created, this method will create one.
	 * 
	 * @return An instance of JeeValidationUtilities.  Will never return null.
	 */
	public static JeeValidationUtilities getSingleInstance() {
		// The instance is created on the first call and the same one is returned after that. The
		// class holds no instance state, so every instance would behave the same.
		if(singleInstance == null) {
			singleInstance = new JeeValidationUtilities();
		}
		return singleInstance;
	}

	/**
	 * Creates a validation result meant to encapsulate messages for often-used validation checks.
	 * This method assumes the file paths provided by the <code>IFile</code> objects in <code>files</code> 
	 * are the same as those derived from the <code>IResource</code> linked to the key value pairs in 
	 * <code>elementAttributePairs</code>.  Furthermore, this method assumes that string values of attributes 
	 * are unique reference identifiers among files and elements.  Thus, the string value should have the 
	 * same name, regardless of whether it belongs to an element that is a child the same or a different file.
	 * 
	 * @param elementAttributePairs Collection of tag element-attribute pairs as Maps (not null). There may be multiple pairs per Map.
	 * @param validatorMessageMap Mapping of element-attribute pairs to the message key to use if the value in 
	 * that attribute is not found in the project (not null).
	 * @param files Collection of IFiles to search (not null).
	 * @param pm A progress monitor, or <code>null</code> if progress reporting is not desired.
	 * @return The results of the check.
	 * @throws CoreException thrown if searching files fails.
	 */
	public ValidationResult createValidationResult(Set<Map<String, String>> elementAttributePairs, Map<Map<String, String>, String> validatorMessageMap, Set<IFile> files, IProgressMonitor pm) throws CoreException {
		// Each element-attribute pair starts with an empty set of valid values. The map starts at
		// capacity 1 with load factor 1 and grows as pairs are added. A duplicate pair in a Set
		// cannot occur, so each pair gets exactly one entry.
		Map<Map<String, String>, Set<String>> pairValuesMap = new HashMap<Map<String, String>, Set<String>>(1, 1f);
		Iterator<Map<String, String>> i = elementAttributePairs.iterator();
		while(i.hasNext()) {
			pairValuesMap.put(i.next(), new HashSet<String>(0));
		}
		ValidatorSearchRequestor requestor = new ValidatorSearchRequestor();
		// The requestor keeps the same map instance that was filled above; it is not rebuilt
		// afterwards.
		requestor.setValidValueMap(pairValuesMap);
		requestor.setValidatorMessageMap(validatorMessageMap);
		// The matched content is included in the message text, so each message names the value
		// that was found.
		requestor.setIncludeMatchContentInMessage(true);
		requestor.setMsgSeverityMap(msgSeverityMap);

		JeeXmlSearchScope scope = new JeeXmlSearchScope();
		scope.setFiles(files);

		JeeXmlNameSearchPattern pattern = new JeeXmlNameSearchPattern();
		// The same element-attribute pairs are used both as the search pattern and as the keys of
		// the valid value map. This is how each match is looked up again in the requestor.
		pattern.addElementAttributePairs(elementAttributePairs);

		JeeXmlNameSearchEngine searchEngine = new JeeXmlNameSearchEngine();
		// The progress monitor may be null, as the method documentation allows. It is passed
		// through unchanged.
		searchEngine.search(pattern, requestor, scope, pm);

		return requestor.getValidationResult();
	}

	/**
	 * Creates a validation result meant to encapsulate messages for often-used validation checks.
	 * This method assumes the file paths provided by the <code>IFile</code> objects in <code>files</code> 
	 * are the same as the <code>IResource</code> objects in the keys in <code>modelNameMap</code>.
	 * 
	 * @param modelNameMap Mapping of attribute objects to the names to search for in the normalized file (not null).
	 * @param validatorMessageMap Mapping of attribute objects to the message key to use if the value in 
	 * that attribute is not found in the project (not null).
	 * @param files Collection of IFiles to search (not null).
	 * @param pm A progress monitor, or <code>null</code> if progress reporting is not desired.
	 * @return The results of the check.
	 */
	public ValidationResult createValidationResult(Map<Map<String, String>, Set<String>> modelNameMap, Map<Map<String, String>, String> validatorMessageMap, Set<IFile> files, IProgressMonitor pm) throws CoreException {
		ValidatorSearchRequestor requestor = new ValidatorSearchRequestor();
		requestor.setValidValueMap(modelNameMap);
		requestor.setValidatorMessageMap(validatorMessageMap);
		requestor.setIncludeMatchContentInMessage(true);
		requestor.setMsgSeverityMap(msgSeverityMap);
		// modelNameMap is both the requestor's valid value map and, through its key set, the
		// source of the tag-attribute maps to search. A tag-attribute pair that is missing as a
		// key is never searched.
		return createValidationResult(modelNameMap.keySet(), files, requestor, pm);
	}

	/**
	 * Creates a validation result meant to encapsulate messages for often-used validation checks.
	 * 
	 * @param tagAttributeMaps Collection of tag-attribute maps.  Each entry in the collection represents 
	 * a single tag-attribute object.  Each tag-attribute object consists of the tag name and one of the tag 
	 * attributes whose value is used as a key into the model map of referenced component names.
	 * @param files Collection of IFiles to search (not <code>null</code>).
	 * @param requestor Validator search requestor that creates messages.  The requestor should have been 
	 * fully initialized with any message accumulators and have their maps of values originating from the model.
	 * @param pm A progress monitor, or <code>null</code> if progress reporting is not desired.
	 * @return The results of the check.
	 * @throws CoreException thrown if searching files fails.
	 */
	public ValidationResult createValidationResult(Set<Map<String, String>> tagAttributeMaps, Set<IFile> files, ValidatorSearchRequestor requestor, IProgressMonitor pm) throws CoreException {
		JeeXmlSearchScope scope = new JeeXmlSearchScope();
		scope.setFiles(files);

		JeeXmlValueSearchPattern pattern = new JeeXmlValueSearchPattern();
		// Each tag-attribute map is added on its own, so two maps with the same tag and different
		// attributes are both searched. ".*" matches any value, so every occurrence of each
		// tag-attribute pair is reported to the requestor. The requestor decides which values are valid.
		Iterator<Map<String, String>> i = tagAttributeMaps.iterator();
		while(i.hasNext()) {
			pattern.addValue(".*", i.next()); //$NON-NLS-1$
		}

		// The severity map is set here again, so it applies even when the caller built the
		// requestor without it. For the overload above, this replaces it with the same map.
		requestor.setMsgSeverityMap(msgSeverityMap);
		JeeXmlValueSearchEngine searchEngine = new JeeXmlValueSearchEngine();
		searchEngine.search(pattern, requestor, scope, pm);
		// The result comes from the requestor. If the same requestor is reused, it holds whatever
		// it has gathered so far.
		return requestor.getValidationResult();
	}

	/**
	 * Returns the root of the Application Client 5.0 model.
	 * 
	 * @param appClientProject Project object to look in (not <code>null</code>).
	 * @return The root of the Application Client 5.0 model.  May return <code>null</code> if neither 
	 * exist.
	 */
	public ApplicationClient findApplicationClient(IProject appClientProject) {
		ApplicationClient applicationClient = null;

		try {
			// The model is read only for projects that pass the facet check. Other projects yield
			// null without contacting a model provider.
			if(isApplicationClient50Project(appClientProject)) {
				IModelProvider provider = ModelProviderManager.getModelProvider(appClientProject);
				if(provider != null) {
					// The model object is asked for by the descriptor's path. It is cast directly
					// to ApplicationClient.
					applicationClient = (ApplicationClient)provider.getModelObject(new Path("META-INF/application-client.xml")); //$NON-NLS-1$
				}
			}
		} catch(CoreException ce) {
			// A facet check failure is logged here and the method returns null, so callers cannot
			// tell a failure apart from a non-client project. isApplicationClient50Project has
			// already logged the same exception once before rethrowing it.
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, "Could not determine if project is a valid Application Client 5.0 project.", ce); //$NON-NLS-1$ //$NON-NLS-2$
			JeeValidationCorePlugin.getDefault().getLog().log(status);
		}

		return applicationClient;
	}

	/**
	 * Returns the names of all the EJB local references that are declared in the entity EJB bean 
	 * type.
	 * 
	 * @param entityEjb Entity EJB to examine.
	 * @return The names of all the EJB references declared for the entity EJB.  Could return 
	 * <code>null</code> if entity is <code>null</code>.  Will return an empty set if no references 
	 * are declared.  May contain nulls.
	 */
	public Set<String> findEjbLocalRefNames(EntityBean entityEjb) {
		Set<String> result = null;
		// A null bean gives null, not an empty set. This lets callers tell "no bean" apart from
		// "bean with no references". The same rule holds for every find...RefNames method below.
		if(entityEjb != null) {
			result = new HashSet<String>();

			if(entityEjb.getEjbLocalRefs() != null) {
				Iterator<EjbLocalRef> i = entityEjb.getEjbLocalRefs().iterator();
				while(i.hasNext()) {
					// The names are added as returned, so a reference without a name puts null
					// into the set. Two references with the same name collapse into one entry.
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB local references that are declared in the specified interceptor.
	 * 
	 * @param interceptor Interceptor object to examine.
	 * @return The names of all the EJB references declared for the interceptor.  Could return
	 * <code>null</code> if interceptor is <code>null</code>.  Will return an empty set if no 
	 * references are declared.  May contain nulls.
	 */
	public Set<String> findEjbLocalRefNames(InterceptorType interceptor) {
		Set<String> result = null;
		if(interceptor != null) {
			result = new HashSet<String>();

			if(interceptor.getEjbLocalRefs() != null) {
				Iterator<EjbLocalRef> i = interceptor.getEjbLocalRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB local references that are declared in the message-driven EJB 
	 * bean type.
	 * 
	 * @param messageDrivenEjb Message-driven EJB to examine.
	 * @return The names of all the EJB references declared for the message-driven EJB.  Could
	 * return <code>null</code> if message-driven EJB is <code>null</code>.  Will return an empty 
	 * set if no references are declared.  May contain nulls.
	 */
	public Set<String> findEjbLocalRefNames(MessageDrivenBean messageDrivenEjb) {
		Set<String> result = null;
		if(messageDrivenEjb != null) {
			result = new HashSet<String>();

			if(messageDrivenEjb.getEjbLocalRefs() != null) {
				Iterator<EjbLocalRef> i = messageDrivenEjb.getEjbLocalRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB local references that are declared in the session EJB bean 
	 * type.
	 * 
	 * @param sessionEjb Session EJB to examine.
	 * @return The names of all the EJB references declared for the session EJB.  Could return 
	 * <code>null</code> if session is <code>null</code>.  Will return an empty set if no references 
	 * are declared.  May contain nulls.
	 */
	public Set<String> findEjbLocalRefNames(SessionBean sessionEjb) {
		Set<String> result = null;
		if(sessionEjb != null) {
			result = new HashSet<String>();

			if(sessionEjb.getEjbLocalRefs() != null) {
				Iterator<EjbLocalRef> i = sessionEjb.getEjbLocalRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB local references that are declared in the Web application 
	 * type.
	 * 
	 * @param webApplication Web application to examine.
	 * @return The names of all the EJB local references declared for the Web application.  Could 
	 * return <code>null</code> if Web application is <code>null</code>.  Will return an empty set 
	 * if no references are declared.  May contain nulls.
	 */	
	public Set<String> findEjbLocalRefNames(WebApp webApplication) {
		Set<String> result = null;
		if(webApplication != null) {
			result = new HashSet<String>();

			if(webApplication.getEjbLocalRefs() != null) {
				Iterator<EjbLocalRef> i = webApplication.getEjbLocalRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJBs that are declared in the EJB module project.
	 * 
	 * @param ejbProject Project object to look in.
	 * @return The names of all the EJBs declared in the EJB module project.  May return
	 * <code>null</code>.
	 */
	public Set<String> findEjbNames(IProject ejbProject) {
		Set<String> result = null;

		// Each of the three calls runs findEjbs separately, so the facet check and model lookup
		// happen three times.
		Set<String> entityEjbNames = getSingleInstance().findEntityEjbNames(ejbProject);
		Set<String> messageDrivenEjbNames = getSingleInstance().findMessageDrivenEjbNames(ejbProject);
		Set<String> sessionEjbNames = getSingleInstance().findSessionEjbNames(ejbProject);

		// The result is null only when all three lists are unavailable. If any one kind is
		// present, an empty or partial set is returned. Names shared between kinds appear once.
		if(entityEjbNames != null || messageDrivenEjbNames != null || sessionEjbNames != null) {
			result = new HashSet<String>();

			if(entityEjbNames != null) {
				result.addAll(entityEjbNames);
			}

			if(messageDrivenEjbNames != null) {
				result.addAll(messageDrivenEjbNames);
			}

			if(sessionEjbNames != null) {
				result.addAll(sessionEjbNames);
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB references that are declared in the Application Client 5.0 
	 * model type.
	 * 
	 * @param applicationClient Application client model object to examine.
	 * @return The names of all the EJB references declared in the Application Client 5.0 model
	 * object.  Could return <code>null</code> if application client is <code>null</code>.  Will 
	 * return an empty set if no references are declared.  May contain nulls.
	 */
	public Set<String> findEjbRefNames(ApplicationClient applicationClient) {
		Set<String> result = null;
		if(applicationClient != null) {
			result = new HashSet<String>();

			if(applicationClient.getEjbRefs() != null) {
				Iterator<EjbRef> i = applicationClient.getEjbRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB references that are declared in the entity EJB bean 
	 * type.
	 * 
	 * @param entityEjb Entity EJB to examine.
	 * @return The names of all the EJB references declared for the entity EJB.  Could return 
	 * <code>null</code> if entity is <code>null</code>.  Will return an empty set if no references 
	 * are declared.  May contain nulls.
	 */
	public Set<String> findEjbRefNames(EntityBean entityEjb) {
		Set<String> result = null;
		if(entityEjb != null) {
			result = new HashSet<String>();

			if(entityEjb.getEjbRefs() != null) {
				Iterator<EjbRef> i = entityEjb.getEjbRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB references that are declared in the specified interceptor.
	 * 
	 * @param interceptor Interceptor object to examine.
	 * @return The names of all the EJB references declared for the interceptor.  Could return
	 * <code>null</code> if interceptor is <code>null</code>.  Will return an empty set if no 
	 * references are declared.  May contain nulls.
	 */
	public Set<String> findEjbRefNames(InterceptorType interceptor) {
		Set<String> result = null;
		if(interceptor != null) {
			result = new HashSet<String>();

			if(interceptor.getEjbRefs() != null) {
				Iterator<EjbRef> i = interceptor.getEjbRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB references that are declared in the message-driven EJB 
	 * bean type.
	 * 
	 * @param messageDrivenEjb Message-driven EJB to examine.
	 * @return The names of all the EJB references declared for the message-driven EJB.  Could
	 * return <code>null</code> if message-driven EJB is <code>null</code>.  Will return an empty 
	 * set if no references are declared.  May contain nulls.
	 */
	public Set<String> findEjbRefNames(MessageDrivenBean messageDrivenEjb) {
		Set<String> result = null;
		if(messageDrivenEjb != null) {
			result = new HashSet<String>();

			if(messageDrivenEjb.getEjbRefs() != null) {
				Iterator<EjbRef> i = messageDrivenEjb.getEjbRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB references that are declared in the session EJB bean 
	 * type.
	 * 
	 * @param sessionEjb Session EJB to examine.
	 * @return The names of all the EJB references declared for the session EJB.  Could return 
	 * <code>null</code> if session is <code>null</code>.  Will return an empty set if no references 
	 * are declared.  May contain nulls.
	 */
	public Set<String> findEjbRefNames(SessionBean sessionEjb) {
		Set<String> result = null;
		if(sessionEjb != null) {
			result = new HashSet<String>();

			if(sessionEjb.getEjbRefs() != null) {
				Iterator<EjbRef> i = sessionEjb.getEjbRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the EJB references that are declared in the Web application 
	 * type.
	 * 
	 * @param webApplication Web application to examine.
	 * @return The names of all the EJB references declared for the Web application.  Could 
	 * return <code>null</code> if Web application is <code>null</code>.  Will return an empty set 
	 * if no references are declared.  May contain nulls.
	 */	
	public Set<String> findEjbRefNames(WebApp webApplication) {
		Set<String> result = null;
		if(webApplication != null) {
			result = new HashSet<String>();

			if(webApplication.getEjbRefs() != null) {
				Iterator<EjbRef> i = webApplication.getEjbRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getEjbRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the root of the EJB 3.0 model (for EJB version 3.0 or higher).
	 * 
	 * @param ejbProject Project object to look in (not <code>null</code>).
	 * @return The merged root of the EJB 3.0 model.  May return <code>null</code> if neither
	 * exist.
	 */
	public EnterpriseBeans findEjbs(IProject ejbProject) {
		EnterpriseBeans ejbs = null;

		try {
			// Only projects with an EJB facet at version 3.0 or higher reach the model provider.
			if(isEjb30OrHigherProject(ejbProject)) {
				IModelProvider provider = ModelProviderManager.getModelProvider(ejbProject);
				if(provider != null) {
					// The merged model is requested, so beans declared through annotations are
					// included along with those in the descriptor.
					EJBJar ejbModel = (EJBJar)provider.getModelObject(IJEE5ModelProvider.EJB_DD_MODEL_MERGED);
					// The model provider can return null, and in that case ejbs stays null.
					if (null!=ejbModel) {
						// This waits for the annotation model update jobs before the bean lists
						// are read. Without it, the lists could be read from the merged model
						// before those jobs have finished.
						MergeUtil.waitForAnnotationModelUpdateJobs((EObject)ejbModel);
						ejbs = ejbModel.getEnterpriseBeans();
					}
				}
			}
		} catch(CoreException ce) {
			// The exception is logged and swallowed. The caller sees null, the same as for a
			// project that is not EJB 3.0 or higher.
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, "Could not determine if project is a valid EJB3 project.", ce); //$NON-NLS-1$ //$NON-NLS-2$
			JeeValidationCorePlugin.getDefault().getLog().log(status);
		}

		return ejbs;
	}

	/**
	 * Returns the entity EJB bean with the given name in the specified project.  EJB 3.0 EJBs 
	 * (the top-level 'ejbs' element) are used.
	 * 
	 * @param ejbName Name of the entity EJB bean to locate.
	 * @param ejbProject Project object to look in.
	 * @return The entity EJB with the given name in the specified project.  Could return 
	 * <code>null</code> if the entity EJB could not be found or if the EJB module cannot be
	 * accessed.  May return <code>null</code> if the <code>ejbName</code> is <code>null</code>.
	 */
	public EntityBean findEntityEjb(String ejbName, IProject ejbProject) {
		EntityBean entityEjb = null;

		// A null or empty name skips the model lookup entirely and returns null.
		if(ejbName != null && !ejbName.equals("")) { //$NON-NLS-1$

			List<EntityBean> entityEjbs = findEntityEjbs(ejbProject);
			Iterator<EntityBean> i;

			if(entityEjbs != null) {
				i = entityEjbs.iterator();

				// The loop stops at the first bean whose name matches. If two entity beans share a
				// name, the first one in list order is returned. A bean with a null name never
				// matches.
				while(i.hasNext() && entityEjb == null) {
					entityEjb = i.next();
					if(!ejbName.equals(entityEjb.getEjbName())) {
						entityEjb = null;
					}
				}
			}
		}

		return entityEjb;
	}

	/**
	 * Returns a set of entity Bean EJB names, given the entity Bean EJBs. EJB3.0 EJB beans (the nested 
	 * section) are used (for EJB version 3.0 or higher).
	 * 
	 * @param entityEjbs EJB beans to examine.
	 * @return A set containing the names of the entity EJBs kept in collection.  Could return 
	 * <code>null</code> if collection is <code>null</code>.  Will return an empty set if no
	 * entity EJBs are declared.  May contain nulls.
	 */
	public Set<String> findEntityEjbNames(Collection<EntityBean> entityEjbs) {
		Set<String> result = null;

		if(entityEjbs != null) {
			// The set is sized to the collection. Duplicate or null names still collapse into one
			// entry each.
			result = new HashSet<String>(entityEjbs.size());

			Iterator<EntityBean> i = entityEjbs.iterator();
			while(i.hasNext()) {
				result.add(i.next().getEjbName());
			}
		}

		return result;
	}

	/**
	 * Returns a set of the entity EJB names that are declared in the EJB module project.
	 * 
	 * @param ejbProject Project object to look in. 
	 * @return A set of the entity EJB names declared in the EJB module project.  May return 
	 * <code>null</code>.
	 */
	public Set<String> findEntityEjbNames(IProject ejbProject) {
		Set<String> result = null;

		// Callers reach the model through the shared instance, not through this. The behaviour is
		// the same, since the class has no state.
		List<EntityBean> entityEjbs = getSingleInstance().findEntityEjbs(ejbProject);

		if(entityEjbs != null) {
			result = getSingleInstance().findEntityEjbNames(entityEjbs);
		}

		return result;
	}

	/**
	 * Returns the nested entity EJB beans.
	 * 
	 * @param ejbProject Project object to look in.
	 * @return The entity EJB beans.  Could return <code>null</code> if the EJB module cannot 
	 * be accessed.  May return an empty list if there are no entities in the EJB module.
	 */
	public List<EntityBean> findEntityEjbs(IProject ejbProject) {
		List<EntityBean> entityEjbs = null;

		EnterpriseBeans ejbs = findEjbs(ejbProject);
		if(ejbs != null) {
			// The returned list belongs to the model. It is passed back as is, without a copy.
			entityEjbs = ejbs.getEntityBeans();
		}

		return entityEjbs;
	}

	/**
	 * Returns the interceptor with the given interceptor class in the specified project.  EJB 3.0 EJBs 
	 * are used (for EJB version 3.0 or higher).
	 * 
	 * @param interceptorClass Name of the interceptor class to locate.
	 * @param ejbProject Project object to look in.
	 * @return The interceptor with the given interceptor class in the specified project.  May 
	 * return <code>null</code> if the interceptor with the given name cannot be found or if the 
	 * EJB module cannot be accessed.
	 */
	public InterceptorType findInterceptor(String interceptorClass, IProject ejbProject) {
		InterceptorType interceptor = null;

		// A null or empty class name returns null without reading the model.
		if(interceptorClass != null && !interceptorClass.equals("")) { //$NON-NLS-1$

			List<InterceptorType> interceptors = findInterceptorsList(ejbProject);

			if(interceptors != null) {
				Iterator<InterceptorType> i = interceptors.iterator();

				// The match is on the interceptor class, not on a name. The first interceptor with
				// that class wins.
				while(i.hasNext() && interceptor == null) {
					interceptor = i.next();
					if(!interceptorClass.equals(interceptor.getInterceptorClass())) {
						interceptor = null;
					}
				}
			}
		}

		return interceptor;
	}

	/**
	 * Returns the names of all the interceptor classes that are declared in the EJB module project.
	 * 
	 * @param ejbProject Project object to look in.
	 * @return A set of all the interceptor classes declared in the EJB module project.  May 
	 * return <code>null</code>.
	 */
	public Set<String> findInterceptorClasses(IProject ejbProject) {
		Set<String> result = null;

		List<InterceptorType> interceptors = findInterceptorsList(ejbProject);

		if(interceptors != null) {
			result = new HashSet<String>();
			Iterator<InterceptorType> i = interceptors.iterator();
			while(i.hasNext()) {
				// A null interceptor class is added as null.
				result.add(i.next().getInterceptorClass());
			}

			return result;
		}
		return result;
	}

	/**
	 * Returns the interceptors.
	 * 
	 * @param ejbProject Project object to look in.
	 * @return The interceptors.  Could return <code>null</code> if it cannot be 
	 * found in the EJB module project, if the EJB module cannot be accessed.
	 */
	public InterceptorsType findInterceptors(IProject ejbProject) {
		InterceptorsType interceptors = null;

		try {
			if(isEjb30OrHigherProject(ejbProject)) {
				IModelProvider provider = ModelProviderManager.getModelProvider(ejbProject);
				if(provider != null) {
					// The merged EJB model is read here without waiting for annotation update
					// jobs, unlike findEjbs.
					EJBJar ejbModel = (EJBJar)provider.getModelObject(IJEE5ModelProvider.EJB_DD_MODEL_MERGED);
					if (null!=ejbModel) {
						interceptors = ejbModel.getInterceptors();
					}
				}
			}
		} catch(CoreException ce) {
			// A facet check failure is logged, and the method returns null.
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, "Could not determine if project is a valid EJB3 project.", ce); //$NON-NLS-1$ //$NON-NLS-2$
			JeeValidationCorePlugin.getDefault().getLog().log(status);
		}

		return interceptors;
	}

	/**
	 * This returns the model's own interceptor list. It is null when the top-level interceptors
	 * element is absent or the module is not EJB 3.0 or higher.
	 */
	public List<InterceptorType> findInterceptorsList(IProject ejbProject) {
		List<InterceptorType> interceptors = null;
		InterceptorsType topLevelInterceptorsObject = findInterceptors(ejbProject);

		if(topLevelInterceptorsObject != null) {
			interceptors = topLevelInterceptorsObject.getInterceptors();
		}

		return interceptors;
	}

	/**
	 * Returns the message-destination references that are declared in the Application Client 5.0 
	 * model type.
	 * 
	 * @param applicationClient Application client model object to examine.
	 * @return The names of all the message destination references declared in the Application 
	 * Client 5.0 model object.  Could return <code>null</code> if application client is 
	 * <code>null</code>.  Will return an empty set if no references are declared.  May contain 
	 * nulls.
	 */
	public Set<String> findMessageDestinationRefNames(ApplicationClient applicationClient) {
		Set<String> result = null;
		if(applicationClient != null) {
			result = new HashSet<String>();

			if(applicationClient.getMessageDestinationRefs() != null) {
				Iterator<MessageDestinationRef> i = applicationClient.getMessageDestinationRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getMessageDestinationRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the message destinations that are declared in the entity EJB bean 
	 * type.
	 * 
	 * @param entityEjb Entity EJB to examine.
	 * @return The names of all the message destination references declared for the entity EJB.
	 *  Could return <code>null</code> if entity is <code>null</code>.  Will return an empty set 
	 * if no references are declared.  May contain nulls.
	 */
	public Set<String> findMessageDestinationRefNames(EntityBean entityEjb) {
		Set<String> result = null;
		if(entityEjb != null) {
			result = new HashSet<String>();

			if(entityEjb.getMessageDestinationRefs() != null) {
				Iterator<MessageDestinationRef> i = entityEjb.getMessageDestinationRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getMessageDestinationRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the message destination references that are declared in the specified 
	 * interceptor.
	 * 
	 * @param interceptor Interceptor object to examine.
	 * @return The names of all the message destination references declared for the interceptor.
	 * Could return <code>null</code> if interceptor is <code>null</code>.  Will return an empty 
	 * set if no references are declared.  May contain nulls.
	 */
	public Set<String> findMessageDestinationRefNames(InterceptorType interceptor) {
		Set<String> result = null;
		if(interceptor != null) {
			result = new HashSet<String>();

			if(interceptor.getMessageDestinationRefs() != null) {
				Iterator<MessageDestinationRef> i = interceptor.getMessageDestinationRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getMessageDestinationRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the message destinations that are declared in the message-driven EJB 
	 * bean type.
	 * 
	 * @param messageDrivenEjb Message-driven EJB to examine.
	 * @return The names of all the message destination references declared for the message-driven EJB.
	 *  Could return <code>null</code> if message-driven EJB is <code>null</code>.  Will return an empty set 
	 * if no references are declared.  May contain nulls.
	 */
	public Set<String> findMessageDestinationRefNames(MessageDrivenBean messageDrivenEjb) {
		Set<String> result = null;
		if(messageDrivenEjb != null) {
			result = new HashSet<String>();

			if(messageDrivenEjb.getMessageDestinationRefs() != null) {
				Iterator<MessageDestinationRef> i = messageDrivenEjb.getMessageDestinationRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getMessageDestinationRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the message destinations that are declared in the session EJB bean 
	 * type.
	 * 
	 * @param sessionEjb Session EJB to examine.
	 * @return The names of all the message destination references declared for the session EJB.  Could 
	 * return <code>null</code> if session is <code>null</code>.  Will return an empty set if no
	 * references are declared.  May contain nulls.
	 */
	public Set<String> findMessageDestinationRefNames(SessionBean sessionEjb) {
		Set<String> result = null;
		if(sessionEjb != null) {
			result = new HashSet<String>();

			if(sessionEjb.getMessageDestinationRefs() != null) {
				Iterator<MessageDestinationRef> i = sessionEjb.getMessageDestinationRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getMessageDestinationRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the message destinations that are declared in the Web application 
	 * type.
	 * 
	 * @param webApplication Web application to examine.
	 * @return The names of all the message destination references declared for the Web application.  
	 * Could return <code>null</code> if Web application is <code>null</code>.  Will return an empty 
	 * set if no references are declared.  May contain nulls.
	 */
	public Set<String> findMessageDestinationRefNames(WebApp webApplication) {
		Set<String> result = null;
		if(webApplication != null) {
			result = new HashSet<String>();

			if(webApplication.getMessageDestinationRefs() != null) {
				Iterator<MessageDestinationRef> i = webApplication.getMessageDestinationRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getMessageDestinationRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the message-driven EJB bean with the given name in the specified project.  EJB 3.0 EJBs 
	 * are used (for EJB version 3.0 or higher).
	 * 
	 * @param ejbName Name of the message-driven EJB bean to locate.
	 * @param ejbProject Project object to look in.
	 * @return The message-driven EJB with the given name in the specified project.  Could return 
	 * <code>null</code> if the message-driven EJB could not be found or if the EJB module cannot 
	 * be accessed.
	 */
	public MessageDrivenBean findMessageDrivenEjb(String ejbName, IProject ejbProject) {
		MessageDrivenBean messageDrivenEjb = null;

		// A null or empty name returns null without reading the model.
		if(ejbName != null && !ejbName.equals("")) { //$NON-NLS-1$

			List<MessageDrivenBean> messageDrivenEjbs = findMessageDrivenEjbs(ejbProject);
			Iterator<MessageDrivenBean> i;

			if(messageDrivenEjbs != null) {
				i = messageDrivenEjbs.iterator();

				// The first message-driven bean whose name matches is returned. Later beans with
				// the same name are ignored.
				while(i.hasNext() && messageDrivenEjb == null) {
					messageDrivenEjb = i.next();
					if(!ejbName.equals(messageDrivenEjb.getEjbName())) {
						messageDrivenEjb = null;
					}
				}
			}
		}

		return messageDrivenEjb;
	}

	/**
	 * Returns a set of Message-driven Bean EJB names, given the Message-driven Bean EJBs. EJB3.0 EJB beans (the nested 
	 * section) are used (for EJB version 3.0 or higher).
	 * 
	 * @param messageDrivenEjbs EJB beans to examine.
	 * @return A set containing the names of the Message-driven EJBs kept in collection.  Could return 
	 * <code>null</code> if collection is <code>null</code>.  Will return an empty set if no
	 * message-driven EJBs are declared.  May contain nulls.
	 */
	public Set<String> findMessageDrivenEjbNames(Collection<MessageDrivenBean> messageDrivenEjbs) {
		Set<String> result = null;

		if(messageDrivenEjbs != null) {
			// Duplicate names collapse into one entry, and null names become a single null entry.
			result = new HashSet<String>(messageDrivenEjbs.size());

			Iterator<MessageDrivenBean> i = messageDrivenEjbs.iterator();
			while(i.hasNext()) {
				result.add(i.next().getEjbName());
			}
		}

		return result;
	}

	/**
	 * Returns a set of the message-driven EJB names that are declared in the EJB module project.
	 * 
	 * @param ejbProject Project object to look in. 
	 * @return A set of the message-driven EJB names declared in the EJB module project.  May return 
	 * <code>null</code>.
	 */
	public Set<String> findMessageDrivenEjbNames(IProject ejbProject) {
		Set<String> result = null;

		List<MessageDrivenBean> messageDrivenEjbs = getSingleInstance().findMessageDrivenEjbs(ejbProject);

		if(messageDrivenEjbs != null) {
			result = getSingleInstance().findMessageDrivenEjbNames(messageDrivenEjbs);
		}

		return result;
	}

	/**
	 * Returns the nested message-driven EJB beans. This will encompass EJB 3.0 message-driven EJB.
	 * 
	 * @param ejbProject Project object to look in.
	 * @return The message-driven EJB beans.  Could return <code>null</code> if the EJB module 
	 * cannot be accessed.
	 */
	public List<MessageDrivenBean> findMessageDrivenEjbs(IProject ejbProject) {
		List<MessageDrivenBean> messageDrivenEjbs = null;

		EnterpriseBeans ejbs = findEjbs(ejbProject);
		if(ejbs != null) {
			// The returned list belongs to the model and is not copied.
			messageDrivenEjbs = ejbs.getMessageDrivenBeans();
		}

		return messageDrivenEjbs;
	}

	/**
	 * Searches for the given file in the META-INF directory of a standard EJB project.
	 * 
	 * @param fileName Name of the file.  This method assumes no sub-directories exist.  This method searches for an 
	 * entire filename (i.e. wildcard searches using '*' are not permitted).  The 'fileName' should not start with a 
	 * '/'.
	 * @param project Eclipse project object to use in searching (not <code>null</code>).
	 * @return The file resource for the given file name, if it exists in the META-INF directory.  May return 
	 * <code>null</code>.
	 */
	public IFile findMetaInfFile(String fileName, IProject project) {
		IFile file = null;

		try {
			// findMetaInfFolder can throw. That exception is caught below, logged, and turned into
			// a null result.
			IFolder metaInfFolder = getSingleInstance().findMetaInfFolder(project);

			if(metaInfFolder != null) {
				// The file name is appended as a path under the folder's project-relative path.
				// For example, META-INF plus "ejb-jar.xml" gives META-INF/ejb-jar.xml, looked up
				// relative to the project. A name with a leading "/" or a wildcard does not
				// resolve to a member here.
				IResource resource = project.getProject().findMember(metaInfFolder.getProjectRelativePath().append(fileName));
				// A folder or other non-file member with the given name is not returned.
				if(resource != null && resource.getType() == IResource.FILE) {
					file = (IFile)resource;
				}
			}
		} catch(CoreException ce) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, "Exception encountered while discovering XML metadata files.", ce); //$NON-NLS-1$ //$NON-NLS-2$
			JeeValidationCorePlugin.getDefault().getLog().log(status);
		}

		return file;
	}


	/**
	 * Returns the folder in the passed in project that points to the META-INF folder within a standard module project.
	 * 
	 * @param project Project to query (not <code>null</code>).
	 * @return Folder resource that encapsulates the META-INF directory.  May return <code>null</code> if the specified 
	 * project does not contain a META-INF folder.
	 * @throws CoreException thrown if the members of the project's root folder cannot be read.
	 */
	public IFolder findMetaInfFolder(IProject project) throws CoreException {
		IFolder result = null;

		// Only the top level of the component's virtual root folder is scanned. The folder is
		// found by its virtual name, not by a fixed project path.
		IVirtualComponent component = ComponentCore.createComponent(project);
		if(component != null) {
			IVirtualResource[] members = component.getRootFolder().members();
			// A component with no members gives null.
			if(members != null && members.length > 0) {
				boolean metaInfFolderFound = false;

				// The scan stops at the first folder named META-INF. The name comparison is
				// case-sensitive.
				for(int i = 0; !metaInfFolderFound && i < members.length; i++) {
					if(members[i].getType() == IVirtualResource.FOLDER && METAINF_FOLDER_NAME.equals(members[i].getName())) {
						// This returns the real workspace folder behind the virtual folder, which
						// findMetaInfFile then uses to build a project-relative path.
						result = (IFolder)members[i].getUnderlyingResource();
						metaInfFolderFound = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource environment references that are declared in the 
	 * Application Client 5.0 model type.
	 * 
	 * @param applicationClient Application client model object to examine.
	 * @return The names of all the resource environment references declared in the Application 
	 * Client 5.0 model object.  Could return <code>null</code> if application client is 
	 * <code>null</code>.  Will return an empty set if no references are declared.  May contain
	 * nulls.
	 */
	public Set<String> findResourceEnvRefNames(ApplicationClient applicationClient) {
		Set<String> result = null;
		if(applicationClient != null) {
			result = new HashSet<String>();

			// An application client with no resource environment references gives an empty set,
			// not null.
			if(applicationClient.getResourceEnvRefs() != null) {
				Iterator<ResourceEnvRef> i = applicationClient.getResourceEnvRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResourceEnvRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource environment references that are declared in the entity 
	 * EJB bean type.
	 * 
	 * @param entityEjb Entity EJB to examine.
	 * @return The names of all the resource environment references declared for the entity EJB.  
	 * Could return <code>null</code> if entity is <code>null</code>.  Will return an empty set if 
	 * no references are declared.  May contain nulls.
	 */
	public Set<String> findResourceEnvRefNames(EntityBean entityEjb) {
		Set<String> result = null;
		if(entityEjb != null) {
			result = new HashSet<String>();

			if(entityEjb.getResourceEnvRefs() != null) {
				Iterator<ResourceEnvRef> i = entityEjb.getResourceEnvRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResourceEnvRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource environment references that are declared in the 
	 * specified interceptor.
	 * 
	 * @param interceptor Interceptor object to examine.
	 * @return The names of all the resource environment references declared for the interceptor.  
	 * Could return <code>null</code> if interceptor is <code>null</code>.  Will return an empty 
	 * set if no references are declared.  May contain nulls.
	 */
	public Set<String> findResourceEnvRefNames(InterceptorType interceptor) {
		Set<String> result = null;
		if(interceptor != null) {
			result = new HashSet<String>();

			if(interceptor.getResourceEnvRefs() != null) {
				Iterator<ResourceEnvRef> i = interceptor.getResourceEnvRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResourceEnvRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource environment references that are declared in the 
	 * message-driven EJB bean type.
	 * 
	 * @param messageDrivenEjb Message-driven EJB to examine.
	 * @return The names of all the resource environment references declared for the message-driven 
	 * EJB.  Could return <code>null</code> if message-driven EJB is <code>null</code>.  Will return 
	 * an empty set if no references are declared.  May contain nulls.
	 */
	public Set<String> findResourceEnvRefNames(MessageDrivenBean messageDrivenEjb) {
		Set<String> result = null;
		if(messageDrivenEjb != null) {
			result = new HashSet<String>();

			if(messageDrivenEjb.getResourceEnvRefs() != null) {
				Iterator<ResourceEnvRef> i = messageDrivenEjb.getResourceEnvRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResourceEnvRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource environment references that are declared in the session 
	 * EJB bean type.
	 * 
	 * @param sessionEjb Session EJB to examine.
	 * @return The names of all the resource environment references declared for the session EJB.  
	 * Could return <code>null</code> if session is <code>null</code>.  Will return an empty set if 
	 * no references are declared.  May contain nulls.
	 */
	public Set<String> findResourceEnvRefNames(SessionBean sessionEjb) {
		Set<String> result = null;
		if(sessionEjb != null) {
			result = new HashSet<String>();

			if(sessionEjb.getResourceEnvRefs() != null) {
				Iterator<ResourceEnvRef> i = sessionEjb.getResourceEnvRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResourceEnvRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource environment references that are declared in the Web 
	 * application type.
	 * 
	 * @param webApplication Web application to examine.
	 * @return The names of all the resource environment references declared for the Web application.  
	 * Could return <code>null</code> if Web application is <code>null</code>.  Will return an empty 
	 * set if no references are declared.  May contain nulls.
	 */	
	public Set<String> findResourceEnvRefNames(WebApp webApplication) {
		Set<String> result = null;
		if(webApplication != null) {
			result = new HashSet<String>();

			if(webApplication.getResourceEnvRefs() != null) {
				Iterator<ResourceEnvRef> i = webApplication.getResourceEnvRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResourceEnvRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource references that are declared in the Application Client 
	 * 5.0 model type.
	 * 
	 * @param applicationClient Application client model object to examine.
	 * @return The names of all the resource references declared in the Application Client 5.0 
	 * model object.  Could return <code>null</code> if application client is <code>null</code>.  
	 * Will return an empty set if no references are declared.  May contain nulls.
	 */
	public Set<String> findResourceRefNames(ApplicationClient applicationClient) {
		Set<String> result = null;
		if(applicationClient != null) {
			result = new HashSet<String>();

			if(applicationClient.getResourceRefs() != null) {
				Iterator<ResourceRef> i = applicationClient.getResourceRefs().iterator();
				while(i.hasNext()) {
					// Resource references are keyed by getResRefName. Null names are kept as a
					// single null entry.
					result.add(i.next().getResRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource references that are declared in the entity EJB bean 
	 * type.
	 * 
	 * @param entityEjb Entity EJB to examine.
	 * @return The names of all the resource references declared for the entity EJB.  Could return 
	 * <code>null</code> if entity is <code>null</code>.  Will return an empty set if no references 
	 * are declared.  May contain nulls.
	 */
	public Set<String> findResourceRefNames(EntityBean entityEjb) {
		Set<String> result = null;
		if(entityEjb != null) {
			result = new HashSet<String>();

			if(entityEjb.getResourceRefs() != null) {
				Iterator<ResourceRef> i = entityEjb.getResourceRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource references that are declared in the specified 
	 * interceptor.
	 * 
	 * @param interceptor Interceptor object to examine.
	 * @return The names of all the resource references declared for the interceptor.  Could return
	 * <code>null</code> if interceptor is <code>null</code>.  Will return an empty set if no 
	 * references are declared.  May contain nulls.
	 */
	public Set<String> findResourceRefNames(InterceptorType interceptor) {
		Set<String> result = null;
		if(interceptor != null) {
			result = new HashSet<String>();

			if(interceptor.getResourceRefs() != null) {
				Iterator<ResourceRef> i = interceptor.getResourceRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource references that are declared in the message-driven EJB 
	 * bean type.
	 * 
	 * @param messageDrivenEjb Message-driven EJB to examine.
	 * @return The names of all the resource references declared for the message-driven EJB.  Could
	 * return <code>null</code> if message-driven EJB is <code>null</code>.  Will return an empty 
	 * set if no references are declared.  May contain nulls.
	 */
	public Set<String> findResourceRefNames(MessageDrivenBean messageDrivenEjb) {
		Set<String> result = null;
		if(messageDrivenEjb != null) {
			result = new HashSet<String>();

			if(messageDrivenEjb.getResourceRefs() != null) {
				Iterator<ResourceRef> i = messageDrivenEjb.getResourceRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource references that are declared in the session EJB bean 
	 * type.
	 * 
	 * @param sessionEjb Session EJB to examine.
	 * @return The names of all the resource references declared for the session EJB.  Could return 
	 * <code>null</code> if session is <code>null</code>.  Will return an empty set if no references 
	 * are declared.  May contain nulls.
	 */
	public Set<String> findResourceRefNames(SessionBean sessionEjb) {
		Set<String> result = null;
		if(sessionEjb != null) {
			result = new HashSet<String>();

			if(sessionEjb.getResourceRefs() != null) {
				Iterator<ResourceRef> i = sessionEjb.getResourceRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the resource references that are declared in the Web application 
	 * type.
	 * 
	 * @param webApplication Web application to examine.
	 * @return The names of all the resource references declared for the Web application.  Could 
	 * return <code>null</code> if Web application is <code>null</code>.  Will return an empty set 
	 * if no references are declared.  May contain nulls.
	 */	
	public Set<String> findResourceRefNames(WebApp webApplication) {
		Set<String> result = null;
		if(webApplication != null) {
			result = new HashSet<String>();

			if(webApplication.getResourceRefs() != null) {
				Iterator<ResourceRef> i = webApplication.getResourceRefs().iterator();
				while(i.hasNext()) {
					result.add(i.next().getResRefName());
				}
			}
		}

		return result;
	}

	/**
	 * Returns the names of the servlets specified in the collection.
	 * 
	 * @param servlets Servlets to examine.
	 * @return A set containing the names of the servlets kept in collection.  Could 
	 * return <code>null</code> if collection is <code>null</code>.  Will return an empty set if 
	 * no servlets are declared.  May contain nulls.
	 */
	public Set<String> findServletNames(Collection<Servlet> servlets) {
		Set<String> result = null;

		if(servlets != null) {
			result = new HashSet<String>(servlets.size());

			Iterator<Servlet> i = servlets.iterator();
			while(i.hasNext()) {
				// Servlets without a name add null. Servlets with the same name collapse into one
				// entry.
				result.add(i.next().getServletName());
			}
		}

		return result;
	}

	/**
	 * Returns the names of all the servlets that are declared in the Web project.
	 * 
	 * @param webProject Project object to look in.
	 * @return The names of all the servlets declared in the Web project project.  May return
	 * <code>null</code>.
	 */
	public Set<String> findServletNames(IProject webProject) {
		Set<String> result = null;

		List<Servlet> servlets = getSingleInstance().findServlets(webProject);

		if(servlets != null) {
			result = getSingleInstance().findServletNames(servlets);
		}

		return result;
	}

	/**
	 * This returns the model's servlet list. It is null when the project is not a Web 2.5 or
	 * higher project or has no model.
	 */
	public List<Servlet> findServlets(IProject webProject) {
		List<Servlet> servlets = null;

		WebApp webApp = findWebApplication(webProject);

		if(webApp != null) {
			servlets = webApp.getServlets();
		}

		return servlets;
	}

	/**
	 * Returns the session EJB beans.  This will encompass EJB 3.0 session beans.
	 * 
	 * @param ejbProject Project object to look in.
	 * @return The session EJB beans.  Could return <code>null</code> if the EJB module 
	 * cannot be accessed.
	 */
	public List<SessionBean> findSessionEjbs(IProject ejbProject) {
		List<SessionBean> sessionEjbs = null;

		EnterpriseBeans ejbs = findEjbs(ejbProject);
		if(ejbs != null) {
			// The list belongs to the model and is not copied.
			sessionEjbs = ejbs.getSessionBeans();
		}

		return sessionEjbs;
	}

	/**
	 * Returns a set of Session Bean EJB names, given the Session Bean EJBs. EJB3.0 EJB beans (the nested 
	 * section) are used.
	 * 
	 * @param sessionEjbs EJB beans to examine.
	 * @return A set containing the names of the Session EJBs kept in collection.  Could return 
	 * <code>null</code> if collection is <code>null</code>.  Will return an empty set if no
	 * session EJBs are declared.  May contain nulls.
	 */
	public Set<String> findSessionEjbNames(Collection<SessionBean> sessionEjbs) {
		Set<String> result = null;


		// A null collection gives null. An empty collection gives an empty set.
		if(sessionEjbs != null) {
			result = new HashSet<String>(sessionEjbs.size());

			Iterator<SessionBean> i = sessionEjbs.iterator();
			while(i.hasNext()) {
				result.add(i.next().getEjbName());
			}
		}

		return result;
	}

	/**
	 * Returns a set of the session EJB names that are declared in the EJB module project.
	 * 
	 * @param ejbProject Project object to look in. 
	 * @return A set of the session EJB names declared in the EJB module project.  May return 
	 * <code>null</code>.
	 */
	public Set<String> findSessionEjbNames(IProject ejbProject) {
		Set<String> result = null;
		List<SessionBean> sessionEjbs = getSingleInstance().findSessionEjbs(ejbProject);

		if(sessionEjbs != null) {
			result = getSingleInstance().findSessionEjbNames(sessionEjbs);
		}

		return result;
	}

	/**
	 * Returns the session EJB bean with the given name in the specified project.  EJB 3.0 EJBs 
	 * are used (for EJB version 3.0 or higher).
	 * 
	 * @param ejbName Name of the session EJB bean to locate.
	 * @param ejbProject Project object to look in.
	 * @return The session EJB with the given name in the specified project.  Could return 
	 * <code>null</code> if the session EJB could not be found or if the EJB module cannot 
	 * be accessed.
	 */
	public SessionBean findSessionEjb(String ejbName, IProject ejbProject) {
		SessionBean sessionEjb = null;

		if(ejbName != null && !ejbName.equals("")) { //$NON-NLS-1$

			List<SessionBean> sessionEjbs = findSessionEjbs(ejbProject);
			Iterator<SessionBean> i;

			if(sessionEjbs != null) {
				i = sessionEjbs.iterator();

				// The first session bean with a matching name is returned. A null or empty name
				// never reaches this loop.
				while(i.hasNext() && sessionEjb == null) {
					sessionEjb = i.next();
					if(!ejbName.equals(sessionEjb.getEjbName())) {
						sessionEjb = null;
					}
				}
			}
		}

		return sessionEjb;
	}

	/**
	 * Returns the Web application object from the Web project.  Will only return a model object if 
	 * the Web project is version 2.5 or higher. 
	 * 
	 * @param webProject Project object to access.
	 * @return The Web application object from the Web project.  Will be <code>null</code> if the 
	 * Web project is not version 2.5 or higher.
	 */
	public WebApp findWebApplication(IProject webProject) {
		WebApp webApplication = null;

		try {
			// Only Web projects at facet version 2.5 or higher are read. Older projects yield
			// null.
			if(isWeb25OrHigherProject(webProject)) {
				IModelProvider provider = ModelProviderManager.getModelProvider(webProject);
				if(provider != null) {
					// The merged Web model is read, so servlets and references from annotations
					// are included.
					webApplication = (WebApp)provider.getModelObject(IJEE5ModelProvider.WEB_DD_MODEL_MERGED);
				}
			}
		} catch (CoreException ce) {
			// A facet check failure is logged and null is returned.
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, "Could not determine if project is a valid Web 2.5 project.", ce); //$NON-NLS-1$ //$NON-NLS-2$
			JeeValidationCorePlugin.getDefault().getLog().log(status);			
		}

		return webApplication;
	}

	/**
	 * Searches for the given file in the WEB-INF directory of a standard Web project.
	 * 
	 * @param fileName Name of the file.  This method assumes no sub-directories exist.  This method searches for an 
	 * entire filename (i.e. wildcard searches using '*' are not permitted).  The 'fileName' should not start with a 
	 * '/'.
	 * @param project Eclipse project object to use in searching (not <code>null</code>).
	 * @return The file resource for the given file name, if it exists in the WEB-INF directory.  May return 
	 * <code>null</code>.
	 */
	public IFile findWebInfFile(String fileName, IProject project) {
		IFile file = null;

		try {
			// A CoreException from the folder lookup is logged below, and the result stays null.
			IFolder metaInfFolder = getSingleInstance().findWebInfFolder(project);

			if(metaInfFolder != null) {
				// The file name is appended under WEB-INF's project-relative path. For example,
				// "ibm-web-bnd.xml" gives WEB-INF/ibm-web-bnd.xml.
				IResource resource = project.getProject().findMember(metaInfFolder.getProjectRelativePath().append(fileName));
				if(resource != null && resource.getType() == IResource.FILE) {
					file = (IFile)resource;
				}
			}
		} catch(CoreException ce) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, "Exception encountered while discovering XML metadata files.", ce); //$NON-NLS-1$ //$NON-NLS-2$
			JeeValidationCorePlugin.getDefault().getLog().log(status);
		}

		return file;
	}


	/**
	 * Returns the folder in the passed in project that points to the WEB-INF folder within a standard Web module 
	 * project.
	 * 
	 * @param project Project to query (not <code>null</code>).
	 * @return Folder resource that encapsulates the WEB-INF directory.  May return <code>null</code> if the specified 
	 * project does not contain a WEB-INF folder.
	 * @throws CoreException thrown if the members of the project's root folder cannot be read.
	 */
	public IFolder findWebInfFolder(IProject project) throws CoreException {
		IFolder result = null;

		IVirtualComponent component = ComponentCore.createComponent(project);
		if(component != null) {
			IVirtualResource[] members = component.getRootFolder().members();
			if(members != null && members.length > 0) {
				boolean metaInfFolderFound = false;

				// The scan stops at the first top-level virtual folder named WEB-INF, compared
				// case-sensitively.
				for(int i = 0; !metaInfFolderFound && i < members.length; i++) {
					if(members[i].getType() == IVirtualResource.FOLDER && WEBINF_FOLDER_NAME.equals(members[i].getName())) {
						// The underlying workspace folder is returned, not the virtual one.
						result = (IFolder)members[i].getUnderlyingResource();
						metaInfFolderFound = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns whether or not the project has the Application Client 5.0 facet installed.
	 * 
	 * @param project Project to examine.
	 * @return Whether or not the project has the Application Client 5.0 facet installed.
	 * @throws CoreException thrown if the project facets cannot be determined.
	 */
	public boolean isApplicationClient50Project(IProject project) throws CoreException {
		boolean result = false;

		// A null project gives false without throwing.
		if(project != null) {
			try {
				// The comparison is ">= 0", so versions above 5.0 also count. The facet is checked
				// for presence first, so the version comparison runs only on projects that have
				// it.
				result = FacetedProjectFramework.hasProjectFacet(project, "jst.appclient") && FacetUtilities.compareFacetVersion(project, "jst.appclient", "5.0") >= 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch(CoreException ce) {
				IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, new StringBuilder("Project facets could not be determined for project: ").append(project.getName()).toString(), ce); //$NON-NLS-1$
				JeeValidationCorePlugin.getDefault().getLog().log(status);
				// The exception is logged here and then rethrown. Callers that catch it log it
				// again under their own message.
				throw ce;
			}
		}

		return result;
	}

	/**
	 * Returns whether or not the project has the EJB 3.0 or higher facet installed.
	 * 
	 * @param project Project to examine.
	 * @return Whether or not the project has the EJB 3.0 or higher facet installed.
	 * @throws CoreException thrown if the project facets cannot be determined.
	 */
	public boolean isEjb30OrHigherProject(IProject project) throws CoreException {
		boolean result = false;

		if(project != null) {
			try {
				// The facet must be present, and its version must compare at or above "3.0".
				result = FacetedProjectFramework.hasProjectFacet(project, "jst.ejb") && FacetUtilities.compareFacetVersion(project, "jst.ejb", "3.0") >= 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch(CoreException ce) {
				IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, new StringBuilder("Project facets could not be determined for project: ").append(project.getName()).toString(), ce); //$NON-NLS-1$
				JeeValidationCorePlugin.getDefault().getLog().log(status);
				throw ce;
			}
		}

		return result;
	}

	/**
	 * Returns the Java EE level (e.g. 14 for JavaEE 1.4; 50 for JavaEE 5.0) of the XML
	 * descriptor indicated by the input parameter.
	 * 
	 * @param descriptor The deployment descriptor.  Note that the descriptor cannot
	 * be null or invalid. 
	 * @return The level of the Java EE version.
	 * @throws CoreException Thrown if the descriptor contents cannot be read.
	 */
	public int getJavaEELevel(IFile descriptor) throws CoreException {
		// The stream is opened before the try block. If getContents fails, nothing is left open
		// and the CoreException propagates.
		BufferedInputStream input = new BufferedInputStream(descriptor.getContents());

		try {
			JavaEEQuickPeek qp = new JavaEEQuickPeek(input);

			// The level comes from peeking at the descriptor contents, not from the project
			// facets. For example, it is 14 for a 1.4 descriptor and 50 for a 5.0 one.
			return qp.getJavaEEVersion();
		} finally {
			try {
				// Close always runs, even when the peek throws. A failure while closing is
				// ignored, so it cannot hide the level or an earlier exception.
				input.close();
			} catch (IOException e) {
				// Just ignore...
			}
		}
	}

	/**
	 * Returns whether or not the project has the Web 2.5 or higher facet installed.
	 * 
	 * @param project Project to examine.
	 * @return Whether or not the project has the Web 2.5 or higher facet installed.
	 * @throws CoreException thrown if the project facets cannot be determined.
	 */
	public boolean isWeb25OrHigherProject(IProject project) throws CoreException {
		boolean result = false;

		if(project != null) {
			try {
				// The facet must be present and at version 2.5 or higher.
				result = FacetedProjectFramework.hasProjectFacet(project, "jst.web") && FacetUtilities.compareFacetVersion(project, "jst.web", "2.5") >= 0; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch(CoreException ce) {
				IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.validation.core", IStatus.ERROR, new StringBuilder("Project facets could not be determined for project: ").append(project
						.getName()).toString(), ce);
				JeeValidationCorePlugin.getDefault().getLog().log(status);
				throw ce;
			}
		}

		return result;
	}

	/**
	 * Checks the specified XML file to see if it is a valid specific deployment descriptor.
	 * The file 'ddFile' would be a deployment descriptor of a particular type, like an EJB or
	 * Web deployment descriptor.  This method assumes that the file is a valid XML file; this
	 * method will not check for XML syntax.  This method will return an error if the file represents 
	 * a file that is not supported in the current environment due to a Java EE level lower than 5.0.
	 * 
	 * @param ddFile The deployment descriptor file to check.
	 * @param targetResource The resource on which to apply the error message.  Usually this would be the
	 * same as the file just mentioned, but in the case of an extension file, the resource (like a
	 * module project) may be different.
	 * @param versionMap Mapping from Java EE level to the version string used in the message. 
	 * @return A validation result if the XML is not a valid deployment descriptor.
	 * Otherwise, returns null if the XML is valid.
	 * @throws CoreException thrown if the file being examined cannot be accessed.
	 */
	public static ValidationResult checkXmlValidForDD(IFile ddFile, IResource targetResource, Map<Integer, String> versionMap) throws CoreException {
		ValidationResult result = null;

		// A null ddFile gives null, meaning no problem is reported.
		if(ddFile != null) {
			int level = getSingleInstance().getJavaEELevel(ddFile);
			// Any level below 50 is rejected. For example, a level 14 descriptor produces a
			// message and a level 50 one gives null.
			if(level < 50) {
				String text = null;
				// versionMap must not be null. The int level is boxed to look up its Integer key.
				// For example, 14 is looked up as the key 14.
				String version = versionMap.get(level);
				if(version == null) {
					// A level with no entry in versionMap is still reported, with "<unknown>" as
					// its version text.
					version = "<unknown>"; //$NON-NLS-1$
				}
				// The same message key is used whichever kind of descriptor is checked.
				text = MessageFormat.format(JeeValidationCoreMessages.XmlNotSupportedWeb, version);

				// The message is attached to targetResource, which may differ from ddFile, for
				// example a module project for an extension file.
				ValidatorMessage message = ValidatorMessage.create(text, targetResource);
				message.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				// A new result is created only when there is a message. Otherwise the method
				// returns null rather than an empty result.
				result = new ValidationResult();
				result.add(message);
			}
		}

		return result;
	}
}
