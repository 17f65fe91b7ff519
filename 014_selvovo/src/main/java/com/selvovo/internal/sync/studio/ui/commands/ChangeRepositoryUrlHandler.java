/*
 * Opens the change-URL wizard for the task repository behind the current selection. The first
 * selected element is adapted to TaskRepository, and the sync adapter is looked up by the
 * repository's connector kind. A modal wizard dialog is then built and opened. A selection that
 * does not adapt, a missing or disposed shell, or no adapter for that kind all end quietly with no
 * dialog.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.wizards.url.change.SyncChangeRepositoryUrlWizard;
import com.selvovo.internal.sync.studio.ui.wizards.url.change.SyncChangeRepositoryUrlWizardDialog;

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

@SuppressWarnings("restriction")
public class ChangeRepositoryUrlHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection) {
            // Only the first element counts, so a multi-element selection acts on that one alone.
            TaskRepository taskRepository = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(),
                    TaskRepository.class);
            if (taskRepository != null) {
                try {
                    Shell shell = WorkbenchUtil.getShell();
                    if (shell == null || shell.isDisposed()) {
                        return null;
                    }
                    SyncAdapter syncAdapter = SyncCore.getSyncAdapter(taskRepository.getConnectorKind());
                    if (syncAdapter != null) {
                        SyncChangeRepositoryUrlWizard wizard = new SyncChangeRepositoryUrlWizard(syncAdapter,
                                taskRepository);
                        SyncChangeRepositoryUrlWizardDialog dialog = new SyncChangeRepositoryUrlWizardDialog(shell,
                                wizard);
                        // create() builds the dialog's controls before open. With block-on-open
                        // set, open() returns only once the wizard closes.
                        dialog.setHelpAvailable(false);
                        dialog.create();
                        dialog.setBlockOnOpen(true);
                        dialog.open();
                    }
                } catch (Exception ex) {
                    // Any failure while building or running the wizard is logged as an error
                    // status instead of reaching the command framework.
                    TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex));
                }
            }
        }
        return null;
    }
}
