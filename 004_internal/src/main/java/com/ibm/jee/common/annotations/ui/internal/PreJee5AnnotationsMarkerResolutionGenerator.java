package com.ibm.jee.common.annotations.ui.internal;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

/**
 * Returns the marker resolutions for some of the problem markers on pre-JEE 5 modules
 */
@SuppressWarnings("restriction")
public final class PreJee5AnnotationsMarkerResolutionGenerator implements IMarkerResolutionGenerator
{
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IMarkerResolutionGenerator#getResolutions(org.eclipse.core.resources.IMarker)
     */
    public IMarkerResolution[] getResolutions(IMarker marker)
    {
        return new IMarkerResolution[] { new ScanPolicyMarkerResolution() };
    }
}
