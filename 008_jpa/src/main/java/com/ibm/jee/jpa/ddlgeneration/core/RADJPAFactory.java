/*
 * Subclasses the generic JPA factory without overriding or adding any behaviour.
 */
package com.ibm.jee.jpa.ddlgeneration.core;

import org.eclipse.jpt.core.internal.platform.GenericJpaFactory;

/**
 * Silences Eclipse warnings about extending a class from an internal package.
 */
@SuppressWarnings("restriction")
public class RADJPAFactory extends GenericJpaFactory {
}
