/*
 * Wraps the manual license update wizard in a dialog; the static factory creates the wizard, hands
 * it this dialog through setDialog so the import page can disable buttons, and turns help off.
 */
package com.selvovo.internal.client.auth.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog for the {@link ManualLicenseUpdateWizard}
 */
public class ManualLicenseUpdateWizardDialog extends WizardDialog {

    protected ManualLicenseUpdateWizardDialog(Shell parentShell, IWizard newWizard) {
        super(parentShell, newWizard);
    }

    public static ManualLicenseUpdateWizardDialog createWizard(Shell shell,
            TasktopSignUpWizardPage.TasktopAccountData tasktopAccount, String licenseKey) {
        ManualLicenseUpdateWizard manualLicenseUpdateWizard = new ManualLicenseUpdateWizard(tasktopAccount, licenseKey);
        ManualLicenseUpdateWizardDialog wizardDialog = new ManualLicenseUpdateWizardDialog(shell,
                manualLicenseUpdateWizard);
        manualLicenseUpdateWizard.setDialog(wizardDialog);
        wizardDialog.setHelpAvailable(false);
        return wizardDialog;
    }

    /**
     * Looks the button up by id on each call, so it only works once the dialog's buttons have been
     * created.
     */
    protected void setButtonEnabled(int buttonId, boolean enabled) {
        getButton(buttonId).setEnabled(enabled);
    }

}
