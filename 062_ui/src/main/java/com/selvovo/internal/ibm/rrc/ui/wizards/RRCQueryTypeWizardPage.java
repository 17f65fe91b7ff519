/*
 * Shows two radio buttons and returns either a folder query page or a collection query page as the
 * next wizard page, depending on which button is selected. Both candidate pages are built once in
 * the constructor with a null query, so each switch returns the same instance.
 */
package com.selvovo.internal.ibm.rrc.ui.wizards;

import com.selvovo.internal.ibm.rrc.ui.Messages;
import com.selvovo.internal.ibm.rrc.ui.RRCImages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Page for choosing the type of query to create. Root of the RRC Query creation wizard.
 */
public class RRCQueryTypeWizardPage extends WizardPage {

	private final RRCRepositoryQueryPage folderQueryPage;
	private final RRCRepositoryQueryPage collectionQueryPage;
	private Button folderQueryButton;
	private Button collectionQueryButton;

	public RRCQueryTypeWizardPage(TaskRepository repository) {
		super(Messages.RRCQueryTypeWizardPage_ChooseQueryType);
		setTitle(Messages.RRCQueryTypeWizardPage_ChooseQueryType);
		setDescription(Messages.RRCQueryTypeWizardPage_SelectQueryType);

		ImageDescriptor banner = RRCImages.WIZBAN;
		setImageDescriptor(banner);

		// Null query means each page starts empty rather than editing an existing query.
		this.folderQueryPage = new RRCFolderRepositoryQueryPage(repository, null);
		this.collectionQueryPage = new RRCCollectionRepositoryQueryPage(repository, null);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessVerticalSpace = false;
		composite.setLayoutData(gridData);
		composite.setLayout(new GridLayout(1, false));

		folderQueryButton = new Button(composite, SWT.RADIO);
		folderQueryButton.setText(Messages.RRCQueryTypeWizardPage_CreateQueryFromFolders);
		// The folder option is preselected, so without user action getNextPage returns the folder
		// page.
		folderQueryButton.setSelection(true);
		collectionQueryButton = new Button(composite, SWT.RADIO);
		collectionQueryButton.setText(Messages.RRCQueryTypeWizardPage_CreateQueryFromACollection);

		// Complete at once because a radio button is always selected.
		setPageComplete(true);
		setControl(composite);

		Dialog.applyDialogFont(composite);
	}

	@Override
	public IWizardPage getNextPage() {
		IWizardPage nextPage;
		// The buttons exist only after createControl has run, so that must come first.
		if (folderQueryButton.getSelection()) {
			nextPage = folderQueryPage;
		} else {
			nextPage = collectionQueryPage;
		}
		// The returned page is bound to this page's wizard whichever branch chose it.
		nextPage.setWizard(getWizard());
		return nextPage;
	}
}
