/*
 * Adapts default task building to this connector's attribute types and its CC list. Rich text is
 * passed through unrendered, and three metadata types are mapped to client attribute types. When a
 * task is populated, the CC attribute becomes a watcher list. When the client sends the task back,
 * the watcher names are turned into the option keys of the CC attribute. populate is expected to
 * have set the task's CC list before updateTaskDataModel reads it.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.WatcherList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class VersionOneTaskBuilder extends DefaultTaskBuilder {

	/**
	 * Metadata type strings this connector uses for description and owner attributes.
	 */
	protected interface IVersionOneConstants {
		static final String ATTRIBUTE_TYPE_DESCRIPTION = "type.description";
		static final String ATTRIBUTE_TYPE_OWNERS = "type.owners";
	}

	public VersionOneTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	protected String renderRichText(TaskServiceContext context, TaskAttribute attribute, String value) {
		// rich text is passed on unrendered
		return value;
	}

	/**
	 * Matching is on the metadata type only, and each type is checked in turn. Types not listed
	 * fall through to the default mapping.
	 */
	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		if (type.equals(IVersionOneConstants.ATTRIBUTE_TYPE_DESCRIPTION)) {
			return AttributeType.LONG_HTML_TEXT;
		}
		if (type.equals(IVersionOneConstants.ATTRIBUTE_TYPE_OWNERS)) {
			return AttributeType.CCTEXT;
		}
		if (type.equals("type.richhtml")) {
			return AttributeType.LONG_HTML_TEXT;
		}
		return super.computeType(attribute, type);
	}

	@Override
	public void populate(Task task, ITask iTask, TaskData taskData, TaskServiceContext context, RenderingMode renderingMode) {
		super.populate(task, iTask, taskData, context, renderingMode);
		List<Person> ccList = createMappedPeople(taskData, TaskAttribute.USER_CC);
		// A null remove list is passed, so only the current CC watchers are sent.
		task.setCC(new WatcherList(ccList, null));
	}

	@Override
	public void updateTaskDataModel(TaskDataModel model, Task task) {
		super.updateTaskDataModel(model, task);

		TaskAttribute root = model.getTaskData().getRoot();

		TaskAttribute attribute = root.getMappedAttribute(TaskAttribute.USER_CC);
		// Option map from key to display name. Watchers are matched against its values.
		Map<String, String> users = model.getTaskData().getAttributeMapper().getOptions(attribute);
		List<String> newValues = new ArrayList<String>();
		List<Person> ccList = task.getCC().getCurrentWatchers();
		// map each watcher's name to the option key of the matching user
		for (Person p : ccList) {
			for (Map.Entry<String, String> entry : users.entrySet()) {
				if (entry.getValue().equals(p.getName())) {
					newValues.add(entry.getKey());
					break;
				}
			}
		}

		updateAttributeList(model, attribute, newValues);
	}
}
