/*
 * Command handler that acts only when the first selected element is an OslcRepositoryWrapper: it
 * then opens SelectOrCreateQueryWizard for that wrapper's task repository in a wizard dialog on
 * the active shell. Any other selection does nothing. A RuntimeException while the dialog is built
 * or open is logged as an error status under the plug-in id instead of being thrown. execute
 * always returns null.
 */
package com.selvovo.internal.server.oslc.adapter.ui.commands;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRepositoryWrapper;
import com.selvovo.internal.server.oslc.adapter.ui.wizards.SelectOrCreateQueryWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Enables a query of the selected OSLC repository for OSLC linking: opens the wizard that selects an existing query
 * or creates one.
 */
public class AddQueryHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        // Only the first element is checked; when several rows are selected, the others are
        // ignored.
        if (selection instanceof IStructuredSelection
                && ((IStructuredSelection) selection).getFirstElement() instanceof OslcRepositoryWrapper) {
            OslcRepositoryWrapper repository = (OslcRepositoryWrapper) ((IStructuredSelection) selection)
                    .getFirstElement();
            try {
                new WizardDialog(HandlerUtil.getActiveShell(event), new SelectOrCreateQueryWizard(
                        repository.getTaskRepository())).open();
            } catch (RuntimeException e) {
                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.server.oslc.adapter.ui",
                        Messages.AddQueryHandler_problem_adding_query, e));
            }
        }
        return null;
    }

}
