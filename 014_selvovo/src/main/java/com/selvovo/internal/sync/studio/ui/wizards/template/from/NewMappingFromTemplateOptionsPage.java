/*
 * The first page of the new-mapping-from-template wizard, asking for the new mapping's name in a
 * single text field pre-filled with a default. The name is checked by the same validator as
 * template extraction, so an empty or already used name disables Next and shows an error on the
 * page.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.from;

import com.selvovo.internal.sync.studio.ui.wizards.template.extract.TaskMappingNameValidator;
import com.selvovo.sync.core.persistence.SyncModel;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewMappingFromTemplateOptionsPage extends WizardPage {

	private Text mappingName;

	private final String defaultMappingName;

	private final TaskMappingNameValidator nameValidator;

	protected NewMappingFromTemplateOptionsPage(String defaultMappingName, SyncModel syncModel) {
		super(Messages.Wizard_New_From_Template);
		setTitle(Messages.Wizard_New_From_Template);
		this.defaultMappingName = defaultMappingName;
		this.nameValidator = new TaskMappingNameValidator(syncModel, this);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
		Label label;

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.Wizard_Mapping_Name);

		mappingName = new Text(composite, SWT.BORDER | SWT.SINGLE);
		mappingName.setText(defaultMappingName);
		mappingName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updatePageComplete();
			};
		});
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).grab(true, false).applyTo(mappingName);

		setControl(composite);
	}

	/**
	 * The flag passed here is only non-emptiness, but isPageComplete is overridden to run the
	 * validator, so the stored value is not what the wizard reads; the call matters because it
	 * refreshes the container's buttons.
	 */
	private void updatePageComplete() {
		super.setPageComplete(!getTemplateName().isEmpty());
	}

	@Override
	public boolean isPageComplete() {
		return nameValidator.check(getTemplateName());
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * Returns the text of the mapping name field, which performFinish uses as the new mapping's
	 * display name; it needs createControl to have run first.
	 */
	String getTemplateName() {
		return mappingName.getText();
	}

}
