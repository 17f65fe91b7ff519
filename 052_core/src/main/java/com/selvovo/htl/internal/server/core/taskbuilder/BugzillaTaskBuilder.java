/*
 * Adapts the default task builder to Bugzilla task data. computeType shows the Bugzilla remove-CC
 * and keyword editor types as a CC list and a multi-select. buildPeopleSection collects the fixed
 * people attributes and then every other people-kind attribute. populate turns the cc and removecc
 * attributes into one WatcherList on the Task. updateTaskDataModel writes the remove-watchers list
 * back, first creating the hidden removecc attribute if the task data lacks it. Keyword lists are
 * stored as one comma-separated string rather than as separate values.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Option;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;
import com.selvovo.htl.server.core.WatcherList;

import java.util.List;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class BugzillaTaskBuilder extends DefaultTaskBuilder {

	/**
	 * Attribute ids such as newcc and removecc, and the metadata type strings, as they appear in
	 * Bugzilla task data.
	 */
	protected interface BugzillaAttribute {
		public static final String ADD_CC = "newcc";
		public static final String REMOVE_CC = "removecc";
		public static final String REMOVE_CC_TYPE = "bugzilla.editor.removecc";
		public static final String PRODUCT = "product";
		public static final String COMPONENT = "component";
		public static final String TARGET_MILESTONE = "target_milestone";
		public static final String VERSION = "version";
		public static final String KEYWORDS_TYPE = "bugzilla.editor.keywords";
	}

	public BugzillaTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		if (type.equals(BugzillaAttribute.REMOVE_CC_TYPE)) {
			return AttributeType.CCLIST;
		} else if (type.equals(BugzillaAttribute.KEYWORDS_TYPE)) {
			return AttributeType.MULTI_SELECT;
		}

		return super.computeType(attribute, type);
	}

	@Override
	protected Section buildPeopleSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// The fixed attributes go in this order: reporter, assignee, add-self-to-CC, the raw newcc
		// field when present, then the CC list.
		Section section = new Section("section.people", "People");
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_REPORTER);
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_ASSIGNED);
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.ADD_SELF_CC);
		// newcc is found as a mapped attribute but added as a plain attribute, so it is left out
		// when the data has no such field.
		if (root.getMappedAttribute(BugzillaAttribute.ADD_CC) != null) {
			addAttribute(model, taskMetadata, section, root.getMappedAttribute(BugzillaAttribute.ADD_CC));
		}
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_CC);
		// Every remaining people-kind attribute is appended. Attributes of any other kind are left
		// out, including the hidden removecc one, whose kind is null.
		for (TaskAttribute attr : root.getAttributes().values()) {
			if (taskMetadata.getAttributes().keySet().contains(attr.getId())) {
				// attribute has already been added
				continue;
			}
			if (!TaskAttribute.KIND_PEOPLE.equals(attr.getMetaData().getKind())) {
				continue;
			}
			addAttribute(model, taskMetadata, section, attr);
		}
		// The section joins the metadata only when it holds at least one attribute, but it is
		// returned either way.
		if (!section.getAttributeIds().isEmpty()) {
			taskMetadata.getSections().add(section);
		}
		return section;
	}

	@Override
	public void populate(Task task, final ITask itask, final TaskData taskData, TaskServiceContext serviceContext,
			RenderingMode renderingMode) {
		super.populate(task, itask, taskData, serviceContext, renderingMode);
		List<Person> ccList = createMappedPeople(taskData, TaskAttribute.USER_CC);
		// This remove list is what updateTaskDataModel later writes back into the removecc
		// attribute.
		List<Person> removeCcList = createMappedPeople(taskData, BugzillaAttribute.REMOVE_CC);
		WatcherList wl = new WatcherList(ccList, removeCcList);
		task.setCC(wl);
	}

	@Override
	public void updateTaskDataModel(TaskDataModel model, Task task) {
		super.updateTaskDataModel(model, task);

		TaskAttribute root = model.getTaskData().getRoot();
		List<Person> removeCcList = task.getCC().getRemoveWatchers();
		// The attribute is created only when there is something to remove. For example, removing
		// two watchers from a task whose data has no removecc field yet creates the field, and
		// then both are written into it.
		if ((removeCcList != null) && removeCcList.size() > 0) {
			TaskAttribute attribute = root.getMappedAttribute(BugzillaAttribute.REMOVE_CC);
			if (attribute == null) {
				createRemoveCcAttribute(model.getTaskData().getRoot());
			}
		}
		updateMappedAttributePeople(model, root, BugzillaAttribute.REMOVE_CC, removeCcList);

	}

	@Override
	protected void updateAttributeList(TaskDataModel model, TaskAttribute attribute, List<String> newValues) {
		TaskAttribute root = model.getTaskData().getRoot();
		TaskAttribute taskAttribute = root.getAttribute(attribute.getId());

		// Keyword values are joined into one string: ["a", "b", "c"] becomes "a, b, c", and an
		// empty list becomes "". The type is read from the root's attribute with the same id, not
		// from the attribute passed in. Other types keep the base list update.
		if (taskAttribute.getMetaData().getType().equals(BugzillaAttribute.KEYWORDS_TYPE)) {
			String newValue = "";
			for (String value : newValues) {
				if (newValue.length() > 0) {
					newValue += ", ";
				}
				newValue += value;
			}
			super.updateAttribute(model, taskAttribute, newValue);
		} else {
			super.updateAttributeList(model, attribute, newValues);
		}
	}

	/**
	 * Create a hidden TaskAttribute for storing the removed CC entries.
	 */
	private TaskAttribute createRemoveCcAttribute(TaskAttribute parent) {
		final String key = BugzillaAttribute.REMOVE_CC;
		final String type = BugzillaAttribute.REMOVE_CC_TYPE;
		final boolean hidden = true;
		final boolean readOnly = false;
		TaskAttribute attribute = parent.createAttribute(key);
		// Kind is null because hidden is true, which keeps the attribute out of the people-kind
		// loop in buildPeopleSection. It stays writable so updateTaskDataModel can fill it.
		attribute.getMetaData().defaults().setReadOnly(readOnly)
				.setKind(hidden ? null : TaskAttribute.KIND_DEFAULT).setLabel(key).setType(type);
		return attribute;
	}

	/**
	 * Delegates unchanged, so Bugzilla attributes get the base option computation.
	 */
	@Override
	protected List<Option> computeOptions(TaskAttribute attribute) {
		return super.computeOptions(attribute);
	}

}
