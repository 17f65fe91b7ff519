/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi (not served): the UI side of a
 * connector: its repository settings page, query and new-task wizards, search page, task kind labels and legend.
 */
package org.eclipse.mylyn.tasks.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskComment;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentModel;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskSearchPage;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;

public abstract class AbstractRepositoryConnectorUi {

	public abstract String getConnectorKind();

	public abstract ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository);

	/** The wizard that edits (or, for a null query, creates) a query; none by default. */
	public IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit) {
		return null;
	}

	/** The wizard that creates a task; the plain new-task wizard by default. */
	public IWizard getNewTaskWizard(TaskRepository taskRepository, ITaskMapping selection) {
		return new NewTaskWizard(taskRepository, selection);
	}

	/** The wizard that creates a subtask of the task; none by default. */
	public IWizard getNewSubTaskWizard(TaskRepository taskRepository, ITask selectedTask) {
		return null;
	}

	public boolean hasSearchPage() {
		return false;
	}

	public ITaskSearchPage getSearchPage(TaskRepository repository, IStructuredSelection selection) {
		return null;
	}

	public IWizardPage getTaskAttachmentPage(TaskAttachmentModel model) {
		return null;
	}

	public String getTaskKindLabel(ITask task) {
		return "Task"; //$NON-NLS-1$
	}

	/** The task's icon; the plain task icon by default. */
	public ImageDescriptor getImageDescriptor(ITask task) {
		return TasksUiImages.TASK;
	}

	public ImageDescriptor getTaskKindOverlay(ITask task) {
		return null;
	}

	/** The task's priority image, as the tasks UI gives it. */
	public ImageDescriptor getTaskPriorityOverlay(ITask task) {
		return TasksUiInternal.getPriorityImage(task);
	}

	public List<LegendElement> getLegendElements() {
		return Collections.emptyList();
	}

	public String getTaskEditorId(ITask repositoryTask) {
		return TaskEditor.ID_EDITOR;
	}

	public boolean hasStrictSubtaskHierarchy() {
		return false;
	}

	/** The text of a reply quoting the comment (or the task's description when no comment is given). */
	public String getReplyText(TaskRepository taskRepository, ITask task, ITaskComment taskComment,
			boolean includeTask) {
		if (taskComment == null) {
			return includeTask ? "In reply to description of " + task.getTaskKey() + ":" : "In reply to description:"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return includeTask ? "In reply to " + task.getTaskKey() + " comment #" + taskComment.getNumber() + ":" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				: "In reply to comment #" + taskComment.getNumber() + ":"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IHyperlink[] findHyperlinks(TaskRepository repository, ITask task, String text, int index, int textOffset) {
		return null;
	}
}
