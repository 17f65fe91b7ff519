package com.selvovo.internal.sync.core.delta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * A model of the important bits of a {@link TaskAttribute}: attributeId, values, type and children.
 */
public final class TaskAttributeModel {

	private final String attributeId;
	private final List<String> values;
	private final String type;
	private final List<TaskAttributeModel> children;

	/**
	 * The snapshot has only the ID, with no values and no children. Applying it through applyTo
	 * strips the target's values and children.
	 */
	public static TaskAttributeModel empty(TaskAttribute taskAttribute) {
		return new TaskAttributeModel(taskAttribute.getId());
	}

	/**
	 * Create a model of <code>taskAttribute</code>, snapshotting various useful data. The model can be re-applied
	 * later.
	 * 
	 * @param taskAttribute
	 * @return new TaskAttributeModel
	 */
	public static TaskAttributeModel createFrom(TaskAttribute taskAttribute) {
		return new TaskAttributeModel(taskAttribute);
	}

	private TaskAttributeModel(String attributeId) {
		// Every model needs an ID, because equality and hashing rest on it alone.
		Assert.isNotNull(attributeId);
		this.attributeId = attributeId;
		this.values = Collections.emptyList();
		this.type = "";
		this.children = Collections.emptyList();
	}

	private TaskAttributeModel(TaskAttribute taskAttribute) {
		Assert.isNotNull(taskAttribute);
		this.attributeId = taskAttribute.getId();
		// The values are copied, so later edits to the attribute do not change the snapshot.
		// Children are snapshotted recursively.
		this.values = new ArrayList<String>(taskAttribute.getValues());
		this.type = taskAttribute.getMetaData().getType();
		this.children = new ArrayList<TaskAttributeModel>();
		for (TaskAttribute child : taskAttribute.getAttributes().values()) {
			children.add(new TaskAttributeModel(child));
		}
	}

	/**
	 * Apply this model of a {@link TaskAttribute} to <code>taskAttribute</code>, recursively. Existing children of
	 * <code>taskAttribute</code> are removed first; meta-data other than the type is kept.
	 * 
	 * @param taskAttribute
	 *            task attribute
	 */
	public void applyTo(TaskAttribute taskAttribute) {
		// Children are cleared only at the top level. Deeper levels are freshly created by
		// createAttribute, so they start empty.
		taskAttribute.clearAttributes();
		applyToHelper(taskAttribute);
	}

	/**
	 * Apply this {@link TaskAttributeModel} (recursively) to a {@link TaskAttribute}.
	 * 
	 * @param taskAttribute
	 */
	private void applyToHelper(TaskAttribute taskAttribute) {
		// Replaces the values and the type only. Other meta-data on the target is left as it was.
		taskAttribute.setValues(values);
		taskAttribute.getMetaData().setType(type);
		for (TaskAttributeModel child : children) {
			child.applyToHelper(taskAttribute.createAttribute(child.attributeId));
		}
	}

	public String getAttributeId() {
		return attributeId;
	}

	public List<String> getValues() {
		return Collections.unmodifiableList(values);
	}

	public String getType() {
		return type;
	}

	public List<TaskAttributeModel> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/**
	 * Creates a new {@link TaskAttribute} built from this model, placed under the root of a copy of
	 * <code>taskData</code>. Compare {@link com.selvovo.internal.sync.core.delta.TaskAttributeModel#applyTo(TaskAttribute)}
	 * 
	 * @return the new attribute
	 */
	public TaskAttribute toTaskAttribute(TaskData taskData) {
		// we use a TaskDataState to give us a copy of the task data that we can insert the new task attribute into,
		// leaving the given task data untouched.
		TaskAttribute parent = TaskDataState.createCopy(taskData).getRoot();
		// The new attribute hangs under the copy's root, not under taskData.
		TaskAttribute fromModel = new TaskAttribute(parent, attributeId);
		applyToHelper(fromModel);
		return fromModel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes on attributeId only, to stay consistent with equals.
		result = prime * result + ((attributeId == null) ? 0 : attributeId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Two models with the same ID are equal even when their values, type or children differ.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TaskAttributeModel))
			return false;
		TaskAttributeModel other = (TaskAttributeModel) obj;
		if (attributeId == null) {
			if (other.attributeId != null)
				return false;
		} else if (!attributeId.equals(other.attributeId))
			return false;
		return true;
	}

}
