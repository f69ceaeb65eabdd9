/*
 * Subclasses the generic JPA platform, adding only a public identifier constant.
 */
package com.ibm.jee.jpa.ddlgeneration.core;

import org.eclipse.jpt.core.internal.platform.GenericJpaPlatform;

public class RADJPAPlatform extends GenericJpaPlatform {

    public static final String ID = "webSpherePlatform";
}
