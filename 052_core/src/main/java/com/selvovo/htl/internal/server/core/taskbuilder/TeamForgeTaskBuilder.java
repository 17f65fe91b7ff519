/*
 * Adjusts default task building in two places: the assignee attribute is typed as a person, and
 * status is added to the actions section. Everything else is inherited.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.TaskMetadata;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class TeamForgeTaskBuilder extends DefaultTaskBuilder {

	public TeamForgeTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	/**
	 * The check uses the attribute id alone, so "assignedTo" becomes PERSON whatever its metadata
	 * type. All other attributes use the default typing.
	 */
	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		if (attribute.getId().equals("assignedTo")) {
			return AttributeType.PERSON;
		}
		return super.computeType(attribute, type);
	}

	@Override
	protected Section buildActionsSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// The default actions are built first so that status is appended after them in the same
		// section.
		Section actionSection = super.buildActionsSection(model, taskData, taskMetadata, root);
		addMappedAttribute(model, taskMetadata, actionSection, root, TaskAttribute.STATUS);
		return actionSection;
	}

}
