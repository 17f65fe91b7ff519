/*
 * Opens the quick-start wizard as a modal dialog in full-scope mode, with the welcome flag false.
 * Nothing opens without a usable shell, and any exception is logged as an error status.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.SyncQuickStartWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Shell;

public class NewTaskMappingHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {

        try {
            Shell shell = WorkbenchUtil.getShell();
            if (shell == null || shell.isDisposed()) {
                return null;
            }

            // The factory has already called create and set block-on-open, so open returns only
            // after the wizard closes.
            QuickStartWizardDialog dialog = QuickStartWizardDialog.create(shell,
                    SyncQuickStartWizard.SyncWizardMode.FULL_SCOPE, false);
            dialog.open();

        } catch (Exception ex) {
            TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex));
        }

        return null;
    }

}
