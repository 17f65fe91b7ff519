/*
 * Adjusts the default task builder for a connector whose person attributes can carry a username
 * child attribute. On population it flags multi-valued owners, shows person values using the
 * username label where one is present, and sets owner and reporter identities from the usernames.
 * On update it writes person values into that username child and then lets the connector adapter
 * prepare the data for submission. Multi-valued person attributes are presented as plain text.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.Attribute;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class BridgeTaskBuilder extends DefaultTaskBuilder {

	private static final String ID_PERSON_USERNAME = "com.selvovo.artifacts.bridge.personhandle.username";

	public BridgeTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	public ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData) {
		// Hides the associations section that the default builder would offer.
		ArrayList<String> sections = super.getAvailableSections(model, taskData);
		sections.remove("section.associations");
		return sections;
	}

	public void populate(com.selvovo.htl.server.core.Task task, ITask itask, TaskData data,
			TaskServiceContext taskServiceContext, RenderingMode renderingMode) {
		// Checked before the default population, so the multi-owner flag is already set when the
		// default population runs.
		TaskAttribute ownerAttr = data.getRoot().getMappedAttribute("task.common.user.assigned");
		if (ownerAttr != null) {
			if (isMultiPerson(ownerAttr, ownerAttr.getMetaData().getType())) {
				task.setMultiOwner(true);
			}
		}
		super.populate(task, itask, data, taskServiceContext, renderingMode);

		// Indexes the built attributes by id; Guava's uniqueIndex throws IllegalArgumentException
		// if two attributes share an id.
		ImmutableMap<String, Attribute> attributes = Maps.uniqueIndex(task.getAttributes(),
				new Function<Attribute, String>() {
					public String apply(Attribute input) {
						return input.getId();
					}
				});

		// person attributes show the username label where a person handle is present
		for (TaskAttribute attribute : data.getRoot().getAttributes().values()) {
			if ("person".equals(attribute.getMetaData().getType())) {
				TaskAttribute personHandleAttribute = attribute.getAttribute(ID_PERSON_USERNAME);
				Attribute simpleAttribute = attributes.get(attribute.getId());
				if (simpleAttribute != null) {
					simpleAttribute.setValue(data.getAttributeMapper().getValueLabel(
							personHandleAttribute != null ? personHandleAttribute : attribute));
				}
			}
		}

		// The identity is set only when both the username child and the owner exist; the same rule
		// holds for the reporter below.
		String user = getUsername(data, TaskAttribute.USER_ASSIGNED);
		if (user != null && task.getOwner() != null) {
			task.getOwner().setIdentity(user);
		}
		user = getUsername(data, TaskAttribute.USER_REPORTER);

		if (user != null && task.getReporter() != null) {
			task.getReporter().setIdentity(user);
		}
	}

	/**
	 * Returns null when the mapped attribute or its username child is missing; otherwise returns
	 * the child's value.
	 */
	protected String getUsername(TaskData data, String id) {
		TaskAttribute userAttr = data.getRoot().getMappedAttribute(id);
		if (userAttr != null) {
			TaskAttribute usernameAttr = userAttr.getAttribute(ID_PERSON_USERNAME);
			if (usernameAttr != null) {
				return usernameAttr.getValue();
			}
		}
		return null;
	}

	protected void updateAttribute(TaskDataModel model, TaskAttribute attribute, String value) {

		if ("person".equals(attribute.getMetaData().getType())) {
			TaskAttribute personHandleAttribute = attribute.getAttribute(ID_PERSON_USERNAME);
			if (personHandleAttribute != null) {
				List<String> values = Collections.emptyList();
				// Multi-valued input is split on a comma and any spaces after it, so "ann, bob,cy"
				// gives ann, bob and cy; single-valued input gives a one-element list, or an empty
				// list when null or empty.
				if (isMultiValue(attribute)) {
					values = Arrays.asList(Strings.nullToEmpty(value).split(", *"));
				} else {
					if (!Strings.isNullOrEmpty(value)) {
						values = ImmutableList.of(value);
					}
				}
				// The model is notified only when the list actually changes, and the return skips
				// the default update for this attribute.
				if (!values.equals(personHandleAttribute.getValues())) {
					personHandleAttribute.setValues(values);
					model.attributeChanged(attribute);
				}
				return;
			}
		}
		super.updateAttribute(model, attribute, value);
	}

	public void updateTaskDataModel(TaskDataModel model, Task task) {
		super.updateTaskDataModel(model, task);
		// Runs after all attribute updates so the adapter sees the final task data; without an
		// adapter nothing more happens.
		RepositoryConnectorAdapter adapter = getConnectorAdapter(model.getTaskData());
		if (adapter != null) {
			adapter.prepareForSubmission(model.getTaskData());
		}
	}

	protected AttributeType computeType(TaskAttribute attribute, String type) {
		if (isMultiPerson(attribute, type)) {
			// XXX change this to support multi-person
			return AttributeType.TEXT;
		}
		return super.computeType(attribute, type);
	}

	protected boolean isMultiPerson(TaskAttribute attribute, String type) {
		if ("person".equals(type)) {
			return isMultiValue(attribute);
		}
		return false;
	}

	protected boolean isMultiValue(TaskAttribute attribute) {
		// A missing or non-true singleValue flag parses as false, so the attribute counts as
		// multi-valued unless the flag is explicitly true.
		String isSingleSelect = attribute.getMetaData().getValue("task.meta.singleValue");
		return !Boolean.parseBoolean(isSingleSelect);
	}
}
