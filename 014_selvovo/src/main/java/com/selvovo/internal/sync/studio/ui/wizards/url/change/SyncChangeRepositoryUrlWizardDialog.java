/*
 * Runs the refactoring when Next is pressed on the refactor page, and disables Cancel once the
 * results page is showing.
 */
package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class SyncChangeRepositoryUrlWizardDialog extends WizardDialog {
	public SyncChangeRepositoryUrlWizardDialog(final Shell shell, final SyncChangeRepositoryUrlWizard wizard) {
		super(shell, wizard);
	}

	@Override
	protected void nextPressed() {
		final IWizardPage currentPage = this.getCurrentPage();
		// Runs before super.nextPressed, so the results page that getNextPage then creates reads
		// completed results.
		if (currentPage instanceof SyncChangeRepositoryUrlRefactorPage) {
			((SyncChangeRepositoryUrlRefactorPage) currentPage).performRefactoring();
		}
		super.nextPressed();
	}

	@Override
	public void updateButtons() {
		super.updateButtons();

		// Once the change has been applied, only Finish can close the dialog.
		if (getCurrentPage() instanceof SyncChangeRepositoryUrlResultsPage) {
			getButton(IDialogConstants.CANCEL_ID).setEnabled(false);
		}
	}
}
