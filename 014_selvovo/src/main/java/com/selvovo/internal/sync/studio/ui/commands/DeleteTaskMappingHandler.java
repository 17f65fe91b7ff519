/*
 * Deletes the task mapping behind the current selection after the user confirms. execute finds the
 * mapping and stores the active workbench window for the confirm dialog. It then closes any open
 * mapping editor for that mapping and removes the mapping from persistence under a progress
 * dialog. A root cause of IllegalArgumentException anywhere in that chain is shown to the user as
 * an error dialog; any other failure is only logged.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.google.common.base.Throwables;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;
import com.selvovo.sync.core.persistence.TaskMapping;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteTaskMappingHandler extends AbstractHandler {

    /**
     * Set by execute before confirmedDeletion runs, which takes its shell from this field, so this
     * assignment must come first.
     */
    private IWorkbenchWindow wbWindow;

    public Object execute(ExecutionEvent event) throws ExecutionException {

        final TaskMapping toDelete = getMappingToDelete(event);

        if (toDelete != null) {
            wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            try {
                if (confirmedDeletion(toDelete)) {
                    closeMappingEditor(toDelete, wbWindow);
                    // Editors are closed before the removal so none is left showing a mapping that
                    // no longer exists.
                    invokeDeletion(toDelete);
                }
            } catch (Exception e) {
                // The progress service wraps exceptions from the runnable in
                // InvocationTargetException, so the root cause is unwrapped to find an
                // IllegalArgumentException thrown during removal.
                Throwable root = Throwables.getRootCause(e);
                if (root instanceof IllegalArgumentException) {
                    MessageDialog.openError(Display.getDefault().getActiveShell(),
                            com.selvovo.internal.sync.studio.ui.Messages.SyncServerCoolbarManager_ErrorDialogTitle,
                            root.getLocalizedMessage());
                } else {
                    log(e);
                }
            }
        }

        return null;
    }

    private void invokeDeletion(final TaskMapping toDelete) throws InvocationTargetException, InterruptedException {
        // Runs forked off the UI thread and cannot be cancelled; the call returns once the
        // runnable has finished.
        PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // IProgressMonitor.UNKNOWN gives an indeterminate progress bar.
                monitor.beginTask("Deleting task mapping", IProgressMonitor.UNKNOWN);
                try {
                    SyncCore.getSynchronizer().getModelPersistenceService().removeTaskMapping(toDelete.getId());
                } catch (SyncException e) {
                    // A SyncException is logged and swallowed here, so it never reaches the error
                    // dialog in execute. Other runtime exceptions leave the runnable and arrive
                    // there wrapped.
                    log(e); // unexpected
                }
                monitor.done();
            }
        });
    }

    protected void log(Exception e) {
        TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e));
    }

    private boolean confirmedDeletion(TaskMapping toDelete) {
        String message = NLS.bind(Messages.DeleteMappingHandler_Really, toDelete.getDisplayName());
        // OK is button 0 and the default. open returns the index of the pressed button, and index
        // 0 equals Window.OK, so Cancel or closing the dialog any other way returns false.
        MessageDialog confirmDialog = new MessageDialog(wbWindow.getShell(), Messages.DeleteMappingHandler_Delete,
                null, message, MessageDialog.CONFIRM, new String[] { IDialogConstants.OK_LABEL,
                        IDialogConstants.CANCEL_LABEL }, 0);

        int confirm = confirmDialog.open();
        if (confirm == Window.OK) {
            return true;
        }
        return false;
    }

    private TaskMapping getMappingToDelete(ExecutionEvent event) {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection) {
            Object item = ((IStructuredSelection) selection).getFirstElement();
            // Both wrapper kinds yield their TaskMapping. Any other first element, or a selection
            // that is not structured, gives null, and execute then does nothing.
            if (item instanceof TemplateWrapper) {
                return ((TemplateWrapper) item).getTaskMapping();
            } else if (item instanceof TaskMappingWrapper) {
                return ((TaskMappingWrapper) item).getTaskMapping();
            }
        }
        return null;
    }

    private void closeMappingEditor(TaskMapping toDelete, IWorkbenchWindow wbWindow) throws PartInitException {
        // Without a window, an active page or a running platform there are no editors to close, so
        // the method returns early.
        if (wbWindow == null || wbWindow.getActivePage() == null || !Platform.isRunning()) {
            return;
        }
        // close opened TaskMappingEditors containing toDelete.
        for (IEditorReference editor : wbWindow.getActivePage().getEditorReferences()) {
            if (editor.getEditorInput() instanceof SyncMappingEditorInput) {
                SyncMappingEditorInput input = (SyncMappingEditorInput) editor.getEditorInput();
                if (input.getTaskMappingToEdit().getId().equals(toDelete.getId())) {
                    // Closes without saving, so unsaved edits in that editor are discarded.
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                            .closeEditors(new IEditorReference[] { editor }, false);
                }
            }
        }
    }

}
