/*
 * Modal dialog that lets the user pick one installed server runtime and a JPA version for it.
 * createDialogArea fills the runtime combo from ServerCore, keeping only runtimes that have a
 * runtime type and pass FacetHelper.isWASandJPAEnabled, and records each one by name in
 * selectIRuntimes. Selecting a runtime rebuilds the version combo through updateJpaVersions. The
 * choices are copied into wasRuntime and jpaVersion only in okPressed, so both getters return null
 * until OK has been pressed.
 */
package com.ibm.jee.jpa.was.ui.internal.quickfix;

import com.ibm.jee.jpa.was.ui.internal.JpaWasExtUiMessages;
import com.ibm.ws.ast.st.core.WASRuntimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jst.ws.internal.ui.common.UIUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Dialog for selecting a targeted WebSphere runtime and a JPA version.
 */
public class JPARuntimSelectionDialog extends TitleAreaDialog {

  	//  The title of this dialog.
	protected String title_;
	
  	//  The message to display at the top of this dialog.
	protected String message_;
	
	//Defined IRuntime instance
	protected IRuntime wasRuntime;

  	//  Defined jpa version such as 1.0 or 2.0
	protected String jpaVersion;

	protected Combo targetedRuntimes;
	protected Combo jpaVersions;
	
	public static String jpaFeaturePackID = "ARIESJPA";
	
	private static final String JPA_VERSION_10 = "1.0";
	private static final String JPA_VERSION_20 = "2.0";
	private static final String JPA_VERSION_21 = "2.1";
	private static final String LIBERTY = "com.ibm.ws.st.runtime";
	
	
	/**
	 * Maps each runtime's display name to the runtime, so the combo's text can be turned back into
	 * an IRuntime; if two runtimes share a name, the later one wins and both combo entries resolve
	 * to it.
	 */
	protected Map<String, IRuntime> selectIRuntimes = new HashMap<String, IRuntime>();
	 

	 
	public JPARuntimSelectionDialog(Shell parent, String title, String msg) {
		super(parent);
		title_ = title;
		message_ = msg;

		// Modal, resizable and closable; the default orientation is OR-ed in so the dialog follows
		// the left-to-right or right-to-left setting.
		int shellStyle_ = SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.BORDER | SWT.TITLE;
		shellStyle_ = shellStyle_ | getDefaultOrientation();
		setShellStyle(shellStyle_);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title_);
	}

	protected Control createDialogArea(Composite composite) {
		//  Set up the title and description of this dialog.
		setTitle(title_);
		setMessage(message_);

		Composite parent = (Composite) super.createDialogArea(composite);

		UIUtils uiUtils = new UIUtils("com.ibm.jee.jpa.was.ui");

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 500;                    
	    parent.setLayoutData(gd);

		GridLayout gl= new GridLayout();
		gl.marginHeight = 10;
		gl.marginWidth  = 10;
		parent.setLayout(gl);
		
		Composite runtimeComp = uiUtils.createComposite(parent, 2);

		//Targeted runtime
		targetedRuntimes = uiUtils.createCombo(runtimeComp, 
				JpaWasExtUiMessages.JPA_RUNTIME_LABEL , 
				JpaWasExtUiMessages.JPA_RUNTIME_TOOLTIP, null,
				SWT.BORDER|SWT.READ_ONLY);
		// Only user selections fire this listener; the initial list is filled by the explicit call
		// after the version combo exists.
		targetedRuntimes.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				updateJpaVersions();
			}
		});

		IRuntime[] runtimes = ServerCore.getRuntimes();
		for (IRuntime runtime : runtimes) {
			IRuntimeType type = runtime.getRuntimeType();
			if (type == null || !FacetHelper.isWASandJPAEnabled(runtime))
				continue;
			targetedRuntimes.add(runtime.getName());
			selectIRuntimes.put(runtime.getName(), runtime);
		}
		// Selects the last runtime added, and this must happen before updateJpaVersions, which
		// reads the combo's current text to look up the runtime.
		targetedRuntimes.select(targetedRuntimes.getItemCount()-1);
		
		jpaVersions = uiUtils.createCombo(runtimeComp, 
				JpaWasExtUiMessages.JPA_VERSION_LABEL , 
				JpaWasExtUiMessages.JPA_VERSION_TOOLTIP, null,
				SWT.BORDER|SWT.READ_ONLY);
		jpaVersions.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				
			}
		});
		// Needed because setting the selection in code does not fire the selection listener, so
		// the version list would otherwise start empty.
		updateJpaVersions();

		return parent;	
	}
	
	protected void updateJpaVersions() {
		jpaVersions.removeAll();
		IRuntime runtime = selectIRuntimes.get(targetedRuntimes.getText());
		// Versions are added newest first, and 1.0 is always added: Liberty or v9 gives 2.1, 2.0,
		// 1.0; v8.5 or later gives 2.0, 1.0; anything else gives only 1.0. select(0) therefore
		// picks the highest version offered.
		if (runtime.getRuntimeType().getId().startsWith(LIBERTY) || WASRuntimeUtil.isWASv9Runtime(runtime)) {
			// Liberty runtime or WAS v9
			jpaVersions.add(JPA_VERSION_21);
			jpaVersions.add(JPA_VERSION_20);
		} else if (WASRuntimeUtil.isWASv85OrLaterRuntime(runtime)) {
			jpaVersions.add(JPA_VERSION_20);
		}
		jpaVersions.add(JPA_VERSION_10);
		
		// select first item by default
		jpaVersions.select(0);
	}



	protected void okPressed() {
		// Reads the combos before super.okPressed, because that closes the dialog and disposes the
		// widgets.
		wasRuntime = selectIRuntimes.get(targetedRuntimes.getText());
		jpaVersion = jpaVersions.getText();
		super.okPressed();
	}
	

	public IRuntime getWasRuntime() {
		return wasRuntime;
	}
	
	public String getJpaVersion() {
		return jpaVersion;
	}

}
