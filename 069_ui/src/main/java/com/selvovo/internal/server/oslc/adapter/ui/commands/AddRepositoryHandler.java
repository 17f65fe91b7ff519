/*
 * Command handler that opens SelectOrCreateRepositoryWizard in a wizard dialog on the active
 * shell, whatever the selection. A RuntimeException while the dialog is built or open is logged as
 * an error status and not rethrown; execute always returns null.
 */
package com.selvovo.internal.server.oslc.adapter.ui.commands;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.server.oslc.adapter.ui.wizards.SelectOrCreateRepositoryWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Enables a repository for OSLC linking: opens the wizard that selects an existing repository or creates one.
 */
public class AddRepositoryHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        try {
            // open blocks until the wizard is finished or cancelled.
            new WizardDialog(HandlerUtil.getActiveShell(event), new SelectOrCreateRepositoryWizard()).open();
        } catch (RuntimeException e) {
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.server.oslc.adapter.ui",
                    Messages.AddRepositoryHandler_problem_adding_repository, e));
        }
        return null;
    }

}
