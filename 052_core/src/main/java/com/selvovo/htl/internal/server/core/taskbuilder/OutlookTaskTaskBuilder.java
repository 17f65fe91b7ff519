/*
 * outlook_check attributes become booleans and outlook_date_time attributes become dates. The
 * actions section keeps the base content and gains a status select keyed "0" to "4" for the five
 * Outlook task states. updateTaskDataModel first runs the base update. It then sets or clears the
 * ITask completion date when the submitted status changes the completed state.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeMetadata;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Option;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;

import java.util.ArrayList;
import java.util.Date;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * Maps Outlook task attributes.
 */
public class OutlookTaskTaskBuilder extends DefaultTaskBuilder {

	/**
	 * Display labels for the Outlook task states. The key stored with each is one of the strings
	 * "0" to "4", assigned in buildActionsSection.
	 */
	private static final String OUTLOOK_TASKSTATUS_NOT_STARTED = "Not Started";
	private static final String OUTLOOK_TASKSTATUS_IN_PROGRESS = "In Progress";
	private static final String OUTLOOK_TASKSTATUS_COMPLETE = "Completed";
	private static final String OUTLOOK_TASKSTATUS_WAITING = "Waiting on someone else";
	private static final String OUTLOOK_TASKSTATUS_DEFERRED = "Deferred";

	public OutlookTaskTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		if (type.equals("outlook_check")) {
			return AttributeType.BOOLEAN;
		} else if (type.equals("outlook_date_time")) {
			return AttributeType.DATE;
		}
		return super.computeType(attribute, type);
	}

	@Override
	protected Section buildActionsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// Unlike EmailTaskBuilder, this keeps the base actions content and adds the status
		// metadata to it.
		Section section = super.buildActionsSection(model, taskData, taskMetadata, root);

		// Outlook has own set of status values
		AttributeMetadata status = new AttributeMetadata("task.common.status", "Status",
				AttributeType.SINGLE_SELECT);
		status.setOptions(new ArrayList<Option>(5));
		// Keys run in order: 0 not started, 1 in progress, 2 completed, 3 waiting, 4 deferred.
		// updateTaskDataModel treats key 2 as completed.
		status.getOptions().add(new Option("0", OUTLOOK_TASKSTATUS_NOT_STARTED));
		status.getOptions().add(new Option("1", OUTLOOK_TASKSTATUS_IN_PROGRESS));
		status.getOptions().add(new Option("2", OUTLOOK_TASKSTATUS_COMPLETE));
		status.getOptions().add(new Option("3", OUTLOOK_TASKSTATUS_WAITING));
		status.getOptions().add(new Option("4", OUTLOOK_TASKSTATUS_DEFERRED));
		addAttributeMetadata(taskMetadata, section, status);
		return section;

	}

	@Override
	public void updateTaskDataModel(TaskDataModel model, Task submittedTask) {
		// The base update runs first, so the completion date is set after the task data has been
		// updated.
		super.updateTaskDataModel(model, submittedTask);

		ITask task = model.getTask();

		// Completion is recognised when the submitted status equals the option key "2" or the label "Completed".
		// The date changes only when the completed state flips.
		boolean submittedComplete = "2".equals(submittedTask.getStatus())
				|| submittedTask.getStatus().equals(OUTLOOK_TASKSTATUS_COMPLETE);
		// Example: submitting "2" for a task not yet completed sets the completion date to now,
		// and submitting "1" for a completed task clears it.
		if (submittedComplete != task.isCompleted()) {
			task.setCompletionDate(submittedComplete ? new Date() : null);
		}

	}
}
