/*
 * Wizard that creates a new child item under an existing parent task, using a single page that
 * chooses the child's kind. The constructor asserts checkParentTask (the connector has a task data
 * handler, the parent's task data can be loaded, and the parent's repository is registered), and
 * performFinish repeats that check. getInitializationData turns the page's choice plus values read
 * from the parent's task data into the new task's starting attributes.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;
import com.selvovo.internal.hp.qc.ui.QCUiPlugin;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbench;

public class QCNewSubTaskWizard extends NewTaskWizard {

	private final ITask parentTask;
	private NewQCItemPage newItemPage;

	public QCNewSubTaskWizard(TaskRepository taskRepository, ITask parentTask) {
		super(taskRepository, null);
		this.parentTask = parentTask;
		// Assert.isLegal throws IllegalArgumentException when any parent check fails, so the
		// wizard is never built for an unusable parent.
		Assert.isLegal(checkParentTask());
		setWindowTitle(NLS.bind(Messages.QCNewTaskWizard_New_X_Entity, QCUtil.getServerNameFromRepositoryVersion(taskRepository)));
		setDefaultPageImageDescriptor(QCImages.HP_WIZBAN);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Nothing to do here. The task repository is provided in the constructor.
	}

	@Override
	public void addPages() {
		newItemPage = createNewQCItemPage();
		addPage(newItemPage);
	}

	protected NewQCItemPage createNewQCItemPage() {
		NewQCItemPage newItemPage = new NewQCItemPage(getTaskRepository(), null, parentTask);
		// The page is told not to show the requirement folder list.
		newItemPage.setDisplayRequirementFolderList(false);
		return newItemPage;
	}

	@Override
	protected ITaskMapping getInitializationData() {
		// Relies on addPages having run, since newItemPage is only set there.
		QCTaskKind taskKind = newItemPage.getTaskKind();
		String requirementKind = newItemPage.getRequirementKind();
		TaskInitializationData mapping = new TaskInitializationData();
		mapping.setTaskKind(taskKind.getQcTaskKind());
		mapping.setAttribute("requirementKind", requirementKind);

		String workspaceFieldId = QCField.getWorkspaceFieldId(newItemPage.getTaskKind());
		// Only for Agile Manager repositories and kinds with a workspace field, the parent's
		// workspace value is copied when the parent has one.
		if (QCUtil.isAgileManager(getTaskRepository()) && workspaceFieldId != null) {
			String parentTaskWorkspace = getParentTaskWorkspace();
			if (parentTaskWorkspace != null) {
				mapping.setAttribute(workspaceFieldId, parentTaskWorkspace);
			}
		}

		// Requirement children get the parent's id and summary as father fields; tasks get the
		// parent's RBI_ID; any other kind makes Assert.isTrue throw an AssertionFailedException.
		switch (taskKind) {
		case REQUIREMENT: // requirement
			mapping.setAttribute("RQ_FATHER_ID", parentTask.getTaskId());
			mapping.setAttribute("RQ_FATHER_NAME", parentTask.getSummary());
			break;
		case TASK:
			mapping.setAttribute("TSK_RELEASE_BACKLOG_ITEM_ID", getRbiId());
			break;
		default:
			Assert.isTrue(false, NLS.bind("Unexpected sub-task kind: {0}", taskKind));
		}

		return mapping;
	}

	private String getParentTaskWorkspace() {
		TaskData taskData = getTaskData(parentTask);
		// The workspace field id comes from the parent's kind, which can differ from the child's.
		TaskAttribute workspaceAttribute = taskData.getRoot().getAttribute(
				QCField.getWorkspaceFieldId(QCUtil.getTaskKind(parentTask)));
		if (workspaceAttribute != null) {
			return workspaceAttribute.getValue();
		}
		return null;
	}

	@Override
	public boolean performFinish() {
		// The parent is checked again at finish, and finishing is refused if it no longer passes.
		if (!checkParentTask()) {
			return false;
		}
		return super.performFinish();
	}

	private boolean checkParentTask() {
		// Checks run in order and stop at the first failure; only missing parent task data shows a
		// warning, the other failures return false silently.
		if (!checkTaskDataHandlerExists()) {
			return false;
		}
		if (!checkParentTaskExists()) {
			return false;
		}
		if (!checkTaskRepositoryExists()) {
			return false;
		}

		return true;
	}

	private boolean checkTaskDataHandlerExists() {
		AbstractRepositoryConnector connector = TasksUi.getRepositoryManager().getRepositoryConnector(
				parentTask.getConnectorKind());
		if (connector.getTaskDataHandler() == null) {

			return false;
		}
		return true;
	}

	private boolean checkParentTaskExists() {
		TaskData parentTaskData = getTaskData(parentTask);
		if (parentTaskData == null) {
			QCUiPlugin.displayWarning(
					Messages.QCNewSubRequirementWizard_Unable_to_create_sub_task,
					NLS.bind(Messages.QCNewSubRequirementWizard_Could_not_retrieve_task_data_for_parent,
							parentTask.getUrl()));
			return false;
		}
		return true;
	}

	private boolean checkTaskRepositoryExists() {
		String repositoryUrl = parentTask.getRepositoryUrl();
		// The repository is looked up under the fixed "com.selvovo.hp.qc" kind at the parent's
		// URL.
		TaskRepository parentRepo = TasksUi.getRepositoryManager().getRepository("com.selvovo.hp.qc",
				repositoryUrl);
		if (parentRepo == null) {
			return false;
		}
		return true;
	}

	/**
	 * On CoreException the error is logged and null is returned; the logged message always names
	 * the parent task's URL, whatever task is passed.
	 */
	protected TaskData getTaskData(ITask task) {
		TaskData parentTaskData = null;
		try {
			parentTaskData = TasksUi.getTaskDataManager().getTaskData(task);
		} catch (CoreException e) {
			QCUiPlugin.logError(NLS.bind(
					Messages.QCNewSubRequirementWizard_Could_not_retrieve_task_data_for_parent,
					parentTask.getUrl()), e);
			return null;
		}
		return parentTaskData;
	}

	private String getRbiId() {
		TaskData parentTaskData = getTaskData(parentTask);

		TaskAttribute rbiIdAttribute = parentTaskData.getRoot().getAttribute("RBI_ID");
		// A missing RBI_ID is logged and null is returned, so TSK_RELEASE_BACKLOG_ITEM_ID is then
		// set to null.
		if (rbiIdAttribute == null) {
			QCUiPlugin.logError(NLS
					.bind(Messages.QCNewSubRequirementWizard_Could_not_retrieve_release_backlog_item_id_for_parent,
							parentTask.getUrl()));
			return null;
		}
		return rbiIdAttribute.getValue();
	}

}
