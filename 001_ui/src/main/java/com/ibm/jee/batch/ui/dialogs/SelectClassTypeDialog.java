/*
 * Shows a title-area dialog with one radio button per batch class type given to setClassTypes, and
 * reports the chosen type through getSelectedClassType. setClassTypes has to be called before the
 * dialog area is built, because createControls reads the types only once at that point. The first
 * button starts selected and its type is recorded, so a choice exists even if the user never
 * clicks. Each button stores its type under DTA_CLASS_TYPE, and a shared listener copies it into
 * selectedClassType. The banner image is created in create() and released in close().
 */
package com.ibm.jee.batch.ui.dialogs;

import com.ibm.jee.batch.core.IBatchConstants.BatchClasses;
import com.ibm.jee.batch.ui.BatchUIPlugin;
import com.ibm.jee.batch.ui.wizards.Messages;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SelectClassTypeDialog extends TitleAreaDialog {
	
	private static final String DTA_CLASS_TYPE = "DTA_CLASS_TYPE";
	
	/**
	 * With the empty default, no buttons are built and getSelectedClassType returns null.
	 */
	private BatchClasses[] types = new BatchClasses[0];
	private BatchClasses selectedClassType;
	
	private Image dialogImage = null;
	
	public SelectClassTypeDialog(Shell parentShell){
		super(parentShell);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#create()
	 */
	public void create() {
		// super.create() builds the title area, so it must come before setTitle, setMessage and
		// setTitleImage.
		super.create();
		
		//set default
		setTitle(Messages.SELECT_CLASS_TYPE_DIALOG_DEFAULT_TITTLE);
		setMessage(Messages.SELECT_CLASS_TYPE_DIALOG_DEFAULT_MESSAGE); 
		// The dialog owns this image and disposes of it in close().
		dialogImage = BatchUIPlugin.getImageDescriptor("icons/wizban/newclass_wiz.gif").createImage();
		setTitleImage(dialogImage);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite comp = (Composite) super.createDialogArea(parent);
		createControls(comp);
		return comp;
	}
	
	private void createControls(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Uses three columns when the count divides by 3 and two columns otherwise. For example, 6
		// types give 3 columns in 2 rows, and 4 types give 2 columns in 2 rows. With no types, no
		// layout is set.
		int classes = types.length;
		if(classes > 0){
			int numColumns = 2;
			if(classes % 3 == 0){
				numColumns = 3;
			}
			GridLayout gl = new GridLayout(numColumns, true);
			comp.setLayout(gl);
		}
		
		boolean first = true;
		for (BatchClasses type : types) {
			Button btn = new Button(comp, SWT.RADIO);
			String lbl = null;
			// Maps each enum constant to its localized radio label; any constant not listed leaves
			// lbl null.
			switch(type){
				case JOB_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_JOB_LISTENER;
					break;
				case RETRY_READ_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_RETRY_READ_LISTENER;
					break;
				case RETRY_PROCESS_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_RETRY_PROCESSOR_LISTENER;
					break;
				case RETRY_WRITE_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_RETRY_WRITE_LISTENER;
					break;
				case STEP_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_STEP_LISTENER;
					break;
				case BATCHLET:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_BATCHLET;
					break;
				case CHUNK_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_CHUNK_LISTENER;
					break;
				case ITEM_PROCESSOR:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_ITEM_PROCESSOR;
					break;
				case ITEM_READER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_ITEM_READER;
					break;
				case ITEM_WRITER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_ITEM_WRITER;
					break;
				case ITEM_PROCESS_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_ITEM_PROCESS_LISTENER;
					break;
				case ITEM_READ_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_ITEM_READ_LISTENER;
					break;
				case ITEM_WRITE_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_ITEM_WRITE_LISTENER;
					break;	
				case SKIP_READ_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_SKIP_READ_LISTENER;
					break;
				case SKIP_PROCESS_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_SKIP_PROCESS_LISTENER;
					break;
				case SKIP_WRITE_LISTENER:
					lbl = Messages.SELECT_CLASS_TYPE_DIALOG_SKIP_WRITE_LISTENER;
					break;
				default:
					break;
			}
			btn.setText(lbl);
			btn.setData(DTA_CLASS_TYPE, type);
			
			// Preselecting the first button keeps the radio group and selectedClassType in step
			// from the start.
			if(first){
				btn.setSelection(true);
				selectedClassType = type;
				first = false;
			}else{
				btn.setSelection(false);
			}
			
			// Reads the type from the button that raised the event, so one listener class serves
			// every button.
			btn.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					Button selectedBtn = (Button)e.getSource();
					selectedClassType = (BatchClasses)selectedBtn.getData(DTA_CLASS_TYPE);
				}
			});
		}
	}	
	
	public BatchClasses getSelectedClassType(){
		return selectedClassType;
	}
	
	public void setClassTypes(BatchClasses[] types){
		this.types = types;
	}
	
	/**
	 * The null check covers a dialog closed without create() having made the image.
	 */
	public boolean close(){
		if(dialogImage != null)
			dialogImage.dispose();
		
		return super.close();
	}
}
