/*
 * First wizard page for a new query, where two radio buttons choose between a single-project and a
 * multi-project query. Both follow-up pages are built once in the constructor with no query.
 * getNextPage returns the page that matches the selected button and attaches it to this page's
 * wizard, because neither page is added to the wizard through addPage.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.wizards;

import com.selvovo.internal.ca.clarity.ppm.ui.ClarityImages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ClarityQueryTypeWizardPage extends WizardPage {

	private final ClarityRepositoryQueryPage singleProjectQueryPage;
	private final ClarityRepositoryQueryPage multiProjectQueryPage;

	private Button singleProjectQueryButton;
	private Button multiProjectQueryButton;

	public ClarityQueryTypeWizardPage(TaskRepository repository) {
		super(Messages.ClarityQueryTypeWizardPage_choose_query_type);

		setTitle(Messages.ClarityQueryTypeWizardPage_choose_query_type);
		setDescription(Messages.ClarityQueryTypeWizardPage_select_from_available_types);
		setImageDescriptor(ClarityImages.WIZARD_BANNER);

		// Null is passed as the query because no saved query exists yet.
		singleProjectQueryPage = new ClaritySingleProjectQueryPage(repository, null);
		multiProjectQueryPage = new ClarityMultiProjectQueryPage(repository, null);
	}

	@Override
	public void createControl(Composite parent) {

		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessVerticalSpace = false;
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout(1, false));
		singleProjectQueryButton = new Button(composite, SWT.RADIO);
		singleProjectQueryButton.setText(Messages.ClarityQueryTypeWizardPage_query_over_single_project);
		// Single-project is preselected, so the page is complete without any click and Next leads
		// to the single-project page.
		singleProjectQueryButton.setSelection(true);
		multiProjectQueryButton = new Button(composite, SWT.RADIO);
		multiProjectQueryButton.setText(Messages.ClarityQueryTypeWizardPage_query_over_multiple_projects);

		setPageComplete(true);
		setControl(composite);
		Dialog.applyDialogFont(composite);
	}

	@Override
	public IWizardPage getNextPage() {
		IWizardPage nextPage = null;
		// Reads the button state, so createControl must have run before this is called.
		if (singleProjectQueryButton.getSelection()) {
			nextPage = singleProjectQueryPage;
		} else {
			nextPage = multiProjectQueryPage;
		}
		// The chosen page was never added through addPage, so it is given the wizard here before
		// it is shown.
		nextPage.setWizard(getWizard());
		return nextPage;
	}

}
