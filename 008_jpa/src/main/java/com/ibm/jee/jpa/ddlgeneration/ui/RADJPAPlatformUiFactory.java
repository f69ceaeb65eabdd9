/*
 * Provides the inherited JPA UI factory behaviour unchanged, adding only a no-argument
 * constructor.
 */
package com.ibm.jee.jpa.ddlgeneration.ui;

import org.eclipse.jpt.ui.internal.BaseJpaUiFactory;

public class RADJPAPlatformUiFactory extends BaseJpaUiFactory {

	public RADJPAPlatformUiFactory(){
		super();
	}

}
