/*
 * Opens whichever OSLC tree node is selected. The action looks only at the first element of the
 * current structured selection and dispatches on its wrapper type. A repository node opens the
 * repository edit wizard, a query node is refreshed and opened in the task list, and the root node
 * runs a new OpenOslcAdapterPropertiesAction.
 */
package com.selvovo.internal.server.oslc.adapter.ui.actions;

import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRepositoryQueryWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRepositoryWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class OpenOSLCElementAction extends BaseSelectionListenerAction {
    public OpenOSLCElementAction() {
        super(Messages.OpenSyncElementAction_Open);
    }

    @Override
    public void run() {
        IStructuredSelection structuredSelection = super.getStructuredSelection();
        if (structuredSelection instanceof IStructuredSelection) {
            // An empty selection gives a null first element, and any other element type falls
            // through every branch, so nothing happens.
            Object item = structuredSelection.getFirstElement();
            if (item instanceof OslcRepositoryWrapper) {
                TaskRepository repository = ((OslcRepositoryWrapper) item).getTaskRepository();
                TasksUiUtil.openEditRepositoryWizard(repository);
            } else if (item instanceof OslcRepositoryQueryWrapper) {
                TasksUiInternal.refreshAndOpenTaskListElement(((OslcRepositoryQueryWrapper) item).getQuery());
            } else if (item instanceof OslcRootWrapper) {
                new OpenOslcAdapterPropertiesAction().run();
            }
        }
    }

}
