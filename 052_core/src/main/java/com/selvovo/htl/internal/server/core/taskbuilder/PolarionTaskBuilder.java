package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeMetadata;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;

import java.util.Date;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * Polarion flavour of DefaultTaskBuilder. Rich text is passed through unrendered, the "html" type
 * is shown as HTML text, priority is rewritten to an option id, and RESOLUTION stays editable.
 */
public class PolarionTaskBuilder extends DefaultTaskBuilder {

	protected interface PolarionAttribute {
		String TYPE_RICH_HTML = "html";
	}

	public PolarionTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	protected String renderRichText(TaskServiceContext serviceContext, TaskAttribute attribute, String value) {
		// For now, do not render HTML.
		return value;
	}

	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		// type must not be null. Any type other than "html" falls through to the default mapping.
		if (type.equals(PolarionAttribute.TYPE_RICH_HTML)) {
			return AttributeType.LONG_HTML_TEXT;
		}
		return super.computeType(attribute, type);
	}

	@Override
	public void populate(Task task, ITask repositoryTask, TaskData repositoryData, TaskServiceContext taskServiceContext,
			RenderingMode renderingMode) {
		super.populate(task, repositoryTask, repositoryData, taskServiceContext, renderingMode);
		// Runs after super.populate, so the mapped creation date replaces whatever the default
		// set.
		Date creationDate = getMappedDateValue(repositoryData.getRoot(), TaskAttribute.DATE_CREATION);
		task.setCreationDate(creationDate);

		// Map the task priority values to be an enum of the attribute options.
		// The priority values come back as the option names, not the option
		// ids, so we have to look up the option id matching the value.
		String taskPriority = task.getPriority();
		TaskAttribute tcAttribute = repositoryData.getRoot().getMappedAttribute(TaskAttribute.PRIORITY);
		Map<String, String> options = tcAttribute != null ? tcAttribute.getOptions() : null;

		// the 'if' statements and loops are just safeguards to not choke
		// if something is wrong.
		if (options != null && options.containsValue(taskPriority)) {
			// Options map an option id to its display name. The containsValue check guarantees the
			// loop finds a match. If two ids share the same name, the first in map iteration order
			// wins. When nothing matches, the name is kept as the priority.
			for (Map.Entry<String, String> entry : options.entrySet()) {
				if (entry.getValue() != null && entry.getValue().equals(taskPriority)) {
					task.setPriority(entry.getKey());
					break;
				}

			}
		}

	}

	@Override
	protected Section buildActionsSection(TaskDataModel dataModel, TaskData taskData, TaskMetadata metadata,
			TaskAttribute root) {
		Section actionsSection = super.buildActionsSection(dataModel, taskData, metadata, root);
		// Allow RESOLUTION to be set even if the task is not in 'RESOLVED' state.
		AttributeMetadata resolutionAttributeMetadata = metadata.getAttributes().get(TaskAttribute.RESOLUTION);
		// Cleared after super has built the section, so its read-only decision is overridden. A
		// task without RESOLUTION metadata is left untouched.
		if (resolutionAttributeMetadata != null) {
			resolutionAttributeMetadata.setReadOnly(false);
		}
		return actionsSection;
	}
}
