/*
 * Handles tasks dropped onto another task by adding task relations, either through a link-type
 * dialog or through the relations section of an open task editor. For a link drop, tasksDropped
 * reads the target's task data and asks which links to create. It then calls addRelations for the
 * forward link and, optionally, for back links from each dragged task. addRelations either stores
 * private links locally, or edits the relations attribute and schedules a submit job.
 */
package com.selvovo.internal.client.associations.ui;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.IRelationsConnectorUi;
import com.selvovo.client.associations.ui.TaskRelationsEditorPart;
import com.selvovo.client.associations.ui.actions.AddRelationAction;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.client.associations.LinkTypesSelectionDialog;
import com.selvovo.internal.client.associations.Messages;
import com.selvovo.internal.client.associations.TaskRelationDropAdapter;
import com.selvovo.internal.client.associations.core.PrivateLinksUtil;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TaskDropListener;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;

public class TaskRelationsDropListener extends TaskDropListener {

	@Override
	public void tasksDropped(TaskDropEvent event) {
		ITask task = event.getTarget();
		// if a task is dropped on itself it's a no-op
		if (event.getTasks().contains(task)) {
			return;
		}

		switch (event.getOperation()) {
		case LINK:

			try {
				TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(task);

				// Links are refused while the target has outgoing changes; the error dialog ends
				// the drop before any relation is added.
				if (task.getSynchronizationState().isOutgoing()) {
					MessageDialog
							.openError(
									WorkbenchUtil.getShell(),
									Messages.AddAssociationsJob_Error_Creating_Task_Links,
									Messages.TaskRelationsDropListener_cannot_create_links_from_task_list_outgoing_changes);
					return;
				}

				List<ITask> draggedTasks = new ArrayList<ITask>(event.getTasks());

				// task is the task that the link will be added to; draggedTasks are the tasks that will be linked to.
				LinkTypesSelectionDialog dialog = TaskRelationDropAdapter.createLinkTypesSelectionDialog(task,
						taskData, draggedTasks);
				// A null dialog ends the drop without any message.
				if (dialog == null) {
					return;
				}

				dialog.setMessage(Messages.LinkTypesSelectionDialog_What_type_of_task_links
						+ " " //$NON-NLS-1$
						+ NLS.bind(Messages.TaskRelationsDropListener_The_links_will_be_submitted_when_you_click_X,
								IDialogConstants.OK_LABEL));
				if (dialog.open() != Window.OK) {
					return;
				}

				// Forward and back links are separate choices. Dropping A and B on T with both
				// chosen adds links to A and B on T in one submit, then one link to T on each of A
				// and B: three submits in all.
				if (dialog.shouldCreateLink()) {
					addRelations(task, taskData, dialog.getRelationKind1(), draggedTasks);
				}

				if (dialog.shouldCreateBacklink()) {
					List<ITask> singleton = Collections.singletonList(task);
					for (ITask draggedTask : draggedTasks) {
						// Each dragged task's own task data is read, because the back link is
						// added to that task.
						TaskData taskData2 = TasktopCommonsUtil.getTaskDataManager().getTaskData(draggedTask);
						addRelations(draggedTask, taskData2, dialog.getRelationKind2(), singleton);
					}
				}
			} catch (CoreException e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, TasktopAssociationsUiPlugin.PLUGIN_ID, e
						.getMessage(), e));
			}

			break;
		// Relations are added through the relations part of the selected editor page. If the task
		// has no open editor, another page is selected, or the part is missing, the drop does
		// nothing.
		case DROP_ON_TASK_EDITOR:
			TaskEditor taskEditor = findTaskEditor(task);
			if (taskEditor != null) {
				IFormPage page = taskEditor.getSelectedPage();
				if (page instanceof AbstractTaskEditorPage) {
					AbstractTaskEditorPart part = ((AbstractTaskEditorPage) page)
							.getPart("com.selvovo.client.associations");
					if (part instanceof TaskRelationsEditorPart) {
						AbstractTaskRelationsPart relationsPart = ((TaskRelationsEditorPart) part)
								.getRelationsPart();
						if (relationsPart != null) {
							relationsPart.addRelations(new ArrayList<ITask>(event.getTasks()));
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Adds a relation of relationKind from srcTask to each target task. Except for private links,
	 * it then submits srcTask with the changed relations attribute; taskData is srcTask's task
	 * data.
	 */
	public void addRelations(ITask srcTask, TaskData taskData, String relationKind, List<ITask> targetTasks)
			throws CoreException {

		// Private links are stored locally for srcTask and saved once after the loop. The method
		// then returns without submitting anything.
		if (TaskRelationKind.fromString(relationKind) == TaskRelationKind.PRIVATE) {
			// use private links
			for (ITask task : targetTasks) {
				final String url;
				// A target with a null or empty URL gets a private URL instead.
				if (StringUtils.isEmpty(task.getUrl())) {
					url = PrivateLinksUtil.getPrivateUrl(task);
				} else {
					url = task.getUrl();
				}
				TaskRelation taskRelation = new TaskRelation(TaskRelationKind.PRIVATE, task.getConnectorKind(), url);
				PrivateLinksProvider.addRelation(srcTask, taskRelation);
			}
			PrivateLinksProvider.savePrivateLinks(srcTask);
			return;
		}

		TaskAttribute attribute = TaskAssociationsUtil.getRelationsAttribute(taskData);

		AbstractRepositoryConnectorUi connectorUi = TasksUi.getRepositoryConnectorUi(srcTask.getConnectorKind());
		// Connector UIs that supply custom relation providers add relations through them rather
		// than through the relations mapper.
		if (connectorUi instanceof IRelationsConnectorUi) {
			IRelationsConnectorUi relationsConnectorUi = (IRelationsConnectorUi) connectorUi;
			List<AbstractCustomRelationsProvider> relationsProviders = relationsConnectorUi
					.getRelationsProviders(taskData);

			for (Iterator<AbstractCustomRelationsProvider> iterator = relationsProviders.iterator(); iterator
					.hasNext();) {
				AbstractCustomRelationsProvider provider = iterator.next();
				// Each provider receives this task data before its enabled and can-add checks.
				// Providers failing either check are removed through the iterator, so only usable
				// providers receive the targets.
				provider.inputChanged(null, null, taskData);
				if (!provider.isEnabled() || !provider.canAddCustomRelation()) {
					iterator.remove();
				}
			}

			for (ITask task : targetTasks) {
				AddRelationAction.addCustomRelation(task.getUrl(), relationKind, relationsProviders);
			}
		} else {
			// The mapper is built from the attribute and srcTask, collects one relation per
			// target, and writes them back into the attribute once, before the submit.
			TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(attribute, srcTask);
			for (ITask task : targetTasks) {
				TaskRelation taskRelation = new TaskRelation(TaskRelationKind.fromString(relationKind),
						task.getConnectorKind(), task.getUrl());
				mapper.addRelation(taskRelation);
			}
			mapper.applyTo(attribute);
		}
		// now submit the task
		IRepositoryManager repositoryManager = TasktopCommonsUtil.getRepositoryManager();
		AbstractRepositoryConnector connector = repositoryManager.getRepositoryConnector(srcTask.getConnectorKind());
		TaskRepository taskRepository = repositoryManager.getRepository(srcTask.getConnectorKind(),
				srcTask.getRepositoryUrl());

		// In both paths the relations attribute is passed as the only changed attribute.
		SubmitJob submitJob = TasktopCommonsUtil.getTaskJobFactory().createSubmitTaskJob(connector, taskRepository,
				srcTask, taskData, Collections.singleton(attribute));
		submitJob.schedule();
	}

	/**
	 * Returns the first editor in the active window's active page whose input task equals task.
	 * Returns null when no window is active or no editor matches.
	 */
	public static TaskEditor findTaskEditor(ITask task) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			for (IEditorReference ref : page.getEditorReferences()) {
				// Passing false skips editors that have not been restored yet, so their tasks are
				// not found.
				IEditorPart editor = ref.getEditor(false);
				if (editor instanceof TaskEditor) {
					TaskEditor taskEditor = (TaskEditor) editor;
					if (task.equals(taskEditor.getTaskEditorInput().getTask())) {
						return taskEditor;
					}
				}
			}
			return null;
		}
		return null;
	}
}
