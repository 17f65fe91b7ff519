/*
 * Builds metadata for local tasks from fixed definitions, without reading the task data's
 * attributes. Four sections are offered. The header has an editable summary, priority and status
 * drop-downs, and created and completed dates. The description is a rich-text field, the Links
 * section is empty, and the actions section refers to the status attribute already defined in the
 * header. Unknown section names produce no section.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeMetadata;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Option;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.TaskMetadata;

import java.util.ArrayList;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class LocalTaskBuilder extends DefaultTaskBuilder {

	private static final String LOCAL_TASK_COMPLETE = "Complete";
	private static final String LOCAL_TASK_INCOMPLETE = "Incomplete";

	public LocalTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	public ArrayList<String> getAvailableSections() {
		// The order is fixed: header, description, actions, associations. Nothing here depends on
		// the task data.
		ArrayList<String> result = new ArrayList<String>();

		result.add("section.header");
		result.add("section.description");
		result.add("section.actions");
		result.add("section.associations");

		return result;
	}

	@Override
	public Section buildSection(String section, TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		if (section.equals("section.header")) {
			return buildHeaderSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.description")) {
			return buildDescriptionSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.actions")) {
			return buildActionsSection(model, taskData, taskMetadata, root);
		}
		if (section.equals("section.associations")) {
			return buildAssociationsSection(model, taskData, taskMetadata, root);
		}
		// Any other name, including section.people, yields null, so callers must allow for a
		// missing section.
		return null;
	}

	@Override
	protected Section buildHeaderSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// The header has no label, and every attribute below is defined here rather than taken
		// from the task data.
		Section headerSection = new Section("section.header", null);

		// Summary should be editable
		addAttributeMetadata(taskMetadata, headerSection, new AttributeMetadata(
				"task.common.summary", null, AttributeType.TEXT));

		// Priority should be a drop down
		AttributeMetadata priorityMetadata = new AttributeMetadata("task.common.priority", null,
				AttributeType.SINGLE_SELECT);
		// Priority options come from the shared defaults, the same ones EmailTaskBuilder uses.
		priorityMetadata.setOptions(super.getDefaultPriorityOptions());
		addAttributeMetadata(taskMetadata, headerSection, priorityMetadata);

		// Show the status attribute as a select drop down
		AttributeMetadata status = new AttributeMetadata("task.common.status", "Status",
				AttributeType.SINGLE_SELECT);
		// Complete and Incomplete serve as both the option key and the displayed label.
		status.setOptions(new ArrayList<Option>(2));
		status.getOptions().add(new Option(LOCAL_TASK_COMPLETE, LOCAL_TASK_COMPLETE));
		status.getOptions().add(new Option(LOCAL_TASK_INCOMPLETE, LOCAL_TASK_INCOMPLETE));
		addAttributeMetadata(taskMetadata, headerSection, status);

		// The created and completed dates come last in the header, and both are typed DATE.
		addAttributeMetadata(
				taskMetadata,
				headerSection,
				new AttributeMetadata("task.common.date.created", "Created", AttributeType.DATE));
		addAttributeMetadata(taskMetadata, headerSection, new AttributeMetadata(
				"task.common.date.completed", "Completed", AttributeType.DATE));

		taskMetadata.getSections().add(headerSection);
		return headerSection;
	}

	@Override
	protected Section buildAssociationsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// The Links section has no attributes; only its id and label are registered.
		Section section = new Section("section.associations", "Links");
		taskMetadata.getSections().add(section);
		return section;
	}

	@Override
	protected Section buildDescriptionSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section section = new Section("section.description", "Description");
		// The description is a single long rich-text attribute with no label.
		addAttributeMetadata(taskMetadata, section, new AttributeMetadata(
				"task.common.description", null, AttributeType.LONG_RICH_TEXT));
		taskMetadata.getSections().add(section);
		return section;
	}

	@Override
	protected Section buildActionsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section section = new Section("section.actions", "Actions");
		// Only the status id is listed. Its metadata and options were registered in
		// buildHeaderSection, so this section refers to that same status attribute.
		section.getAttributeIds().add("task.common.status");
		taskMetadata.getSections().add(section);
		return section;
	}

}
