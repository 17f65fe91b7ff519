/*
 * Opens the repository connector's query wizard and, after the modal dialog closes, refreshes a
 * combo viewer and selects the query the wizard added. run shows an information message instead
 * when no repository is set. openNewQueryPage registers a task list listener that records an added
 * RepositoryQuery and opens a blocking dialog. It returns what the listener recorded and removes
 * the listener in a finally block.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.query;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.Messages;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles request for a new query.
 */
public class CreateQueryHandler {
	private final TaskRepository taskRepository;
	private final ComboViewer viewer;

	public CreateQueryHandler(ComboViewer viewer, TaskRepository taskRepository) {
		this.viewer = viewer;
		this.taskRepository = taskRepository;
	}

	public void run(Shell shell) {
		if (taskRepository != null) {
			RepositoryQuery newQuery = openNewQueryPage(taskRepository);
			// newQuery is null when the wizard added no query, the workbench shell was
			// unavailable, or an exception was logged. Refreshing first lets the viewer's items
			// include the new query before setSelection looks for it.
			if (newQuery != null && viewer != null) {
				viewer.refresh();
				viewer.setSelection(new StructuredSelection(newQuery));
			}
		} else {
			MessageDialog.openInformation(shell, Messages.MappingRepositoryPart_Tasktop_Sync,
					Messages.MappingRepositoryPart_Please_create_repository_first);
		}
	}

	protected RepositoryQuery openNewQueryPage(TaskRepository taskRepository) {
		AbstractRepositoryConnectorUi connectorUi = TasksUiPlugin.getConnectorUi(taskRepository.getConnectorKind());

		IWizard wizard = connectorUi.getQueryWizard(taskRepository, null);
		// Forces Back and Next buttons to appear even when the wizard has only one page.
		if (wizard instanceof Wizard) {
			((Wizard) wizard).setForcePreviousAndNextButtons(true);
		}

		ITaskListChangeListener listener = null;
		try {
			// A one-element array lets the anonymous listener store its result, since captured
			// locals must be effectively final.
			final RepositoryQuery[] newQuery = new RepositoryQuery[1];
			listener = new ITaskListChangeListener() {
				public void containersChanged(Set<TaskContainerDelta> containers) {
					// Only the first delta from the set's iterator is inspected; other deltas in
					// the same notification are ignored.
					if (containers.size() > 0) {
						TaskContainerDelta delta = containers.iterator().next();
						if (delta.getKind() == TaskContainerDelta.Kind.ADDED
								&& delta.getElement() instanceof RepositoryQuery) {
							newQuery[0] = (RepositoryQuery) delta.getElement();
						}
					}
				}
			};
			// Registered before the dialog opens so that a query added when the wizard finishes is
			// seen.
			TasksUiPlugin.getTaskList().addChangeListener(listener);

			Shell shell = WorkbenchUtil.getShell();
			if (shell != null && !shell.isDisposed()) {
				WizardDialog dialog = new WizardDialog(shell, wizard);
				dialog.create();
				// With blocking on, open() returns only after the dialog closes, so newQuery[0] is
				// read after the wizard has run.
				dialog.setBlockOnOpen(true);
				dialog.open();
				return newQuery[0];
			}
		} catch (Exception ex) {
			// Failures are logged rather than rethrown, and the method falls through to return
			// null.
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex));
		} finally {
			// The finally block unregisters the listener on every path, including the early
			// return.
			if (listener != null) {
				TasksUiPlugin.getTaskList().removeChangeListener(listener);
			}
		}
		return null;
	}

}
