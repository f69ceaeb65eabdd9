/* Stand-in for outside code (WTP Java EE tools UI): only the members this project calls. */
package org.eclipse.jst.j2ee.internal.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jst.j2ee.internal.common.operations.INewJavaClassDataModelProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.internal.datamodel.ui.DataModelWizardPage;

/**
 * The page of the new Java class wizards: project, source folder, package, class name and
 * superclass, in three columns, bound to the new Java class model.
 */
public class NewJavaClassWizardPage extends DataModelWizardPage implements INewJavaClassDataModelProperties {

	protected Combo projectNameCombo;
	protected Text folderText;
	protected Text packageText;
	protected Text classText;
	protected Text superText;
	protected String projectType;

	public NewJavaClassWizardPage(IDataModel model, String pageName, String pageDesc, String pageTitle, String moduleType) {
		super(model, pageName);
		setDescription(pageDesc);
		setTitle(pageTitle);
		projectType = moduleType;
	}

	@Override
	protected Composite createTopLevelComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		projectNameCombo = new Combo(label(composite, "Project:"), SWT.READ_ONLY | SWT.BORDER); //$NON-NLS-1$
		fill(projectNameCombo);
		initializeProjectList();
		projectNameCombo.addListener(SWT.Selection, e -> model.setProperty(PROJECT_NAME, projectNameCombo.getText()));
		folderText = text(label(composite, "Source folder:"), SOURCE_FOLDER); //$NON-NLS-1$
		packageText = text(label(composite, "Java package:"), JAVA_PACKAGE); //$NON-NLS-1$
		classText = text(label(composite, "Class name:"), CLASS_NAME); //$NON-NLS-1$
		superText = text(label(composite, "Superclass:"), SUPERCLASS); //$NON-NLS-1$
		classText.setFocus();
		return composite;
	}

	private static Composite label(Composite composite, String text) {
		new Label(composite, SWT.LEFT).setText(text);
		return composite;
	}

	private static void fill(org.eclipse.swt.widgets.Control control) {
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Fills the third column with an empty label, whereas WTP's page puts Browse buttons
		// beside the source folder, package and superclass fields, which this stub leaves out.
		new Label(control.getParent(), SWT.NONE);
	}

	private Text text(Composite composite, String property) {
		Text text = new Text(composite, SWT.SINGLE | SWT.BORDER);
		fill(text);
		synchHelper.synchText(text, property, null);
		return text;
	}

	/** Lists the valid projects; the one the model names (COMPONENT_NAME, else PROJECT_NAME) is selected, else the first. */
	protected void initializeProjectList() {
		List<String> names = new ArrayList<String>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (isProjectValid(project)) {
				names.add(project.getName());
			}
		}
		projectNameCombo.setItems(names.toArray(new String[names.size()]));
		String selected = model.getStringProperty(COMPONENT_NAME);
		if (selected.length() == 0) {
			selected = model.getStringProperty(PROJECT_NAME);
		}
		if (names.contains(selected)) {
			projectNameCombo.setText(selected);
		} else if (!names.isEmpty()) {
			projectNameCombo.select(0);
		}
		if (projectNameCombo.getText().length() > 0 && !projectNameCombo.getText().equals(model.getStringProperty(PROJECT_NAME))) {
			model.setProperty(PROJECT_NAME, projectNameCombo.getText());
		}
	}

	protected boolean isProjectValid(IProject project) {
		try {
			// Any accessible project with the Java nature is listed here, and the module type kept
			// from the constructor is never checked; WTP's page also requires the project to be of
			// that module type.
			return project.isAccessible() && project.hasNature(JavaCore.NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	protected void addSeperator(Composite composite, int horSpan) {
		Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = horSpan;
		separator.setLayoutData(data);
	}

	@Override
	protected String[] getValidationPropertyNames() {
		return new String[] { PROJECT_NAME, SOURCE_FOLDER, JAVA_PACKAGE, CLASS_NAME, SUPERCLASS };
	}
}
