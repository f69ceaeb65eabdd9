/*
 * Lets the user build a batch substitution expression for one attribute value. The operator combo
 * picks one of four XMLSubstitutionOperator kinds, the target combo lists that operator's valid
 * targets, and Insert splices the generated expression into the preview text at the caret. Targets
 * for each operator are computed once on a background thread, cached in operatorTargetsMap and
 * pushed into the target combo on the UI thread, while StatusBar animates a busy message. The
 * preview starts as the initial value; OK keeps the edited preview and Cancel restores the initial
 * value, which getXMLSubstitutionValue then returns.
 */
package com.ibm.jee.batch.ui.dialogs;

import com.ibm.jee.batch.core.internal.substitution.OperatorTarget;
import com.ibm.jee.batch.core.internal.substitution.XMLSubstitutionOperator;
import com.ibm.jee.batch.core.internal.substitution.XMLSubstitutionUtils;
import com.ibm.jee.batch.ui.BatchUIPlugin;
import com.ibm.jee.batch.ui.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.w3c.dom.Element;

/**
 * Dialog for substitution operators.
 * 
 */
public class XMLSubstitutionDialog extends TitleAreaDialog {

	// dialog icon
	private Image dialogImage = null;
	
	// text widget showing the resulting substitution property
	private Text previewValueText = null;
	/**
	 * Value returned by getXMLSubstitutionValue; it holds the initial value until OK copies the
	 * preview widget's text into it, and Cancel resets it to the initial value.
	 */
	private String previewText = null;
	
	// combo with all the operators
	private Combo operatorCombo = null;
	
	// combo with the possible targets for a given operator
	private Combo targetCombo = null;
	
	// text widget with the default value
	private Text defaultValueText = null;
	
	// the current JSL element we are working on.
	private Element element = null;
	
	// the editor of the job file for the current element
	private IEditorPart editorPart = null;
		
	// The intital value of the substitution property
	private String initialValue = null;
	
	// Cache of values for operators, so don't have to re-compute every time.
	private Map<XMLSubstitutionOperator, List<OperatorTarget>> operatorTargetsMap = Collections.synchronizedMap(new HashMap<XMLSubstitutionOperator, List<OperatorTarget>>());
	
	// status bar for telling the user something is busy.
	private Label statusLabel = null;
	/**
	 * Shared by every target computation; each background lookup starts its message loop and stops
	 * it once its result is stored.
	 */
	private StatusBar statusBar = new StatusBar();

	/**
	 * Constructor
	 * 
	 * @param parentShell shell
	 * @param element the JSLElement that has the substitution property
	 * @param editorPart the job's editor
	 * @param initialValue the contents of the substitution property
	 */
	public XMLSubstitutionDialog(Shell parentShell, Element element, IEditorPart editorPart, String initialValue ) {
		super(parentShell);
		// SHELL_TRIM adds title, close, minimize, maximize and resize decorations, so the dialog
		// can be resized.
		setShellStyle(getShellStyle() | SWT.SHELL_TRIM);
		this.element = element;
		this.editorPart = editorPart;
		this.initialValue = initialValue;
		// The preview starts from the attribute's current value, so Insert edits that value rather
		// than an empty field.
		previewText = initialValue;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#create()
	 */
	public void create() {
		super.create();
		getShell().setText(Messages.XML_SUBSTITUTION_DIALOG_TITLE);
		setTitle(Messages.XML_SUBSTITUTION_DIALOG_TITLE);
		setMessage(Messages.XML_SUBSTITUTION_DIALOG_MESSAGE);
		// The image is created here and disposed in close, so each create/close pair owns exactly
		// one image.
		dialogImage = BatchUIPlugin.getImageDescriptor("icons/wizban/subproperty.png").createImage();
		setTitleImage(dialogImage);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group group = new Group(comp, SWT.SHADOW_NONE);
		group.setText(Messages.XML_SUBSTITUTION_DIALOG_TITLE);
		// Five columns: the first row is operator label, operator combo, target label and a target
		// combo spanning two; the second row is default label, a default text spanning three and
		// the Insert button, which again totals five.
		GridLayout gridLayout = new GridLayout(5, false);
		group.setLayout(gridLayout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// label and selector for operator values
		Label operatorLabel = new Label(group, SWT.VERTICAL);
		operatorLabel.setText(Messages.SUBSTITUTION_OPERATOR);
		// Read-only so the selection index always maps to an operator in getOperator; the item
		// order from getOperatorComboValues must match that switch.
		operatorCombo = new Combo(group, SWT.READ_ONLY);
		operatorCombo.setItems(getOperatorComboValues());
		operatorCombo.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				handleOperatorCombo();				
			}		
		});
		// Selecting programmatically does not fire the Selection listener, so the target combo is
		// filled explicitly once it exists below.
		operatorCombo.select(0);
		
		// label for operator target
		Label operatorValueLabel = new Label(group, SWT.VERTICAL);
		operatorValueLabel.setText(Messages.SUBSTITUTION_TARGET);
		
		// combo or text box for the actual target name
		targetCombo = new Combo(group, SWT.NONE);
		targetCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));
		// Must run after targetCombo is created, since handleOperatorCombo clears and fills it for
		// the operator selected above.
		handleOperatorCombo();
		
		// label and text box for default value
		Label defaultLabel = new Label(group, SWT.VERTICAL);
		defaultLabel.setText(Messages.SUBSTITUTION_DEFAULT);		
		defaultValueText = new Text(group, SWT.SINGLE | SWT.BORDER);
		defaultValueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 3, 1));
		
		// Insert button, will collect all the info above and insert into preview text
		Button insertButton = new Button(group, SWT.PUSH );
		insertButton.setText(Messages.SUBSTITUTION_INSERT);
		GridData bgd = new GridData(SWT.END | SWT.FILL, SWT.CENTER, false, true, 1, 1);
		insertButton.setLayoutData(bgd);
		insertButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				handleInsertButton(event);
			}		
		});
				
		// Preview text
		Composite previewComposite = new Composite(comp, SWT.NONE);
		previewComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
		GridLayout previewCompositeLayout = new GridLayout(2, false);
		previewComposite.setLayout(previewCompositeLayout);
		
		Label previewLabel = new Label(previewComposite, SWT.VERTICAL);
		previewLabel.setText(Messages.SUBSTITUTION_VALUE);
		
		previewValueText = new Text(previewComposite, SWT.SINGLE | SWT.BORDER);
		previewValueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		// A null initial value is shown as an empty field.
		previewValueText.setText((previewText == null ? "" : previewText)); //$NON-NLS-1$
		
				
		return comp;
	}    
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createButtonBar(Composite parent) {
		// The separator and status label are added to the same parent after the standard buttons,
		// so they appear below them; StatusBar writes to statusLabel from runnables queued on the
		// UI thread.
		Control control = super.createButtonBar(parent);
		
		// Add status label to the dialog button bar.
		Label statusSeparatorLabel = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);		
		statusSeparatorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		statusLabel = new Label(parent, SWT.VERTICAL);
		statusLabel.setLayoutData(new GridData(SWT.END, SWT.END, true, true, 1, 1));

		return control;
	}
	
	/**
	 *  This is called when an operator is selected and fills the target combo
	 *  with the targets of that operator.
	 */
	private void handleOperatorCombo() {
		
		// Cleared first so targets from the previously selected operator never stay listed.
		targetCombo.removeAll();
		
		XMLSubstitutionOperator operator = getOperator();
		List<OperatorTarget> validTargets = getOperatorTargetValues(operator);
		
		// On the first request for an operator the lookup returns null while the background
		// computation runs; the combo then stays empty until updateTargetCombo fills it.
		if ( validTargets != null ) {
			for (OperatorTarget target : validTargets) {
				targetCombo.add(target.toString());
			}
		}

	}
	
	/**
	 * Gets the list of valid targets.  If it has not been calculated, then it will calculate it,
	 * meaning it might take a while.
	 * 
	 * @param operator The operator
	 * @return
	 */
	private List<OperatorTarget> getOperatorTargetValues(final XMLSubstitutionOperator operator) {

		// Check if have list in cache
		List<OperatorTarget> targetValues = operatorTargetsMap.get(operator);
		// Not cached yet: an empty list is stored at once, so requests made while the computation
		// runs get that empty list and do not start another thread. This call itself still returns
		// null.
		if ( targetValues == null ) {
			operatorTargetsMap.put(operator, new ArrayList<OperatorTarget>());

			// Start with just an empty list so operator can be used while targets are being computed.
			// The targets are computed outside the UI thread, so the UI won't hang.
			
			Runnable runnable = new Runnable() {
				@Override
				public void run() {					

					// Starts the animated busy message, which runs until stopShowingMessage below
					// is called.
					statusBar.startShowingMessage(Messages.SUBSTITUTION_TARGET_STATUS_MESSAGE);
					
					// slow call
					List<OperatorTarget> newValues = XMLSubstitutionUtils.getValidTargets(operator, element, getJobFile());
					// Stored before updateTargetCombo so its lookup finds the computed list
					// instead of starting another computation.
					operatorTargetsMap.put(operator, newValues);
					
					// update the combo if the operator is still selected.
					updateTargetCombo(operator);
					
					statusBar.stopShowingMessage();
				}			
			};
			new Thread(runnable).start();

		}
		
		// Null on the first call for an operator, otherwise the cached list, which is empty until
		// the background result arrives.
		return targetValues;
	}
	
	/**
	 *  Need so we can update combo box values once they are returned.  Afterwards combo is cached,
	 *  so shouldn't need anymore.
	 * @param operator
	 */
	private void updateTargetCombo(final XMLSubstitutionOperator operator) {
		// Runs on the UI thread through asyncExec, since the caller is the background lookup
		// thread and SWT widgets may only be touched from the UI thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				
				// If the user has selected a different operator, then this is not valid. (Could be so long, that user changes operator.)
				if ( !operatorCombo.isDisposed() && getOperator().equals(operator) ) {
					// The list was cached before this runnable was queued, so this is a cache hit.
					List<OperatorTarget> validTargets = getOperatorTargetValues(operator);
					// If the drop-down was open when the results arrived, it is reopened after
					// repopulating so the user sees the new entries.
					boolean setListVisible = targetCombo.getListVisible();
					targetCombo.removeAll();
					
					for (OperatorTarget target : validTargets) {
						targetCombo.add(target.toString());
					}
					
					if ( setListVisible )
						targetCombo.setListVisible(setListVisible);
				}
				
				
			}
		};
		
		Display.getDefault().asyncExec(runnable);
	}
	
	/**
	 * Gets the job file from the editor part.
	 * @return
	 */
	private IFile getJobFile() {

		IEditorInput editorInput = editorPart.getEditorInput();
		IFile file = null;

		if (editorInput != null) {
			// Null when the editor has no input or the input does not adapt to a workspace file;
			// the result is passed to the target lookup.
			file = editorInput.getAdapter(IFile.class);
		}

		return file;
	}
	
	/**
	 *  This is called when insert is hit and we need to take the current form values,
	 *  and add them to the previewTextText.
	 *  
	 * @param event
	 */
	private void handleInsertButton(Event event) {
		
		// The preview is split at the caret: the text before it, then the generated expression,
		// then the rest.
		int caretPosition = previewValueText.getCaretPosition();
		int endPosition = previewValueText.getText().length();

		// Example: preview "abXY" with the caret at 2 and generated expression S gives "ab", then
		// S, then "XY".
		StringBuffer sb = new StringBuffer(previewValueText.getText().substring(0, caretPosition));		
		
		XMLSubstitutionOperator operator = getOperator();

		String targetValue = targetCombo.getText();
		// A selected index means a listed target, whose getValue is used instead of its combo
		// label; index -1 means typed text, used as is. The index lines up with the cached list
		// because the combo was filled from it in the same order.
		int index = targetCombo.getSelectionIndex();
		if ( index >= 0 ) { 
			List<OperatorTarget> validTargets = getOperatorTargetValues(operator);
			OperatorTarget target = validTargets.get(index);
			targetValue = target.getValue();
		}
		
		// The default field is passed even when empty; how it is rendered is left to
		// generateSubstitutionString.
		String substitutionString = XMLSubstitutionUtils.generateSubstitutionString(
				operator, targetValue, defaultValueText.getText());

		sb.append(substitutionString);
		sb.append(previewValueText.getText().substring(caretPosition, endPosition));
		
		// Only the preview widget changes here; previewText is updated on OK.
		previewValueText.setText(sb.toString());
	}
	
	/**
	 * @return The labels of the operators shown in the operator combo.
	 */
	private String[] getOperatorComboValues() {
		// Index order is the contract with getOperator: 0 job parameters, 1 job properties, 2
		// system properties, 3 partition plan.
		return new String[] {
				Messages.SUBSTITUTION_OPERATOR_JOB_PARAMETERS,
				Messages.SUBSTITUTION_OPERATOR_JOB_PROPERTIES,
				Messages.SUBSTITUTION_OPERATOR_SYSTEM_PROPERTIES,
				Messages.SUBSTITUTION_OPERATOR_PARTITION_PLAN
				};
	}

	/**
	 * @return XMLSubstitutionOperator that is selected, used to lookup the targets
	 * for that operator.
	 */
	private XMLSubstitutionOperator getOperator() {
		
		// -1 when nothing is selected, which falls through to null.
		int selectedIndex = operatorCombo.getSelectionIndex();
		
		switch (selectedIndex) {
		case 0:
			return XMLSubstitutionOperator.JOB_PARAMETERS;
		case 1:
			return XMLSubstitutionOperator.JOB_PROPERTIES;
		case 2:
			return XMLSubstitutionOperator.SYSTEM_PROPERTIES;
		case 3:
			return XMLSubstitutionOperator.PARTITION_PLAN;
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		// Disposes the title image made in create; the null check covers a dialog that was never
		// created.
		if (dialogImage != null) {
			dialogImage.dispose();
		}
		return super.close();
	}
	
	/**
	 * Finally, we have the resulting substitution property from this dialog.
	 * 
	 * @return The XML substitution property, e.g. "#{xyz}"
	 */
	public String getXMLSubstitutionValue() {
		// Equals the initial value until OK is pressed, and again after Cancel.
		return previewText;
	}
	
	@Override
	public void okPressed() {
		// Read before super.okPressed closes the dialog and disposes the widget.
		previewText = previewValueText.getText();
		super.okPressed();
	}
	
	public void cancelPressed() {
		previewText = initialValue;
		super.cancelPressed();
	}
	
	/*
	 * Status bar that is used to inform the user that we are doing something.
	 */
	private class StatusBar {
		
		/**
		 * True while an animation thread runs; read and written only under this object's lock.
		 */
		private boolean showMessage = false;
		
		/**
		 * Number of lookups that have started the message and not yet stopped it.
		 */
		private int messageRequests = 0;
		
		/**
		 * Displays in the status label the given message.  It will update it
		 * every .5 seconds, cycling the trailing periods.
		 * 
		 * @param message
		 */
		public void startShowingMessage(final String message) {
			// A running animation thread is shared; its loop ends once every request is stopped.
			synchronized (this) {
				messageRequests++;
				if ( showMessage ) {
					return;
				}
				showMessage = true;
			}
			
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					// Step counter for the trailing dots: the labels go "...", ".  ", ".. " and
					// repeat, one step every 500 ms, since i is reset to 0 after reaching 3.
					int i=0;
					
					// Print message until false
					while(keepShowingMessage()) {
						final String progressText = getProgressLabel(i++);

						// Label updates are queued to the UI thread; the disposed check covers the
						// dialog closing while the loop still runs.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run() {
								if ( statusLabel != null && !statusLabel.isDisposed()) {
									statusLabel.setText(message.concat(progressText));
									statusLabel.getParent().layout();
								}								
							}
						});
						
						if ( i == 3 ) {
							i = 0;
						}
						
						try {
							// Half-second pause between frames; an interrupt only shortens one
							// pause.
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							// Tried to sleep, do nothing
						}
					}

					// reset the status
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							// After the loop ends the label is cleared so no stale message
							// remains.
							if ( statusLabel != null && !statusLabel.isDisposed()) {
								statusLabel.setText("");
								statusLabel.getParent().layout();
							}								
						}
					});
				}			
			};

			// start the thread
			new Thread(runnable).start();			
		}
		
		/**
		 * 
		 * @param i
		 * @return The progress label
		 */
		private String getProgressLabel(int i) {
			// Every label is three characters wide, padded with spaces, so the status text keeps
			// its length; 0 and any other value give three dots.
			if ( i == 1 ) {
				return ".  ";
			}  else if ( i == 2 ) {
				return ".. ";
			} else {
				return "...";
			}
		}		
		
		/**
		 * @return whether the animation loop should continue; clears the flag once no requests remain.
		 */
		private synchronized boolean keepShowingMessage() {
			if ( messageRequests == 0 ) {
				showMessage = false;
			}
			return showMessage;
		}
		
		/**
		 * Stops displaying the message.
		 */
		public void stopShowingMessage() {
			// When no requests remain, the animation thread ends at its next loop check, up to
			// about 500 ms later, then clears the label.
			synchronized (this) {
				if ( messageRequests > 0 ) {
					messageRequests--;
				}
			}
		}		
	}
	
}
