/*
 * Wizard dialog base whose showPage is final, so subclasses cannot bypass the re-entry guard.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Ignores requests to show a page while another page is still being shown.
 */
public abstract class EventSafeWizardDialog extends WizardDialog {

    private final AtomicBoolean showing = new AtomicBoolean(false);

    public EventSafeWizardDialog(Shell parentShell, IWizard newWizard) {
        super(parentShell, newWizard);
    }

    @Override
    public final void showPage(IWizardPage page) {
        // A nested call that arrives while super.showPage is still running finds the flag set and
        // is dropped. The finally block clears the flag even if showing the page throws.
        if (showing.compareAndSet(false, true)) {
            try {
                super.showPage(page);
            } finally {
                showing.set(false);
            }
        }
    }
}
