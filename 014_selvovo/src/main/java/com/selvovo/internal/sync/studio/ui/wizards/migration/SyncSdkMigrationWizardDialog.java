/*
 * Ties the migration upgrade to wizard navigation: pressing Next on the preview page starts the
 * wizard's upgrade, and Finish on the final overview page opens query creation for the new
 * repository once the upgrade has completed. Back is disabled while the final overview page is
 * showing.
 */
package com.selvovo.internal.sync.studio.ui.wizards.migration;

import com.selvovo.internal.sync.studio.ui.editors.mapping.query.CreateQueryHandler;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Shell;

public class SyncSdkMigrationWizardDialog extends WizardDialog {
	
	private static final int PAGE_SIZE = 310;

	private final SyncSdkMigrationWizard newWizard;

	public SyncSdkMigrationWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		// The cast fails with a ClassCastException for any wizard that is not a
		// SyncSdkMigrationWizard.
		this.newWizard = (SyncSdkMigrationWizard) newWizard;
		// The same 310 is used as both the minimum width and the minimum height.
		setMinimumPageSize(PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	protected void nextPressed() {
		IWizardPage currentPage = getCurrentPage();
		if (currentPage instanceof MigrationPreviewPage) {
			// The upgrade is called before super.nextPressed() advances, so it runs while the
			// preview page is still current.
			newWizard.doUpgrade();
		}
		super.nextPressed();
	}

	@Override
	protected void finishPressed() {
		super.finishPressed();
		IWizardPage currentPage = getCurrentPage();
		if (currentPage instanceof MigrationFinalOverviewPage) {
			if (newWizard.isUpgradeComplete()) {
				CreateQueryHandler createQuery = new CreateQueryHandler(null, newWizard.getNewRepo());
				createQuery.run(WorkbenchUtil.getShell());
			}
		}
	}

	@Override
	public void updateButtons() {
		super.updateButtons();
		if (getCurrentPage() instanceof MigrationFinalOverviewPage) {
			getButton(IDialogConstants.BACK_ID).setEnabled(false);
		}
	}

}
