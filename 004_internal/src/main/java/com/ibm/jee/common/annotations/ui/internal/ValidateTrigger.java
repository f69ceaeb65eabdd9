/*
 * Reacts to annotation add, change and remove events by scheduling a background job that reruns
 * PreJee5AnnotationsValidator on the annotation's resource. The job then turns each resulting
 * message into an ejb3AnnotationMarker marker. All three listener callbacks funnel into
 * validateAnnotation. The job does the work only when the resource exists, the validator is
 * registered for the project, and build validation is on. The VAL_STATE_ANNOTATION_TRIGGER flag
 * tells the validator it was started by an annotation event. In that case the validator clears
 * only the ejb3AnnotationMarker markers and keeps the existing problem markers.
 */
package com.ibm.jee.common.annotations.ui.internal;

import com.ibm.etools.annotations.core.api.TriggerAnnotationListener;
import com.ibm.jee.common.annotations.ui.internal.util.JeeAnnotationsUiUtilities;

import java.util.HashMap;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.eclipse.wst.validation.ValidationFramework;
import org.eclipse.wst.validation.ValidationResult;
import org.eclipse.wst.validation.ValidationState;
import org.eclipse.wst.validation.Validator;
import org.eclipse.wst.validation.ValidatorMessage;

/**
 * This trigger will be fired for any EJB 3 annotation changes.
 */
@SuppressWarnings("deprecation")
public class ValidateTrigger extends TriggerAnnotationListener
{

	/** The name of the validation state we put in annotation trigger */
    public static final String VAL_STATE_ANNOTATION_TRIGGER = "VAL_STATE_ANNOTATION_TRIGGER"; //$NON-NLS-1$

    /**
     * Copies the range, severity, message and kind from a validator message into a new marker's
     * attributes.
     */
    private void addMarker(ValidatorMessage message, IResource resource)
	{
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			// A missing range defaults to 0 for both ends. A missing severity defaults to WARNING,
			// although the validator always sets either INFO or ERROR.
			int charStart = message.getAttribute(IMarker.CHAR_START, 0);
			int charEnd = message.getAttribute(IMarker.CHAR_END, 0);
			int severity = message.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);

			map.put(IMarker.SEVERITY, new Integer(severity));
			map.put(IMarker.MESSAGE, message.getAttribute(IMarker.MESSAGE));
			MarkerUtilities.setCharStart(map, charStart);
			MarkerUtilities.setCharEnd(map, charEnd);
			// The first-reported range is stored again under the _OLD keys, as the validator also
			// does on its messages.
			map.put("com.ibm.jee.common.annotations.ui.CHAR_START_OLD", new Integer(charStart)); //$NON-NLS-1$
			map.put("com.ibm.jee.common.annotations.ui.CHAR_END_OLD", new Integer(charEnd)); //$NON-NLS-1$
			map.put("com.ibm.jee.common.annotations.ui.KIND", message.getAttribute("com.ibm.jee.common.annotations.ui.KIND")); //$NON-NLS-1$

            MarkerUtilities.createMarker(resource,
                                         map,
                                         "com.ibm.jee.common.annotations.ui.ejb3AnnotationMarker"); //$NON-NLS-1$
        }
        catch( CoreException e )
        {
            // If marker creation fails, the error is logged and only this marker is skipped.
            JeeCommonAnnotationsUiPlugin.getDefault().getLog().log(e.getStatus());
        }
    }

    private void validateAnnotation(final IAnnotation annotation)
    {
        //Validate in a background job.
        Job validateJob = new Job(JeeCommonAnnotationsUiMessages.VALIDATING_ANNOTATIONS)
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                //do the actual validation
                PreJee5AnnotationsValidator validator = new PreJee5AnnotationsValidator();
                // The existence check comes first because the validator lookup below needs the
                // resource's project.
                if( JeeAnnotationsUiUtilities.doesAnnotationResourceExist(annotation) )
                {
                    // A null result means this validator is not configured for the project, so
                    // nothing is marked.
                    Validator val = ValidationFramework.getDefault().getValidator("com.ibm.jee.common.annotations.PreJee5AnnotationsValidator",
                    															  annotation.getResource().getProject());
                    if( val != null )
                    {

                        // Turning off build validation for the validator also stops these
                        // event-driven markers.
                        if( val.isBuildValidation() )
                        {
                            ValidationState state = new ValidationState();
                            state.put(ValidateTrigger.VAL_STATE_ANNOTATION_TRIGGER, Boolean.TRUE);
                            // For a .java resource the validator checks just that compilation
                            // unit; for any other resource it walks every source folder of the
                            // project.
                            ValidationResult result = validator.validate(annotation.getResource(), 0, state, null);
                            ValidatorMessage[] messages = result.getMessages();
                            for( ValidatorMessage message : messages )
                            {
                                // A missing _OLD attribute is passed as -1. A message is skipped
                                // when its range already has a marker, which avoids duplicates
                                // when events repeat.
                                if( !JeeAnnotationsUiUtilities.isAlreadyMarkerForRange(annotation.getResource(),
                                        message.getAttribute(JeeAnnotationsUiUtilities.MARKER_ATTR_CHAR_START_OLD, -1),
                                        message.getAttribute(JeeAnnotationsUiUtilities.MARKER_ATTR_CHAR_END_OLD, -1)) )
                                    addMarker(message, annotation.getResource());
                            }
                        }
                    }
                }
                // The job returns OK even when nothing was validated or marked; failures are
                // logged elsewhere.
                return Status.OK_STATUS;
            }
        };
        // Scheduling returns at once, so the listener callback is not blocked by validation.
        validateJob.schedule();
    }

    /**
     * @see com.ibm.etools.annotations.core.api.TriggerAnnotationListener#annotationChanged(org.eclipse.jdt.core.IAnnotation)
     */
    @Override
    public void annotationChanged(IAnnotation annotation)
    {
        validateAnnotation(annotation);
    }

    /**
     * @see com.ibm.etools.annotations.core.api.TriggerAnnotationListener#annotationAdded(org.eclipse.jdt.core.IAnnotation)
     */
    @Override
    public void annotationAdded(IAnnotation annotation)
    {
        validateAnnotation(annotation);
    }

    /**
     * @see com.ibm.etools.annotations.core.api.TriggerAnnotationListener#annotationRemoved(org.eclipse.jdt.core.IAnnotation)
     */    
    @Override
    public void annotationRemoved(IAnnotation annotation)
    {
        // On removal the validator still runs, and it clears the ejb3AnnotationMarker markers from
        // each type's resource. Markers for the removed annotation therefore disappear unless a
        // message reports them again.
        validateAnnotation(annotation);
    }
}
