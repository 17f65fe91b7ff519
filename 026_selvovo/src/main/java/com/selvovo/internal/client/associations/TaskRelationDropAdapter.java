/*
 * Turns drops onto a task's relations viewer into new relations on the given part. The JFace
 * adapter calls validateDrop while a drag moves over the viewer, and it records in localTransfer
 * whether the data is a local selection or a URL. performDrop reads that flag to collect the
 * dragged ITask objects, or to take the dropped string as a web reference. Tasks go through
 * addRelations, which asks for link kinds with the dialog from createLinkTypesSelectionDialog, may
 * add a backlink, adds the relations through AddRelationAction, and reports failures by logging
 * and by a warning shown later on the UI thread. A valid web reference becomes a LINK relation
 * only if addRelations did not abort.
 */
package com.selvovo.internal.client.associations;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.actions.AddRelationAction;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.util.TasktopWebUtil;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.ui.TasktopAssociationsUiPlugin;
import com.selvovo.internal.client.associations.ui.submit.AssociationsSubmitter;
import com.selvovo.internal.client.associations.util.TasktopAssociationsUiUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * A relation view edits Task relations. Specifically, dropping a task onto this view will give
 * allow options for editing a relationship. 
 * 
 */
@SuppressWarnings("restriction")
public class TaskRelationDropAdapter extends ViewerDropAdapter {

	/**
	 * Receives every relation this adapter creates and supplies the custom relation content
	 * providers passed to AddRelationAction.
	 */
	private final AbstractTaskRelationsPart part;
	/**
	 * The task whose relations are being edited; its task data feeds the dialog, and it owns any
	 * backlink that is added.
	 */
	private final ITask task;
	/**
	 * Set by validateDrop: true for a local selection transfer and false for a URL transfer;
	 * performDrop relies on it matching the current drop.
	 */
	private boolean localTransfer;

	/**
	 * @param part
	 *            the part that will receive any new relations created by the dnd action.
	 */
	public TaskRelationDropAdapter(Viewer viewer, AbstractTaskRelationsPart part, ITask task) {
		super(viewer);
		this.part = part;
		this.task = task;
		// Turns on the viewer's drop feedback while a drag passes over its items.
		setFeedbackEnabled(true);
	}

	@Override
	public void dragOver(DropTargetEvent event) {
		// When the pressed modifiers select no operation but the source allows linking, the drop
		// becomes a link before the superclass computes feedback, so a plain drag is accepted as a
		// link.
		if (event.detail == DND.DROP_NONE && (event.operations & DND.DROP_LINK) == DND.DROP_LINK) {
			event.detail = DND.DROP_LINK; // Default to "link".
		}
		super.dragOver(event);
	}

	/**
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
	 */
	@Override
	public boolean performDrop(Object data) {

		// Stays empty for URL drops; addRelations then skips the dialog, adds nothing and returns
		// true, so the web reference can still be handled.
		List<ITask> tasksToMove = new ArrayList<ITask>();
		String webReference = null;
		if (localTransfer) {
			// The selection comes from the shared LocalSelectionTransfer rather than from data;
			// only ITask elements are kept and any other elements are ignored.
			ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection seq = (IStructuredSelection) selection;
				for (Iterator<?> it = seq.iterator(); it.hasNext();) {
					Object item = it.next();
					if (item instanceof ITask) {
						tasksToMove.add((ITask) item);
					}
				}
			}
		} else if (data instanceof String) {
			// The string from a URL transfer is not checked yet; it is validated only after
			// addRelations succeeds.
			webReference = (String) data;
		}

		// Called even when the list is empty, so a pure URL drop still passes through here and
		// reaches the link step below.
		boolean notAborted = addRelations(tasksToMove);

		if (!notAborted) {
			// Nothing more to do.
			return false;
		}

		// webReference is null for local drops; an invalid URL string is ignored, but the drop
		// still returns true.
		if (webReference != null && TasktopWebUtil.isValidUrl(webReference)) {
			// Create the relation.
			TaskRelation newRelation = new TaskRelation(TaskRelationKind.LINK, "web", webReference);
			// The new relation is added to the part and then handed to update so the part reflects
			// it.
			part.addRelation(newRelation);
			part.update(newRelation);
		}

		return true;
	}

	/**
	 * @return false if process was aborted
	 */
	@SuppressWarnings("deprecation")
	public boolean addRelations(List<ITask> tasksToMove) {
		// These flags pick the leading error text: a missing URL comes before a local task, which
		// comes before the generic unsupported-kind message.
		boolean localTasks = false;
		boolean noUrlForTask = false;
		List<ITask> failedTasks = new ArrayList<ITask>();

		// Only kept when the list is empty, and in that case no relation is added with it.
		String relationKind = TaskRelationKind.DEPENDENCY.toString();
		// If 1 or more tasks are being added, ask for the forward link type, and ask for a backlink.
		if (tasksToMove.size() > 0) {
			try {
				// The target task's data is needed by the dialog, and also for its connector kind
				// when a remote backlink is submitted.
				TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(task);

				LinkTypesSelectionDialog dialog = createLinkTypesSelectionDialog(task, taskData, tasksToMove);
				// A null dialog means validation failed and the user has already seen an error;
				// returning false makes performDrop report the drop as not done.
				if (dialog == null) {
					return false;
				}
				if (dialog.open() != Window.OK) {
					return false;
				}

				// The first relation kind from the dialog is the forward kind applied to every
				// dropped task below.
				relationKind = dialog.getRelationKind1();
				if (dialog.shouldCreateBacklink()) {
					// Only the first task is used; createLinkTypesSelectionDialog hides the
					// backlink option for drags of several tasks.
					ITask relatedTask = tasksToMove.get(0);
					// For a local or email target task the backlink is stored as a private link;
					// otherwise it is submitted through the associations submitter with the second
					// relation kind.
					if (LinkTypesSelectionDialog.isLocalOrEmailTask(task)) {
						PrivateLinksProvider.addBacklink(task, relatedTask, task.getConnectorKind());
					} else {
						AssociationsSubmitter submitter = TasktopAssociationsUiPlugin.getDefault()
								.getAssociationsSubmitter();
						submitter.addAssociation(task, dialog.getRelationKind2(), taskData.getConnectorKind(),
								relatedTask, task);
					}
				}
			} catch (CoreException e) {
				// A failure to read task data or to add the backlink is logged and aborts the
				// whole drop before any forward relation is added.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.core",
						e.getMessage(), e));
				return false;
			}
		}

		// Keep track of errors.
		MultiStatus status = new MultiStatus("com.selvovo.client.associations.ui", 0,
				Messages.TaskRelationDropAdapter_Problem_adding_association, new Exception());

		String errorMessage;
		String tasksMessage;

		// A single task goes through the addRelation overload that takes the ITask itself; zero or
		// several tasks are each added by URL, after local tasks and tasks without a valid URL are
		// filtered out.
		if (tasksToMove.size() != 1) {
			for (ITask t : tasksToMove) {
				if (t instanceof LocalTask) {
					// Each rejected task is recorded both in failedTasks and in status, so it
					// appears in the user message and in the log.
					failedTasks.add(t);
					status.add(new Status(IStatus.ERROR, "com.selvovo.client.associations.ui",
							Messages.TaskRelationDropAdapter_Unable_to_add_from_local));
					localTasks = true;
					continue;
				}
				if (!TasktopWebUtil.isValidUrl(t.getUrl())) {
					status.add(new Status(IStatus.ERROR, "com.selvovo.client.associations.ui", NLS.bind(
							Messages.TaskRelationDropAdapter_Unable_to_add_since_X_has_no_valid_url, t)));
					failedTasks.add(t);
					noUrlForTask = true;
					continue;
				}
				// A failed add is collected in status instead of stopping the loop, so the
				// remaining tasks are still tried.
				IStatus addRelation = AddRelationAction.addRelation(part, part, t.getUrl(), relationKind,
						part.getCustomRelationsContentProviders(), false);
				if (!addRelation.isOK()) {
					status.add(addRelation);
					failedTasks.add(t);
				}
			}
		} else {
			// The single-task path has no local-task or URL check here; it passes the part's own
			// task and the dropped task object.
			IStatus addRelation = AddRelationAction.addRelation(part, part, part.getTask(), tasksToMove.get(0),
					relationKind, part.getCustomRelationsContentProviders(), false);
			if (!addRelation.isOK()) {
				status.add(addRelation);
				failedTasks.add(tasksToMove.get(0));
			}
		}

		// Any entry in failedTasks sets at least the last branch, so errorMessage is not null
		// whenever tasks failed.
		errorMessage = null;
		if (noUrlForTask) {
			errorMessage = Messages.TaskReplationDropAdapter_Tasks_with_no_url_cannot_be_added;
		} else if (localTasks) {
			errorMessage = Messages.TaskReplationDropAdapter_Local_tasks_cannot_be_added;
		} else if (failedTasks.size() > 0) {
			errorMessage = NLS.bind(
					Messages.TaskRelationDropAdapter_X_associations_are_not_supported_for_selected_tasks, relationKind);
		}
		tasksMessage = "";//$NON-NLS-1$
		if (failedTasks.size() > 0) {
			// Up to five failures list each summary on its own line; from six on only the count is
			// given, e.g. 7 failures produce a message with 7 and the reason.
			if (failedTasks.size() <= 5) {
				for (ITask t : failedTasks) {
					tasksMessage += t.getSummary() + "\n"; //$NON-NLS-1$
				}
				errorMessage = NLS.bind(Messages.TaskReplationDropAdapter_X_following_tasks_not_added_Y, errorMessage,
						tasksMessage);
			} else {
				errorMessage = NLS.bind(Messages.TaskReplationDropAdapter_X_tasks_not_added_Y, failedTasks.size(),
						errorMessage);
			}
		}

		// Update the status after calling add relation.
		if (!status.isOK()) {
			// MultiStatus.isOK is false as soon as any child has error severity, so the log entry
			// appears only when something failed.
			StatusHandler.log(status);
		}

		// Report any error message.
		if (errorMessage != null) {
			final String finalErrorMessage = errorMessage;
			// The warning is posted with asyncExec, so the drop handler returns before the modal
			// dialog opens; the message is copied into a final local for the anonymous Runnable.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					MessageDialog.openWarning(WorkbenchUtil.getShell(),
							Messages.TaskReplationDropAdapter_Tasktop, finalErrorMessage);
				}
			});
		}

		// Returns true even when some relations failed; false is used only for a cancelled dialog
		// or a failed setup step.
		return true;
	}

	/**
	 * Builds and configures the link-type dialog without opening it, or returns null after showing
	 * an error. The list must not be empty, because its first element is read before anything
	 * else.
	 */
	public static LinkTypesSelectionDialog createLinkTypesSelectionDialog(ITask task, TaskData taskData,
			List<ITask> tasksToMove) throws CoreException {
		ITask relatedTask = tasksToMove.get(0);
		LinkTypesSelectionDialog dialog;
		// One task supplies both task data sets so a backlink can be offered; several tasks get
		// null related data and a label such as "3 tasks" for a list of three.
		if (tasksToMove.size() == 1) {
			TaskData relatedTaskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(relatedTask);
			dialog = new LinkTypesSelectionDialog(WorkbenchUtil.getShell(), task, relatedTask, taskData, relatedTaskData);
			// Only offer a backlink if the related task has no outgoing changes and is not a planning task.
			dialog.setShowCreateBacklink(!relatedTask.getSynchronizationState().isOutgoing()
					&& !relatedTask.getConnectorKind().equals("com.selvovo.planning.commons.connector"));
			dialog.setCreateBacklink(false); // Don't create backlink by default.
		} else {
			dialog = new LinkTypesSelectionDialog(WorkbenchUtil.getShell(), task, null, taskData, null);
			dialog.setShowCreateBacklink(false); // No backlink for multi-task drags.
			dialog.setTask2Name(NLS.bind("{0} tasks", tasksToMove.size())); //$NON-NLS-1$
		}
		// The forward link is always created; only the backlink is optional.
		dialog.setCanDisableForwardLink(false); // Don't allow the user to disable the forward link.

		// Restrict to private links when a task has no url.
		if (tasksToMove.size() == 1
				&& (StringUtils.isEmpty(tasksToMove.get(0).getUrl()) || StringUtils.isEmpty(task.getUrl()))) {
			// For one dropped task, an empty URL on either side limits the choices to private
			// kinds; combo1 can be null, so it is checked first.
			if (dialog.getCombo1() != null) {
				dialog.getCombo1().setShowPrivateOnly(true);
			}
			dialog.getCombo2().setShowPrivateOnly(true);
		} else {
			// For several tasks only the second combo is restricted, and only when the target task
			// has no URL; the dropped tasks' URLs are not looked at here.
			dialog.getCombo2().setShowPrivateOnly(StringUtils.isEmpty(task.getUrl()));
		}

		// Verify that the association type can be created.
		if (!dialog.validateSettings()) {
			// The error is shown here, so callers only need to treat null as an abort.
			TasktopAssociationsUiUtil.displayLinksNotSupportedErrorMessage(task, relatedTask);
			return null;
		}
		return dialog;
	}

	private AbstractTask createTaskFromUrl(String data) {
		if (!data.startsWith("http://") && !data.startsWith("https://")) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
		String[] urlTransfer = data.split("\n"); //$NON-NLS-1$
		if (urlTransfer.length > 0) {
			String url = urlTransfer[0];
			AbstractRepositoryConnector connector = TasksUiPlugin.getRepositoryManager()
					.getConnectorForRepositoryTaskUrl(url);
			if (connector != null) {
				String repositoryUrl = connector.getRepositoryUrlFromTaskUrl(url);
				String taskId = connector.getTaskIdFromTaskUrl(url);
				AbstractTask task = TasksUiInternal.getTask(repositoryUrl, taskId, url);
				if (task != null) {
					return task;
				} else if (repositoryUrl != null && taskId != null) {
					TasksUiInternal.openRepositoryTask(connector.getConnectorKind(), repositoryUrl, taskId);
				}
			}
		}
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int,
	 *      org.eclipse.swt.dnd.TransferData)
	 */
	@Override
	public boolean validateDrop(Object targetObject, int operation, TransferData transferType) {
		// Reset on every call, so a URL drag that follows a local drag is not taken for a local
		// selection.
		localTransfer = false;
		// The local selection type is tested first, so it is chosen when a drag offers both types.
		if (LocalSelectionTransfer.getTransfer().isSupportedType(transferType)) {
			localTransfer = true;
			return true;
		} else if (URLTransfer.getInstance().isSupportedType(transferType)) {
			return true;
		}
		return false;
	}
}
