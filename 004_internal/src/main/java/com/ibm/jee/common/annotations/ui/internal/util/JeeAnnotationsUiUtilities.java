/*
 * Workspace helpers for JEE annotation tooling. They create, find and delete resource markers
 * placed on annotation source ranges, and collect IAnnotation handles from the annotation
 * repository by qualified or short name. They also find META-INF and its manifest through the
 * project's virtual component, and answer facet-version and compiler-level questions about a
 * project. The class keeps no state besides its lazily created single instance, so instance
 * methods are reached through getSingleInstance and static ones directly. The project and file
 * overloads of findAnnotations both end in the list-based overload, which does the name matching.
 * findScanPolicyValue relies on findMetaInfFile, which in turn relies on findMetaInfFolder.
 */
package com.ibm.jee.common.annotations.ui.internal.util;

import com.ibm.etools.annotations.core.data.AnnotatedClassInfo;
import com.ibm.etools.annotations.core.data.AnnotatedProjectInfo;
import com.ibm.etools.annotations.core.data.AnnotatedProjectInfosRepository;
import com.ibm.etools.annotations.core.data.AnnotationInfo;
import com.ibm.etools.annotations.core.utils.AnnotationUtils;
import com.ibm.jee.common.annotations.ui.internal.JeeCommonAnnotationsUiPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jst.j2ee.project.facet.IJ2EEFacetConstants;
import org.eclipse.jst.server.core.FacetUtil;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualResource;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IRuntime;

public final class JeeAnnotationsUiUtilities {
	
	// A placeholder marker for showing the problem on the jsr-175 annotation in the editor
	public static final String PROBLEM_MARKER ="com.ibm.jee.common.annotations.ui.ejb3AnnotationProblemMarker";
	// File name of the manifest file
	public static final String MANIFEST_FILE_NAME = "MANIFEST.MF"; //$NON-NLS-1$
	// Add an empty classpath entry
	public static final String NEW_MANIFEST_CLASSPATH = "";
	// Specify the bundle manifest version
	public static final String NEW_MANIFEST_VERSION = "1.0";
	// Custom Property to turn EJB 6.1 feature's scan policy on/off
	public static final String SCAN_POLICY_CUSTOM_PROPERTY = "UseEJB61FEPScanPolicy";

	/**
	 * Matched exactly against the names of the members of the virtual component's root folder in
	 * findMetaInfFolder.
	 */
	public static final String META_INF_FOLDER_NAME = "META-INF"; //$NON-NLS-1$
	
	// A placeholder marker for showing the jsr-175 annotation room in the editor
	public static final String ANNOTATION_MARKER ="com.ibm.jee.common.annotations.ui.ejb3AnnotationMarker";
	// for storing the marker's start char
	public static final String MARKER_ATTR_CHAR_START_OLD = "com.ibm.jee.common.annotations.ui.CHAR_START_OLD";
	// for storing the marker's end char
	public static final String MARKER_ATTR_CHAR_END_OLD = "com.ibm.jee.common.annotations.ui.CHAR_END_OLD";
	// for storing the marker's kind
	public static final String MARKER_ATTR_KIND = "com.ibm.jee.common.annotations.ui.KIND";
	
	/**
	 * Created on first use by getSingleInstance; it carries no fields, so every caller shares the
	 * same stateless object.
	 */
	private static JeeAnnotationsUiUtilities singleInstance;
	
	/**
	 * Hidden constructor.
	 */
	private JeeAnnotationsUiUtilities() {
	}
	
	/**
	 * Method for accessing the sole instance of this manager. If the manager is null
	 * it creates an instance first. 
	 * 
	 * @return Singleton of this utility class
	 */
	public static JeeAnnotationsUiUtilities getSingleInstance() {
		
		if (singleInstance==null) {
			singleInstance = new JeeAnnotationsUiUtilities();
		}
		return singleInstance;
	}
	
	/**
	 * Builds the marker attributes into the caller's map, then creates the marker and sets them in
	 * one workspace operation. The caller's map therefore comes back holding severity, message,
	 * charStart, charEnd and possibly the line number.
	 */
	public void createMarker(final String markerId, 
			final IResource resource, 
			final String message, 
			final int severity, 
			final int start,
			final int length, 
			final int lineNumber,
			final Map<String, Object> attributes, 
			final IProgressMonitor monitor) throws CoreException {
	
		// The map is both the optional extra attributes and the container the standard ones are
		// written into, so it must exist even when there are no extras.
		if (attributes == null) {
			throw new IllegalArgumentException("Optional attributes map cannot be null.");
		}
		attributes.put("severity", new Integer(severity));
		attributes.put("message", message);
		attributes.put("charStart", new Integer(start));
		// The end is exclusive: start 40 and length 4 give charStart 40 and charEnd 44.
		attributes.put("charEnd", new Integer(start + length));
		// Zero or negative line numbers are left out, so a caller that does not know the line can
		// pass 0 or -1.
		if(lineNumber > 0) {
			attributes.put(IMarker.LINE_NUMBER, lineNumber);
		}
	
		IWorkspaceRunnable createMarkerRunnable = new IWorkspaceRunnable() {
	
			public void run(IProgressMonitor pm) throws CoreException {
				IMarker marker = resource.createMarker(markerId);
				marker.setAttributes(attributes);
			}
		};
		// prepare scheduling rule
		resource.getWorkspace().run(createMarkerRunnable, 
				ResourcesPlugin.getWorkspace().getRuleFactory().markerRule(resource), 
				IWorkspace.AVOID_UPDATE, monitor);
	}
	
	/**
	 * Deletes every marker of the given type on the resource or below it whose stored range
	 * matches. A match needs a stored charStart one greater than start and a charEnd equal to
	 * start + length. For start 40 and length 4, a marker with charStart 41 and charEnd 44 is
	 * deleted. Markers without those attributes read as 0.
	 */
	public void deleteMarker(String markerId, IResource resource, int start, int length) throws CoreException {
		if (resource == null) {
			throw new IllegalArgumentException("Resource cannot be null.");
		}
		int endChar = start + length;
		IMarker[] resMarkers = resource.findMarkers(markerId, false, IResource.DEPTH_INFINITE);
		for(IMarker marker: resMarkers) {
			if (start == marker.getAttribute(IMarker.CHAR_START, 0)-1 && endChar==marker.getAttribute(IMarker.CHAR_END, 0)) {
				marker.delete();
			}
		}
	}
	
	/**
	 * Deletes all markers of one type on the resource and everything beneath it. A CoreException
	 * is logged rather than thrown, so deletion can stop part way without the caller knowing.
	 */
	public static void removeMarkers(IResource resource, String markerId) { 
		try {
			// Clean up old problem markers (depth=infinite, i.e. including all elements under an EJB project)
		    IMarker[] wsMarkers = resource.findMarkers(markerId, false, IResource.DEPTH_INFINITE);
		    for (IMarker wsMarker : wsMarkers) {
		    	wsMarker.delete();
			}
		} catch (CoreException e) {
			JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
		}
	}
	
	/**
	 * Finds the EJB3 annotations for the IFile resource specified as a parameter. The annotation names must be fully qualified.
	 * 
	 * @param javaFile The resource to check for annotations
	 * @param annotationNames The fully qualified names of the annotations to search for 
	 * 
	 * @return The set of found annotations or null
	 */
	public Set<IAnnotation> findAnnotations(IFile javaFile, final Set<String> annotationNames) {
		
		// Null signals that no search was attempted, because the file or names were missing or the
		// name set was empty. An empty set means the search ran and found nothing.
		Set<IAnnotation> result = null;
		
		if (javaFile!=null && annotationNames!=null && !annotationNames.isEmpty()) {
			result = new HashSet<IAnnotation>(); 
			AnnotatedProjectInfo projectInfo = 
				AnnotatedProjectInfosRepository.getInstance().getAnnotatedProjectInfoForEJB(
					javaFile.getProject(), false, true);
			// The Java element's own name is used as the type key when asking the project's
			// annotation data for its annotations.
			IJavaElement javaElement = JavaCore.create(javaFile);
			if (javaElement!=null) {
				List<AnnotationInfo> annotationInfos = projectInfo.getAllAnnotationsForType(
					javaElement.getElementName());
				result = findAnnotations(annotationInfos, annotationNames);
			}
		}
		
		return result;
	}
	
	/**
	 * Finds the EJB3 annotations for the IProject resource specified as a parameter and containing particular annotation names.
	 * 
	 * @param project The resource to check for annotations
	 * @param annotationNames The fully qualified names of the annotations to search for 
	 * 
	 * @return The set of found annotations or null
	 */
	public Set<IAnnotation> findAnnotations(IProject project, final Set<String> annotationNames){

		// As in the file overload, null means no search was attempted and an empty set means
		// nothing matched.
		Set<IAnnotation> result = null;

		if(project!=null && annotationNames!=null && !annotationNames.isEmpty()){
			result = new HashSet<IAnnotation>();

			AnnotatedProjectInfo projectInfo = AnnotatedProjectInfosRepository.getInstance().getAnnotatedProjectInfoForEJB(project, false, true);

			// Each name only selects which classes to look at; every annotation on those classes
			// is then filtered against the whole name set. A class found through two names
			// therefore yields the same handles twice, and the set keeps them once.
			for(String annoName: annotationNames){
				// Find the classes having a particular annotation
				AnnotatedClassInfo[] classInfos = projectInfo.getAnnotatedClassInfos(annoName);
				for(AnnotatedClassInfo classInfo: classInfos) {
					// Find all annotation infos for the current class
					List<AnnotationInfo> annotationInfos = AnnotationUtils.getAllAnnotationInfosUtilMethod(classInfo);
					// Find all @ annotations for the current class
					result.addAll(findAnnotations(annotationInfos, annotationNames)); 
				}
			}
		}
		return result;
	}
	
	/**
	 * Extracts the annotations from a list of AnnotationInfo matching a particular set of names
	 * 
	 * @param annotationInfos
	 * @param annotationNames
	 * 
	 * @return The IAnnotation set
	 */
	public Set<IAnnotation> findAnnotations(final List<AnnotationInfo> annotationInfos, final Set<String> annotationNames) {
		// Never returns null, so the other overloads can use addAll on its result directly.
		Set<IAnnotation> result = new HashSet<IAnnotation>();
		if (annotationInfos != null && annotationNames != null && !annotationNames.isEmpty()) {
			for(AnnotationInfo annotationInfo: annotationInfos) {	
				IAnnotation annotation = annotationInfo.getAnnotation();
				// Accepts the name exactly as JDT reports it, or that name after
				// AnnotationUtils.getAnnoNameFromLongName. Either the qualified or the short-name
				// set from IJeeAnnotationLists can therefore be passed.
				if(annotation != null 
							&& (annotationNames.contains(annotation.getElementName()) 
								|| annotationNames.contains(AnnotationUtils.getAnnoNameFromLongName(annotation.getElementName())))) {
					result.add(annotation);
				}
			}
		}
		return result;
	}
	
	/**
	 * Finds the line number of an annotation in the editor associated with it.
	 * 
	 * @param annotation
	 * @param monitor
	 * @return The line number in the editor
	 * @throws JavaModelException
	 */
	public int findLineNumber(IAnnotation annotation, IProgressMonitor monitor) throws JavaModelException {
		// Stays -1 when the annotation has no enclosing compilation unit, for example when it
		// comes from a binary type.
		int result = -1;
		
		ICompilationUnit icu = (ICompilationUnit)annotation.getAncestor(IJavaElement.COMPILATION_UNIT);
		if(icu!=null){
			// The whole compilation unit is parsed only to get its line table; the offset of the
			// annotation's full source range is then turned into a 1-based line.
			ASTParser parser = ASTParser.newParser(AST.JLS3);
			parser.setSource(icu);
			
			CompilationUnit cu = (CompilationUnit) parser.createAST(monitor);
			result = cu.getLineNumber(annotation.getSourceRange().getOffset());	
		}
		
		return result;
	}
	
	/**
	 * Finds a particular file in the META-INF folder of a project.
	 * 
	 * @param fileName The name of the file to find
	 * @param project  The project to look at
	 * @return The IFile object representing the file with {fileName} or null;
	 */
	public IFile findMetaInfFile(String fileName, IProject project) {
		
		// Stays null when there is no META-INF folder, no member of that name, a member that is
		// not a file, or a CoreException, which is logged.
		IFile file = null;
		try {
			// Find the META-INF folder of the given project
			IFolder metaInfFolder = JeeAnnotationsUiUtilities.getSingleInstance().findMetaInfFolder(project);
			if (metaInfFolder != null) {
				// Find the file within META-INF
				IResource resource = project.getProject().findMember(metaInfFolder.getProjectRelativePath().append(fileName));
				if (resource != null && resource.getType() == IResource.FILE) {
					file = (IFile)resource;
				}
			}
		} catch(CoreException ce) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.common.annotations.ui", IStatus.ERROR, 
					"Exception encountered while discovering XML metadata files.", ce);
			JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
		}
		
		return file;
	}
	
	/**
	 * Finds the META-INF folder in a project.
	 * 
	 * @param project The project to look at
	 * @return The IFolder representing the META-INF folder or null
	 * @throws CoreException 
	 */
	public IFolder findMetaInfFolder(IProject project) throws CoreException{
		
		// Null when the project has no virtual component or its root folder has no member named
		// META-INF of folder type.
		IFolder result = null;
		
		// The virtual component figures out the project meta directory path
		IVirtualComponent component = ComponentCore.createComponent(project);
		if(component!=null) {
			IVirtualResource[] members = component.getRootFolder().members();
			if(members!=null && members.length>0) {
				boolean metaInfFolderFound = false;
				// The flag ends the loop at the first match, so only the first matching member is
				// used.
				for(int i=0; !metaInfFolderFound && i < members.length; i++) {
					if(members[i].getType()==IVirtualResource.FOLDER && 
							JeeAnnotationsUiUtilities.META_INF_FOLDER_NAME.equals(members[i].getName())) {
						result = (IFolder)members[i].getUnderlyingResource();
						metaInfFolderFound = true;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Find out if a manifest has a scan policy specified. 
	 * 
	 * @param project
	 * 
	 * @return true if the scan policy is ON, false otherwise
	 */
	public boolean findScanPolicyValue(IProject project) {
		// Any failure to find or read the manifest leaves this false, so a missing or unreadable
		// manifest counts as the policy being off.
		boolean result = false;
		
		Manifest manifest = null;
		try {
			IFile manifestFile = JeeAnnotationsUiUtilities.getSingleInstance().findMetaInfFile(
				MANIFEST_FILE_NAME, project);
			if (manifestFile != null) {
				InputStream contents = manifestFile.getContents();
				// The stream is closed whether or not parsing succeeds. An IOException from
				// parsing or closing reaches the catch below and is logged.
				try {
					manifest = new Manifest(contents);
				}
				finally {
					contents.close();
				}
			}
		}
		catch (IOException ioe) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.common.annotations.ui", IStatus.ERROR, 
					"Exception encountered while reading " + MANIFEST_FILE_NAME + ".", ioe);
			JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
		}
		catch(CoreException ce) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.common.annotations.ui", IStatus.ERROR, 
					"Exception encountered while reading " + MANIFEST_FILE_NAME + ".", ce);
			JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
		}
		
		if(manifest != null) {
			Attributes attr = manifest.getMainAttributes();
			String value = attr.getValue(SCAN_POLICY_CUSTOM_PROPERTY);
			// Boolean.parseBoolean is true only for "true" in any letter case. A missing attribute
			// gives null, and "yes" or "1" give false.
			result = Boolean.parseBoolean(value);
		}
		
		return result;
	}
	
	/**
	 * Finds the server runtime (as in a target runtime) associated with a project.
	 * 
	 * @param project The tested project that refers a server runtime.
	 * @return The server runtime associated with the project or null.
	 */
	public IRuntime findServerRuntime(IProject project){
		// Null when the project is not faceted, has no primary runtime, or the facet lookup fails
		// with a logged CoreException.
		IRuntime result = null;
		org.eclipse.wst.common.project.facet.core.runtime.IRuntime primaryRuntime = null;
		
		try{
			IFacetedProject facetedProject = ProjectFacetsManager.create(project);
			if(facetedProject!=null) {
				primaryRuntime = facetedProject.getPrimaryRuntime();
			}
		} catch(CoreException ce) {
			IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.common.annotations.ui", IStatus.ERROR,
					"Faceted project could not be determined for project: "+project.getName(), ce);
			JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
		}
		
		if(primaryRuntime != null){
			// Turns the facet framework's runtime into the server framework's IRuntime that
			// callers receive.
			result = FacetUtil.getRuntime(primaryRuntime);
		}
			
		return result;
	}
	
	/**
	 * Checks if a given web project is of version before 2.5
	 * 
	 * @param project The web project to check
	 * @return TRUE if the version of a web project (as per its facet IJ2EEFacetConstants.DYNAMIC_WEB_FACET) is less than
	 *         2.5, or FALSE otherwise.
	 * @throws CoreException if the project facets cannot be determined
	 *         
	 * @see ProjectFacetsManager#create(Object);
	 */
	public boolean isPre25WebProject(IProject project) throws CoreException{

		// False for a null project and for a project without the dynamic web facet.
		boolean result = false;

		if(project!=null){
			try {
				IFacetedProject fProject = ProjectFacetsManager.create(project);

				if(fProject!=null && fProject.hasProjectFacet(IJ2EEFacetConstants.DYNAMIC_WEB_FACET)) {

					IProjectFacetVersion fvWebVersion = fProject.getInstalledVersion(IJ2EEFacetConstants.DYNAMIC_WEB_FACET);
					// Uses the facet's own version comparator on version strings: "2.4" gives
					// true, while "2.5" and "3.0" give false.
					if(IJ2EEFacetConstants.DYNAMIC_WEB_FACET.getVersionComparator().compare(fvWebVersion.getVersionString(), "2.5") < 0){

						result = true;
					}
				}
			} catch(CoreException ce) {
				IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.common.annotations.ui", IStatus.ERROR,
						"Project facets could not be determined for project: "+project.getName(), ce);
				JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
				// The error is both logged and rethrown, so callers must handle it even though it
				// is already recorded.
				throw ce;
			}
		}

		return result;
	}
	
	/**
	 * Checks if a given application client project is of version before 5.0
	 * 
	 * @param project The application client project to check
	 * @return TRUE if the version of an application client project (as per its facet IJ2EEFacetConstants.APPLICATION_CLIENT_FACET) is less than
	 *         5.0, or FALSE otherwise.
	 * @throws CoreException if the project facets cannot be determined
	 *         
	 * @see ProjectFacetsManager#create(Object);
	 */
	public boolean isPre50ApplicationClientProject(IProject project) throws CoreException {
		
		// False for a null project and for a project without the application client facet.
		boolean result = false;
		
		if(project!=null) {
			try {
				IFacetedProject facetedProject = ProjectFacetsManager.create(project);
				if(facetedProject!=null && facetedProject.hasProjectFacet(IJ2EEFacetConstants.APPLICATION_CLIENT_FACET)) {

					IProjectFacetVersion fvApplicationClientVersion = facetedProject.getInstalledVersion(
							IJ2EEFacetConstants.APPLICATION_CLIENT_FACET);
					// For example, an installed "1.4" compares below "5.0" and gives true; "5.0"
					// gives false.
					if(IJ2EEFacetConstants.APPLICATION_CLIENT_FACET.getVersionComparator().compare(fvApplicationClientVersion.
							getVersionString(), "5.0") < 0){

						result = true;
					}
				}
			}
			catch(CoreException ce) {
				IStatus status = new Status(IStatus.ERROR, "com.ibm.jee.common.annotations.ui", IStatus.ERROR,
						"Project facets could not be determined for project: "+project.getName(), ce);
				JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(status);
				// As in isPre25WebProject, the exception is logged and then passed on to the
				// caller.
				throw ce;
			}
		}
		
		return result;
	}
	
	/**
	 * Check if the annotation resource exists or not.
	 * The jdt reference says getResource() might return null, although it appears that this
	 * doesn't usually happen. However, this would cause a NullPointerException,
	 * so we make sure we don't get the exception. 
	 *  
	 * @param annotation The IAnnotation whose resource is about to be checked
	 * @return <code>true</code> if the resource exists, <code>false</code> otherwise
	 * 
	 * @see IAnnotation#getResource()
	 */
	public static boolean doesAnnotationResourceExist(IAnnotation annotation) {
		if (annotation.getResource() == null) {
			return false;
		}
		return annotation.getResource().exists();
	}
	
	/**
	 * Returns true when the annotation's resource, or anything below it, already has a problem
	 * marker whose stored old range equals the annotation's name range. A name range at offset 120
	 * with length 3 matches stored values 120 and 123.
	 */
	public static boolean isAlreadyMarkerForAnnotation(IAnnotation annotation) {
		
		try {
			ISourceRange nameRange = annotation.getNameRange();
			int charStart = nameRange.getOffset();
			int charEnd = charStart + nameRange.getLength();
			
			return isAlreadyMarkerForRange(annotation.getResource(), charStart, charEnd);
		} catch (CoreException e) {
			JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
		}
		
		return false;
	}

	/**
	 * Returns true when the resource, or anything below it, already has a problem marker whose
	 * stored old range is charStart to charEnd.
	 */
	public static boolean isAlreadyMarkerForRange(IResource resource, int charStart, int charEnd) {
		
		try {
			IMarker[] wsProbMarkers = resource.findMarkers(
				JeeAnnotationsUiUtilities.PROBLEM_MARKER, false, IResource.DEPTH_INFINITE);
			for (IMarker wsProbMarker : wsProbMarkers) {
				// Markers lacking the old-range attributes read as -1, so they never match a real,
				// non-negative name range.
				if(wsProbMarker.getAttribute(JeeAnnotationsUiUtilities.MARKER_ATTR_CHAR_START_OLD, -1) == charStart &&
						wsProbMarker.getAttribute(JeeAnnotationsUiUtilities.MARKER_ATTR_CHAR_END_OLD, -1) == charEnd){
					return true;
				}
			}
		} catch (CoreException e) {
			JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
		}
		
		return false;
	}

	/*
	 * Check if the project has a source level that supports annotations
	 */
	public boolean supportAnnotations(IProject project){
		if(project!=null){
			IJavaProject javaProject = JavaCore.create(project);
	
			// get the source level
			return supportAnnotations(javaProject);
		}
	
		// A null project is treated as not supporting annotations.
		return false;
	}
	
	/*
	 * Check if the project has a source level that supports annotations
	 */
	public boolean supportAnnotations(IJavaProject javaProject){
		// The option is resolved with inheritance, so a project that sets no compiler source level
		// falls back to the workspace setting.
		String srcLevel = javaProject.getOption(JavaCore.COMPILER_SOURCE, true);
		// The check compares the level strings as text: "1.5" sorts after "1.4" and gives true,
		// while "1.3" and "1.4" give false.
		return (srcLevel.compareTo(JavaCore.VERSION_1_4) > 0);
	}
	
}
