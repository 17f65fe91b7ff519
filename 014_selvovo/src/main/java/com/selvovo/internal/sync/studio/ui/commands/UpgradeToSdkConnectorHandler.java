/*
 * Command handler behind the SDK connector upgrade. It adapts the first selected element to a task
 * repository and, if that succeeds and a live workbench shell exists, opens the migration wizard
 * dialog modally on it. Any exception while building or running the dialog is logged, not thrown
 * to the command framework.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.wizards.migration.SyncSdkMigrationWizard;
import com.selvovo.internal.sync.studio.ui.wizards.migration.SyncSdkMigrationWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the SDK migration wizard for the first selected repository (a {@link TaskRepository} or a row that adapts to
 * one). It is shown only where {@link UpgradeToSdkConnectorPropertyTester} allows the upgrade.
 */
public class UpgradeToSdkConnectorHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection) {
            // Adapters.adapt returns the element itself when it already is a TaskRepository, and
            // otherwise asks the element's adapters. Elements that adapt to nothing leave the
            // command doing nothing.
            TaskRepository taskRepository = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(),
                    TaskRepository.class);
            if (taskRepository != null) {
                try {
                    Shell shell = WorkbenchUtil.getShell();
                    // Without a usable shell there is nothing to parent the dialog on, so the
                    // command returns at once.
                    if (shell == null || shell.isDisposed()) {
                        return null;
                    }
                    SyncSdkMigrationWizardDialog dialog = new SyncSdkMigrationWizardDialog(shell,
                            new SyncSdkMigrationWizard(taskRepository));
                    // create() builds the dialog's controls before open(). With blocking on,
                    // open() returns only once the wizard is finished or cancelled.
                    dialog.create();
                    dialog.setBlockOnOpen(true);
                    dialog.open();
                } catch (Exception ex) {
                    // The error is logged under a fixed plug-in id with the exception's message.
                    // It does not reach the caller, and execute still returns null.
                    TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex));
                }
            }
        }
        return null;
    }
}
