package com.ibm.jee.common.annotations.ui.internal;

import com.ibm.jee.common.annotations.ui.internal.util.IJeeAnnotationLists;
import com.ibm.jee.common.annotations.ui.internal.util.JeeAnnotationsUiUtilities;
import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.validation.AbstractValidator;
import org.eclipse.wst.validation.ValidationResult;
import org.eclipse.wst.validation.ValidationState;
import org.eclipse.wst.validation.ValidatorMessage;

/**
 * Used to check for unrecognized annotations in Pre-JEE 5 projects
 */
@SuppressWarnings("restriction")
public final class PreJee5AnnotationsValidator extends AbstractValidator
{
    private boolean triggeredByAnnotationChange;

    /**
     * Run the validation for whatever changed
     * 
     * @param resource
     * @param kind
     * @param state
     * @param monitor
     * @return ValidationResult
     * 
     * @see AbstractValidator#validate(IResource, int, ValidationState, IProgressMonitor)
     */
    public ValidationResult validate(IResource resource, int kind, ValidationState state, IProgressMonitor monitor)
    {
        ValidationResult result = new ValidationResult();
        triggeredByAnnotationChange = false;
        if( state != null )
        {
            Object value = state.get("VAL_STATE_ANNOTATION_TRIGGER");
            if( value instanceof Boolean )
            {
                triggeredByAnnotationChange = ((Boolean)state.get("VAL_STATE_ANNOTATION_TRIGGER"));
            }
        }
        //single java file selected for validation
        if( "java".equalsIgnoreCase(resource.getFileExtension()) )
        {
            ICompilationUnit icu = (ICompilationUnit) JavaCore.create(resource);
            if( icu != null )
                validateCompilationUnit(icu, result);
        }
        else
        //validate whole project
        {
            IProject project = resource.getProject();
            try
            {
                if( isSupportedProject(project) )
                {
                    IJavaProject javaProj = JavaCore.create(project);
                    if( javaProj != null && javaProj.exists() )
                    {
                        IPackageFragmentRoot[] pkgFragmentRoots = new IPackageFragmentRoot[0];

                        try
                        {
                            pkgFragmentRoots = javaProj.getPackageFragmentRoots();
                        }
                        catch( org.eclipse.jdt.core.JavaModelException e )
                        {
                            //For any problems that occur in finding the package fragment roots, get the exception
                            //and log it.
                            JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
                        }

                        for( IPackageFragmentRoot root : pkgFragmentRoots )
                        {
                            try
                            {
                                //only proceed if this is a source folder
                                if( root.getKind() == IPackageFragmentRoot.K_SOURCE )
                                {
                                    for( IJavaElement element : root.getChildren() )
                                    {
                                        IPackageFragment pkg = (IPackageFragment) element;
                                        for( ICompilationUnit icu : pkg.getCompilationUnits() )
                                            validateCompilationUnit(icu, result);
                                    }
                                }
                            }
                            catch( org.eclipse.jdt.core.JavaModelException e )
                            {
                                //For any problems that occur in finding the children, just log the exception but continue
                                //processing on the rest of the package fragment roots.
                                JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
                            }
                        }
                    }
                }
            }
            catch( org.eclipse.core.runtime.CoreException e )
            {
                //for any problems checking whether this is a supported project, log the exception and return the (empty) result.
                JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
            }
        }
        //validation of selected resource ended, let's provide the results back so that it can be reported
        return result;
    }

    /**
     * Go through all the annotations in the given compilation unit and validate them. Any problems are added to the result passed in to this method.
     */
    private void validateCompilationUnit(ICompilationUnit icu, ValidationResult result)
    {
        try
        {
            //Only get the types if this is a supported project
            if( !isSupportedProject(icu.getJavaProject().getProject()) )
            {
                return;
            }
        }
        catch( org.eclipse.core.runtime.CoreException e )
        {
            //if there was a problem getting the Java project, log the exception and return; never got the types, 
            //so there will be nothing in the result to report and return
            JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
            return;
        }

        IType[] types = null;
        try
        {
            types = icu.getTypes();
        }
        catch( org.eclipse.jdt.core.JavaModelException e )
        {
            //we never got the types - nothing was found in the result and so there is nothing to report. return
            if( !e.isDoesNotExist() )
                JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
            return;
        }

        for( IType type : types )
        {
            if( type.getResource() != null && type.getResource().exists() )
            {
                JeeAnnotationsUiUtilities.removeMarkers(type.getResource(),
                                                        "com.ibm.jee.common.annotations.ui.ejb3AnnotationMarker");
                if( !triggeredByAnnotationChange )
                {
                    JeeAnnotationsUiUtilities.removeMarkers(type.getResource(),
                                                            "com.ibm.jee.common.annotations.ui.ejb3AnnotationProblemMarker");
                }

                try
                {
                    for( IAnnotation annotation : type.getAnnotations() )
                    {
                        validateAnnotation(annotation, result);
                    }
                    //fields and methods may be annotated too and for those we check their annotations
                    for( IJavaElement child : type.getChildren() )
                    {
                        if( child instanceof IAnnotatable )
                        {
                            IAnnotatable annotatable = (IAnnotatable) child;
                            for( IAnnotation annotation : annotatable.getAnnotations() )
                            {
                                validateAnnotation(annotation, result);
                            }
                        }
                    }
                }
                catch( org.eclipse.jdt.core.JavaModelException e )
                {
                    //for any problems that occur from getting the annotations, log it and move on to the next type
                    JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
                }
            }
        }
    }

    /**
     * Return whether the specified project is a supported project (pre-JEE 5 Web or Application Client)
     * 
     * @param project The project to check
     * @return boolean - true for a supported project
     */
    protected boolean isSupportedProject(IProject project) throws CoreException
    {
        return JeeAnnotationsUiUtilities.getSingleInstance().supportAnnotations(project)
               && (JeeAnnotationsUiUtilities.getSingleInstance().isPre25WebProject(project) || JeeAnnotationsUiUtilities.getSingleInstance().isPre50ApplicationClientProject(project));
    }

    /**
     * Validate this annotation. Any problems encountered are put in the result that is passed into this method.
     * 
     * @param annotation
     * @param result
     */
    public void validateAnnotation(IAnnotation annotation, ValidationResult result)
    {
        try
        {
            if( shouldHandle(annotation) )
            {
                int severity = findEjb3AnnotationMarkerSeverity(annotation.getResource().getProject());
                if( severity > -1 )
                {
                    String message = NLS.bind(JeeCommonAnnotationsUiMessages.ANNOTATION_NOT_RECOGNIZED,
                                              annotation.getElementName());
                    ValidatorMessage validatorMessage = ValidatorMessage.create(message, annotation.getResource());
                    validatorMessage.setType("com.ibm.jee.common.annotations.ui.ejb3AnnotationProblemMarker");
                    validatorMessage.setAttribute(IMarker.CHAR_START, annotation.getNameRange().getOffset());
                    validatorMessage.setAttribute(IMarker.CHAR_END, annotation.getNameRange().getOffset()
                                                                    + annotation.getNameRange().getLength());
                    validatorMessage.setAttribute(IMarker.SEVERITY, severity);
                    validatorMessage.setAttribute(IMarker.SOURCE_ID,
                                                  "com.ibm.jee.common.annotations.ui.ejb3AnnotationProblemMarker");
                    validatorMessage.setAttribute("com.ibm.jee.common.annotations.ui.CHAR_START_OLD", annotation.getNameRange().getOffset()); //$NON-NLS-1$
                    validatorMessage.setAttribute("com.ibm.jee.common.annotations.ui.CHAR_END_OLD", annotation.getNameRange().getOffset() //$NON-NLS-1$
                                                                                                    + annotation.getNameRange().getLength());
                    validatorMessage.setAttribute(IMarker.MARKER, "com.ibm.jee.common.annotations.ui.ejb3AnnotationProblemMarker"); //$NON-NLS-1$
                    result.add(validatorMessage);
                }
            }
        }
        catch( org.eclipse.jdt.core.JavaModelException e )
        {
            //for any problems reading the annotation, log the exception and return (without adding the annotation to the result, which means it won't be reported)
            JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
        }
    }

    /**
     * Check whether this annotation is one of the EJB 3 annotations that shouldn't be defined on
     * a pre-JEE 5 module.
     * 
     * @param annotation
     */
    private boolean shouldHandle(IAnnotation annotation)
    {
        String elementName = annotation.getElementName();
        if( elementName.indexOf(".") == -1 ) //$NON-NLS-1$
        {
            //annotation without package prefix
            //is it contained in the annotations that shouldn't be defined on pre-JEE 5 modules?
            return IJeeAnnotationLists.EJB3_ANNOTATION_SHORT_NAMES_FOR_PRE_JEE5_MODULES.contains(elementName);
        }
        //annotation with package prefix
        //is it contained in the annotations that shouldn't be defined on pre-JEE 5 modules?
        return IJeeAnnotationLists.EJB3_ANNOTATION_NAMES_FOR_PRE_JEE5_MODULES.contains(elementName);
    }

    /**
     * Based on the version of the WebSphere Application Server that is defined on the project passed in, determine
     * the proper severity for the EJB 3 annotation marker
     * 
     * @param project
     * @return ERROR severity if a WAS 8.5 or later runtime is defined and the scan policy is not set; INFO otherwise
     * 
     */
    protected int findEjb3AnnotationMarkerSeverity(IProject project)
    {
        //default severity is INFO
        int result = IMarker.SEVERITY_INFO;

        IRuntime serverRuntime = JeeAnnotationsUiUtilities.getSingleInstance().findServerRuntime(project);

        //runtime defined, scan policy not set and runtime is 8.5 or later; make the marker ERROR
        if( serverRuntime != null
            && !JeeAnnotationsUiUtilities.getSingleInstance().findScanPolicyValue(project)
            && WASRuntimeUtil.isWASv85OrLaterRuntime(serverRuntime) )
        {
            result = IMarker.SEVERITY_ERROR;
        }

        //otherwise result will be INFO which we defaulted to above

        return result;
    }
}
