/*
 * Quick-start wizard dialog that keeps its SyncQuickStartWizard typed, so Next can ask it to apply
 * the current page before moving on. Instances come only from create.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.studio.ui.wizards.quickstart.SyncQuickStartWizard;

import org.eclipse.swt.widgets.Shell;

public class QuickStartWizardDialog extends EventSafeWizardDialog {

    private final SyncQuickStartWizard wizard;

    /**
     * @see #create
     */
    private QuickStartWizardDialog(Shell parentShell, SyncQuickStartWizard newWizard) {
        super(parentShell, newWizard);
        this.wizard = newWizard;
    }

    @Override
    protected void nextPressed() {
        // If the wizard rejects the current page's settings, the dialog stays on that page.
        if (!wizard.updateSettings(getCurrentPage())) {
            return;
        }
        super.nextPressed();
    }

    /**
     * Use to force a call to create().
     */
    public static QuickStartWizardDialog create(Shell parentShell, SyncQuickStartWizard.SyncWizardMode mode,
            boolean showWelcome) {
        QuickStartWizardDialog dialog = new QuickStartWizardDialog(parentShell, new SyncQuickStartWizard(mode,
                showWelcome));
        dialog.setHelpAvailable(false);
        // Builds the dialog's shell and controls here, so callers only need to call open().
        dialog.create();
        dialog.setBlockOnOpen(true);
        return dialog;
    }
}
