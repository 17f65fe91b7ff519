/*
 * The only page of the template extraction wizard: a labelled one-line text field pre-filled with
 * the proposed template name. Completeness is never stored; isPageComplete asks the name validator
 * on every call, which also sets or clears the page's error message.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.extract;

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

public class ExtractionOptionsPage extends WizardPage {

	private final String initialTemplatename;
	private Text templateName;

	private final TaskMappingNameValidator validNameChecker;

	protected ExtractionOptionsPage(final String initialName, final SyncModel syncModel) {
		super(Messages.Wizard_Extract);
		setTitle(Messages.Wizard_Extract);
		this.initialTemplatename = initialName;
		this.validNameChecker = new TaskMappingNameValidator(syncModel, this);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
		Label label;

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.Wizard_Template_Name);

		templateName = new Text(composite, SWT.BORDER | SWT.SINGLE);
		templateName.setText(initialTemplatename);
		templateName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updatePageComplete();
			};
		});
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).grab(true, false).applyTo(templateName);

		setControl(composite);
	}

	/**
	 * isPageComplete is overridden, so the stored flag is not what the wizard reads;
	 * setPageComplete matters because it refreshes the container's buttons when this is the
	 * current page, which re-reads isPageComplete.
	 */
	private void updatePageComplete() {
		super.setPageComplete(isPageComplete());
	}

	@Override
	public boolean isPageComplete() {
		return validNameChecker.check(getTemplateName());
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * Reads the text widget, which exists only after createControl; called earlier, templateName
	 * is still null and this throws NullPointerException.
	 */
	String getTemplateName() {
		return templateName.getText();
	}

}
