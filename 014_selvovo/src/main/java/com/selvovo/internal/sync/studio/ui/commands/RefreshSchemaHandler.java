/*
 * Base for the schema refresh commands, whose concrete handlers differ only in the local flag they
 * pass. It walks the current structured selection, refreshes each selected repository's schema
 * against the shared task sync model, and gathers failures. Each failure is logged and then named
 * in one error dialog, so one failing repository does not stop the rest.
 */
package com.selvovo.internal.sync.studio.ui.commands;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.SyncSchemaUiUtil;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Common implementation for refreshing a repositories schema either from the local schema repository or from the
 * connector.
 */
public abstract class RefreshSchemaHandler extends AbstractHandler {

	/**
	 * The local flag goes unchanged to SyncSchemaUiUtil.refreshSchema. Subclasses pass false or
	 * true from their own execute. The result is always null.
	 */
	public Object execute(ExecutionEvent event, boolean local) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);

		if (selection instanceof IStructuredSelection) {
			StringBuilder errors = new StringBuilder();
			// Each element is a repository or adapts to one (the mappings view's repository rows).
			for (Iterator<?> it = ((IStructuredSelection) selection).iterator(); it.hasNext();) {
				TaskRepository taskRepository = Adapters.adapt(it.next(), TaskRepository.class);
				try {
					SyncSchemaUiUtil.refreshSchema(taskRepository.getUrl(), local, SyncCore.getTaskSyncModel());
				} catch (CoreException ex) {
					// The full status is logged here, and the dialog shows only the repository
					// labels.
					TasktopStatusHandler.log(ex.getStatus());
					// The separator goes in before every label but the first, so failures on
					// repositories labelled A and B give the message "A, B".
					if (errors.toString().length() != 0) {
						errors.append(", ");
					}
					errors.append(taskRepository.getRepositoryLabel());
				}
			}
			// The dialog opens only if at least one refresh failed, once for the whole selection.
			if (errors.toString().length() != 0) {
				MessageDialog.openError(WorkbenchUtil.getShell(), Messages.RefreshSchemaHandler_Tasktop_sync,
						errors.toString());
			}
			return null;

		}
		// A selection that is not structured is ignored.
		return null;
	}
}
