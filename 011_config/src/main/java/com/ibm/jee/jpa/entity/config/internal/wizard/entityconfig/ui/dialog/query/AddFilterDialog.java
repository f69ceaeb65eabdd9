/*
 * Condition dialog whose detail area holds a single SingleColumnConditionPart. The part reports
 * status through the inherited observer and is preloaded from fConditionDataList. When OK is
 * pressed, the part's attribute condition becomes the dialog's one-element result. The title
 * reflects whether a condition is being added or edited.
 */
package com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query;

import com.ibm.jee.jpa.entity.config.internal.nls.Messages;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaConditionData;
import com.ibm.jee.jpa.entity.config.internal.wizard.entityconfig.ui.dialog.query.filter.JpaSingleColumnConditionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddFilterDialog extends AddConditionDialog {

	protected SingleColumnConditionPart fConditionPart;

	protected List<JpaConditionData> fConditionDataList = new ArrayList<JpaConditionData>();

	protected boolean isEdit;

	public AddFilterDialog(Shell parent, boolean isEdit) {
		super(parent);
		this.isEdit = isEdit;
		if (isEdit) {
			setTitle(Messages._UI_Edit_Condition);
		} else {
			setTitle(Messages._UI_Add_Condtion);
		}
	}

	@Override
	protected void computeResult() {
	}

	@Override
	protected Control createDetailTypeControl() {
		Control topControl = null;

		fConditionPart = new SingleColumnConditionPart(wtDetailComposite, isEdit);
		// The observer is attached before createControls, so status the part publishes while
		// building its controls already reaches the status line.
		fConditionPart.getObservable().addObserver(getStatusObserver());
		fConditionPart.createControls();
		// This runs while the dialog area is being created, so data put into the list returned by
		// getConditionDataList must be added before the dialog opens to reach the part.
		updateColumnConditionPart();

		topControl = fConditionPart.getComposite();

		return topControl;
	}

	public List<JpaConditionData> getConditionDataList() {
		return fConditionDataList;
	}

	@Override
	protected void okPressed() {
		// The result is set only when the condition part is the visible stack control. Otherwise
		// OK closes the dialog without setting a result here, since computeResult is empty.
		if ((fConditionPart != null)
				&& (stackLayout.topControl == fConditionPart.getComposite())) {

			setResult(Arrays.asList(new Object[] { fConditionPart.getAttributeCondition() }));
		}
		super.okPressed();
	}

	@Override
	protected void updateColumnConditionPart() {
		// Each JpaSingleColumnConditionData in the list is passed to the part in list order;
		// entries of other JpaConditionData types are skipped, and an empty list leaves the part
		// unchanged.
		if (fConditionDataList.size() > 0) {
			Iterator<JpaConditionData> iter = fConditionDataList.iterator();
			while (iter.hasNext()) {
				JpaConditionData element = iter.next();
				if (element instanceof JpaSingleColumnConditionData) {
					fConditionPart
							.update((JpaSingleColumnConditionData) element);
				}
			}
		}

	}
}
