/*
 * Runs a server action chosen by the command's "operation" parameter, but only when the first
 * selected element is a SyncModelWrapper. Each accepted call creates a fresh action and runs it at
 * once. An unknown or absent operation, or any other selection, does nothing, and the handler
 * always returns null.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.internal.sync.studio.ui.actions.PauseServerAction;
import com.selvovo.internal.sync.studio.ui.actions.RestartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StartServerAction;
import com.selvovo.internal.sync.studio.ui.actions.StopServerAction;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class ManageSyncServerHandler extends AbstractHandler {

    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection selection = HandlerUtil.getCurrentSelection(event);

        // May be null when the parameter is not supplied. The equals calls are made on the string
        // literals, so a null value simply matches no branch.
        String operation = event.getParameter("operation");

        if (selection instanceof IStructuredSelection) {
            Object item = ((IStructuredSelection) selection).getFirstElement();
            if (item instanceof SyncModelWrapper) {
                if ("restart".equals(operation)) {
                    new RestartServerAction().run();
                } else if ("start".equals(operation)) {
                    new StartServerAction().run();
                } else if ("stop".equals(operation)) {
                    new StopServerAction().run();
                } else if ("pause".equals(operation)) {
                    new PauseServerAction().run();
                }
                else if ("resume".equals(operation)) {
                    new PauseServerAction().run();
                }
            }
        }

        return null;
    }
}
