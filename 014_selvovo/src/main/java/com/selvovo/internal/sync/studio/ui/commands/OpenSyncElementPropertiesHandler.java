/*
 * Opens the editor, wizard or message that fits the type of the first selected element. A
 * TaskRepository or a repository wrapper opens the repository settings wizard, and a query wrapper
 * refreshes and opens its query. A task mapping wrapper opens its mapping, the unused-queries node
 * shows an information message, and anything else is passed to OpenSyncElementAction.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.studio.ui.actions.OpenSyncElementAction;
import com.selvovo.internal.sync.studio.ui.actions.OpenTaskMappingAction;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryQueryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncRepositoryWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncUnusedQueriesWrapper;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenSyncElementPropertiesHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection selection = HandlerUtil.getCurrentSelection(event);

        // A selection that is not structured does nothing.
        if (selection instanceof IStructuredSelection) {
            Object item = ((IStructuredSelection) selection).getFirstElement();
            // Branches are tested in order and the first match wins; the final branch catches
            // every other element type.
            if (item instanceof TaskRepository) {
                TasksUiUtil.openEditRepositoryWizard((TaskRepository) item);
            } else if (item instanceof SyncRepositoryWrapper) {
                TaskRepository repository = ((SyncRepositoryWrapper) item).getTaskRepository();
                // A wrapper without a repository gets an error dialog instead of the wizard.
                if (repository != null) {
                    TasksUiUtil.openEditRepositoryWizard(((SyncRepositoryWrapper) item).getTaskRepository());
                } else {
                    MessageDialog.openError(WorkbenchUtil.getShell(),
                            Messages.OpenSyncElementPropertiesHandler_Open_repository_properties,
                            Messages.OpenSyncElementPropertiesHandler_Invalid_repository);
                }
            } else if (item instanceof SyncRepositoryQueryWrapper) {
                TasksUiInternal.refreshAndOpenTaskListElement(((SyncRepositoryQueryWrapper) item).getQuery());
            } else if (item instanceof TaskMappingWrapper) {
                new OpenTaskMappingAction((TaskMappingWrapper) item).run();
            } else if (item instanceof SyncUnusedQueriesWrapper) {
                MessageDialog.openInformation(WorkbenchUtil.getShell(),
                        Messages.OpenSyncElementPropertiesHandler_Unused_Queries_dialog_title,
                        Messages.OpenSyncElementPropertiesHandler_Unused_Queries_dialog_message);
            } else {
                // The action works on its current selection, so it is given a single-element
                // selection holding the item before run is called.
                OpenSyncElementAction action = new OpenSyncElementAction();
                action.selectionChanged(new StructuredSelection(item));
                action.run();
            }
        }

        return null;
    }
}
