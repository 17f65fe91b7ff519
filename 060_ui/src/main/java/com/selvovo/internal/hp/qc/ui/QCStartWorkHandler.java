/*
 * Handles a "start work" command on one task. It stops if the task has local changes not yet
 * submitted, and it asks the user to confirm unless they chose not to be asked again. It then
 * assigns the task to the repository's user and moves its status from new to in progress.
 * setAssignee and setStatus add to one shared set of changed attributes, and a submit job is
 * scheduled only when that set is non-empty. The submit runs as a background job, so activating
 * the task at the end does not wait for it.
 */
package com.selvovo.internal.hp.qc.ui;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCFieldList;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.commands.AbstractTaskHandler;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.osgi.util.NLS;

public class QCStartWorkHandler extends AbstractTaskHandler {

	/**
	 * Logical status names; setStatus looks them up in the status field list to get this
	 * repository's keys, and only these two statuses are ever involved.
	 */
	private static final String STATUS_NEW = "hp.apm.release-backlog-item-status.new"; //$NON-NLS-1$
	private static final String STATUS_IN_PROGRESS = "hp.apm.release-backlog-item-status.in-progress"; //$NON-NLS-1$

	/**
	 * Preference key; when it is true, checkUserConfirms returns true without showing the dialog.
	 */
	private static final String START_WORK_DO_NOT_PROMPT = "start.work.do.not.prompt"; //$NON-NLS-1$

	public QCStartWorkHandler() {
		super();
		singleTask = true;
	}

	@Override
	protected void execute(ExecutionEvent event, ITask task) throws ExecutionException {
		// ensure that the task has no outgoing changes
		if (checkTaskIsOutgoing(task)) {
			return;
		}
		// A declined or cancelled dialog returns here, so the task data is not changed and the
		// task is not activated.
		if (!checkUserConfirms(Messages.QCStartTaskHandler_title, Messages.QCStartTaskHandler_message)) {
			return;
		}

		TaskData taskData = null;
		try {
			taskData = getTaskData(task);
		} catch (Exception e) {
			// Any failure while reading task data is rethrown wrapped, so no attribute is changed
			// and nothing is submitted or activated.
			throw new ExecutionException("Error retrieving TaskData.", e);
		}

		// Fails with an assertion error if the task data manager returned null rather than
		// throwing.
		Assert.isNotNull(taskData);

		// Both setters add only the attributes they actually modified; the set keeps an attribute
		// from being listed twice.
		Set<TaskAttribute> changedAttributes = new HashSet<TaskAttribute>();
		setAssignee(taskData, changedAttributes);
		setStatus(taskData, changedAttributes);
		// Example: restarting work on an in-progress task already assigned to this user leaves the
		// set empty, so no submit is made and the task is only activated.
		if (changedAttributes.size() > 0) {
			scheduleSubmit(task, taskData, changedAttributes, getTaskRepository(taskData));
		}

		// activate the task
		if (!TasksUi.getTaskActivityManager().isActive(task)) {
			TasksUi.getTaskActivityManager().activateTask(task);
		}
	}

	/**
	 * Replaces the assignee value with the repository's user name when they differ; nothing
	 * changes if the task has no mapped assignee attribute or the repository user name is null or
	 * empty.
	 */
	protected void setAssignee(TaskData taskData, Set<TaskAttribute> changedAttributes) {
		TaskAttribute attribute = taskData.getRoot().getMappedAttribute(TaskAttribute.USER_ASSIGNED);
		String currentUser = getTaskRepository(taskData).getUserName();
		// Example: assignee "alice" and repository user "bob" gives value "bob" and the attribute
		// is recorded; if both are "bob" nothing is recorded.
		if (attribute != null && !StringUtils.isEmpty(currentUser) && !attribute.getValue().equals(currentUser)) {
			attribute.setValue(currentUser);
			changedAttributes.add(attribute);
		}
	}

	/**
	 * Only the transition from "new" to "in progress" is made; every other status is left as it
	 * is. Returns without change if no configuration is available yet, or if it lacks the
	 * RBI_STATUS field or its list.
	 */
	protected void setStatus(TaskData taskData, Set<TaskAttribute> changedAttributes) {
		QCRepositoryConfiguration config = QCUtil.getRepositoryConfiguration(getTaskRepository(taskData));
		if (config == null) {
			return;
		}

		QCField statusField = config.getField(QCConstants.QCTaskKind.BACKLOG_ITEM, "RBI_STATUS"); //$NON-NLS-1$

		if (statusField == null) {
			return;
		}

		QCFieldList fieldList = config.getFieldList(QCConstants.QCTaskKind.BACKLOG_ITEM, statusField);
		if (fieldList == null) {
			return;
		}

		// Both logical names must resolve to keys in the list; if either is missing, the status is
		// left as it is.
		String like = fieldList.getKeyForLogicalName(STATUS_IN_PROGRESS);
		String keyForLogicalName = fieldList.getKeyForLogicalName(STATUS_NEW);
		TaskAttribute attribute = taskData.getRoot().getMappedAttribute(TaskAttribute.STATUS);
		if (attribute != null && like != null && keyForLogicalName != null) {
			// The attribute holds the option value, not the key, so the value mapped to the "new"
			// key is compared and replaced by the value mapped to the "in progress" key.
			if (attribute.getValue().equals(attribute.getOption(keyForLogicalName))) {
				attribute.setValue(attribute.getOption(like));
				changedAttributes.add(attribute);
			}
		}
	}

	/**
	 * Returns true after showing a warning when the task has outgoing changes, so execute exits
	 * before it writes to the task data.
	 */
	protected boolean checkTaskIsOutgoing(ITask task) {
		if (task.getSynchronizationState().isOutgoing()) {
			MessageDialog.openWarning(

					WorkbenchUtil.getShell(),
					Messages.QCStartTaskHandler_StartWork,
					NLS.bind(Messages.QCStartWorkHandler_clear_or_submit_outgoings, Messages.QCStartTaskHandler_StartWork)

			);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Prompts the user unless prompting has been turned off.
	 * @return <code>true</code> if the user answered "yes" or prompting is turned off, or <code>false</code> otherwise.
	 */
	protected boolean checkUserConfirms(String title, String message) {
		IPreferenceStore store = QCUiPlugin.getDefault().getPreferenceStore();
		if (!store.getBoolean(START_WORK_DO_NOT_PROMPT)) {
			// Display a dialog with a toggle button.
			MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(WorkbenchUtil.getShell(), title,
					message, Messages.QCStartTaskHandler_DO_NOT_ASK_AGAIN, false, null, null);
			if (dlg.getReturnCode() == IDialogConstants.YES_ID) {
				// Get the toggle state of the dialog.
				store.setValue(START_WORK_DO_NOT_PROMPT, dlg.getToggleState());
				// save preference store.
				QCUiPlugin.getDefault().savePluginPreferences();
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Resolves the repository from the task data's connector kind and URL; both setters and the
	 * submit in execute use it.
	 */
	protected TaskRepository getTaskRepository(TaskData taskData) {
		return TasktopCommonsUtil.getRepositoryManager().getRepository(taskData.getConnectorKind(),
				taskData.getRepositoryUrl());
	}

	protected TaskData getTaskData(ITask task) throws Exception {
		return TasktopCommonsUtil.getTaskDataManager().getTaskData(task);
	}

	/**
	 * Builds a submit job with the connector for the task data's kind, limited to the changed
	 * attributes, schedules it and returns it without waiting.
	 */
	protected SubmitJob scheduleSubmit(ITask task, TaskData taskData, Set<TaskAttribute> changedAttributes,
			TaskRepository repository) {
		SubmitJob submitJob = TasktopCommonsUtil.getTaskJobFactory().createSubmitTaskJob(
				TasktopCommonsUtil.getRepositoryManager().getRepositoryConnector(taskData.getConnectorKind()),
				repository, task, taskData, changedAttributes);
		submitJob.schedule();
		return submitJob;
	}

}
