/*
 * Builds tasks for email items, reading and writing priority, summary and completion directly on
 * the ITask rather than through task data attributes. The header gains a priority drop-down with
 * the default priority options. The actions section holds only a Complete/Incomplete status
 * select. Rich text is passed through unrendered. GmailTaskBuilder and OutlookEmailTaskBuilder
 * inherit this behaviour without changes.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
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

public class EmailTaskBuilder extends DefaultTaskBuilder {

	/**
	 * These status strings serve as both option keys and labels, and are also the values compared
	 * in updateTaskDataModel.
	 */
	private static final String EMAIL_TASK_COMPLETE = "Complete";
	private static final String EMAIL_TASK_INCOMPLETE = "Incomplete";

	public EmailTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	protected String renderRichText(TaskServiceContext serviceContext, TaskAttribute attribute, String value) {
		// Rich text is returned unrendered
		return value;
	}

	@Override
	protected Section buildHeaderSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section headerSection = super.buildHeaderSection(model, taskData, taskMetadata, root);
		// Priority is added after the base header content, with a null label.
		AttributeMetadata priorityMetadata = new AttributeMetadata("task.common.priority", null,
				AttributeType.SINGLE_SELECT);
		priorityMetadata.setOptions(super.getDefaultPriorityOptions());
		addAttributeMetadata(taskMetadata, headerSection, priorityMetadata);
		return headerSection;
	}

	@Override
	protected Section buildActionsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// The base actions section is not used, so this section holds only the status select.
		Section actionSection = new Section("section.actions", "Actions");

		// Show the status attribute as a select drop down
		AttributeMetadata status = new AttributeMetadata("task.common.status", "Status",
				AttributeType.SINGLE_SELECT);
		status.setOptions(new ArrayList<Option>(2));
		status.getOptions().add(new Option(EMAIL_TASK_COMPLETE, EMAIL_TASK_COMPLETE));
		status.getOptions().add(new Option(EMAIL_TASK_INCOMPLETE, EMAIL_TASK_INCOMPLETE));
		addAttributeMetadata(taskMetadata, actionSection, status);

		taskMetadata.getSections().add(actionSection);
		return actionSection;
	}

	@Override
	public void populate(Task task, final ITask itask, final TaskData taskData, TaskServiceContext serviceContext,
			RenderingMode renderingMode) {
		super.populate(task, itask, taskData, serviceContext, renderingMode);

		task.setPriority(itask.getPriority());
		task.setSummary(itask.getSummary());
		// Status comes from the ITask completion flag, not from task data.
		task.setStatus(itask.isCompleted() ? EMAIL_TASK_COMPLETE : EMAIL_TASK_INCOMPLETE);
	}

	@Override
	public void updateTaskDataModel(TaskDataModel model, Task submittedTask) {
		// The base update is not called; every change goes directly to the ITask.
		ITask task = model.getTask();

		task.setPriority(submittedTask.getPriority());
		task.setSummary(submittedTask.getSummary());

		// Any status other than exactly Complete counts as incomplete. Submitting Complete for an
		// incomplete task sets the completion date to now, and the reverse clears it to null. When
		// the state is unchanged, the existing date is kept.
		boolean submittedComplete = submittedTask.getStatus().equals(EMAIL_TASK_COMPLETE);
		if (submittedComplete != task.isCompleted()) {
			task.setCompletionDate(submittedComplete ? new Date() : null);
		}
	}

}
