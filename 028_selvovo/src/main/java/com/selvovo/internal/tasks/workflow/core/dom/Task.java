package com.selvovo.internal.tasks.workflow.core.dom;

import com.selvovo.tasks.workflow.core.dom.IField;
import com.selvovo.tasks.workflow.core.dom.ITask;
import com.selvovo.tasks.workflow.core.dom.IValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * Implementation of ITask.
 */
public class Task implements ITask {

	private final Map<String, Field> fields = new HashMap<String, Field>();
	private final Map<String, Object> properties = new HashMap<String, Object>();

	private final TaskDataModel model;

	private String[] fieldIDs;

	private final TaskData taskData;

	/**
	 * Fields for attributes the model reports as changed are built first, holding the working-copy
	 * values, so later lookups return the edited values instead of those in taskData.
	 */
	public Task(TaskData taskData, TaskDataModel model) {
		this.taskData = taskData;

		this.model = model;

		for (TaskAttribute workingCopyAttribute : model.getChangedAttributes()) {
			TaskAttribute modelAttribute = model.getTaskData().getRoot().getAttribute(workingCopyAttribute.getId());
			Field field = new Field(modelAttribute, workingCopyAttribute.getValues());
			fields.put(field.getId(), field);
		}
	}

	@Override
	public IField getField(String fieldID) {
		// Fields are created on first use and cached. An ID missing from the model's root returns
		// null and is not cached.
		Field field = fields.get(fieldID);
		if (field == null) {
			TaskAttribute modelAttribute = model.getTaskData().getRoot().getAttribute(fieldID);
			if (modelAttribute == null) {
				return null;
			}
			// The attribute comes from the model's task data, but the initial values come from the
			// taskData given to the constructor.
			TaskAttribute taskDataAttribute = taskData.getRoot().getAttribute(fieldID);
			fields.put(fieldID, field = new Field(modelAttribute, taskDataAttribute.getValues()));
		}

		return field;
	}

	@Override
	public String[] getFieldIds() {
		// Computed once. Attributes added to the model root later do not appear.
		if (fieldIDs == null) {
			Set<String> ids = model.getTaskData().getRoot().getAttributes().keySet();
			fieldIDs = ids.toArray(new String[ids.size()]);
		}
		return fieldIDs;
	}

	public Map<String, Field> getFieldsInternal() {
		return Collections.unmodifiableMap(fields);
	}

	@Override
	public String getTaskType() {
		return model.getTask().getTaskKind();
	}

	@Override
	public String getTaskId() {
		return model.getTaskData().getTaskId();
	}

	@Override
	public String getUserName() {
		return model.getTaskRepository().getUserName();
	}

	public TaskDataModel getModel() {
		return model;
	}

	/**
	 * Replace the values of the field with the given ID.
	 * 
	 * @return the old field value of the field with the given ID
	 */
	public IValue[] updateField(String fieldID, List<String> newValues) {
		// Old values are read before they are replaced, so the caller gets the values from before
		// the update.
		IValue[] oldValues = getField(fieldID).getValues();
		((Field) getField(fieldID)).setValuesInternal(newValues);
		return oldValues;
	}

	/**
	 * Mark all fields as dirty or not dirty.
	 * 
	 * @param dirty
	 *            iff true, fields will be marked as dirty. Otherwise, they will not
	 */
	public void markDirty(boolean dirty) {
		// Affects only fields already created, either by the constructor or by getField.
		for (Field field : fields.values()) {
			field.setDirty(dirty);
		}
	}

	/**
	 * update the field values in the model
	 * 
	 * @return a list of changed field IDs.
	 */
	public List<String> updateModelWithDirtyValues() {

		List<String> changedIds = new ArrayList<String>();
		// Only cached dirty fields are written. Their string values are compared with the model
		// attribute, and only real differences are applied and returned.
		for (Field field : fields.values()) {
			if (field.isDirty()) {
				TaskAttribute attribute = model.getTaskData().getRoot().getAttribute(field.getId());
				IValue[] newValuesArray = field.getValues();
				List<String> newValues = new ArrayList<String>();
				for (IValue value : newValuesArray) {
					newValues.add(value.getString());
				}
				List<String> oldValues = attribute.getValues();
				if (!newValues.equals(oldValues)) {
					changedIds.add(field.getId());
					attribute.setValues(newValues);
					model.attributeChanged(attribute);
				} else if (!field.isWorkflowField()) {
					// otherwise, if it's not marked as workflow related just
					// notify the model (so that it will propagate notifications
					// to listeners that may have requested verification, etc)
					model.attributeChanged(attribute);
				}
				// Cleared whether or not the value differed, so an immediate second call writes
				// nothing and returns an empty list.
				field.setDirty(false);
			}
		}
		return changedIds;
	}

	@Override
	public Object getProperty(String propertyName) {
		// An unknown name and a name set to null both give null.
		return properties.get(propertyName);
	}

	public void setProperty(String propertyName, Object value) {
		properties.put(propertyName, value);
	}

	public TaskData getTaskData() {
		return taskData;
	}

	@Override
	public boolean isNew() {
		return getTaskData().isNew();
	}

}
