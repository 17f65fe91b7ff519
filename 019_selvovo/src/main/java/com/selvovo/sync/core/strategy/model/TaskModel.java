package com.selvovo.sync.core.strategy.model;

import com.selvovo.internal.sync.core.delta.TaskAttributeModel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Wrapper for a {@link TaskData} object.
 * 
 */
public class TaskModel {
    private final TaskData taskData;

    // LinkedHashMap keeps the order in which attributes were marked as modified.
    private final Map<TaskAttribute, TaskAttributeModel> modifiedAttributes = new LinkedHashMap<TaskAttribute, TaskAttributeModel>();
    private final Attribute root;

    public TaskModel(TaskData taskData) {
        this.taskData = taskData;
        this.root = new Attribute(this, null, taskData.getRoot());
    }

    /**
     * Read-only view of the live map. It reflects later marks, in the order in which they were
     * first made.
     */
    public Map<TaskAttribute, TaskAttributeModel> getModifiedTaskAttributes() {
        return Collections.unmodifiableMap(modifiedAttributes);
    }

    /**
     * @return the underlying {@link TaskData}.
     */
    public TaskData getTaskData() {
        return taskData;
    }

    /**
     * @return the connector kind
     */
    public String getConnectorKind() {
        return taskData.getConnectorKind();
    }

    public String getRepositoryUrl() {
        return taskData.getRepositoryUrl();
    }

    public String getTaskId() {
        return taskData.getTaskId();
    }

    public boolean isNew() {
        return taskData.isNew();
    }

    public Attribute getRoot() {
        return root;
    }

    /**
     * Mark the given attribute as modified. The top-level attribute containing it is recorded together with a
     * snapshot of its state.
     * 
     * @param taskAttribute
     *            the {@link TaskAttribute} to mark
     */
    protected void markForModification(TaskAttribute taskAttribute) {
        // Changes to the root itself are never recorded. A child added through the root only
        // becomes recorded when it is changed later.
        if (taskAttribute == taskData.getRoot()) {
            // Don't mark root "modified"
            return;
        }

        // Mark top-most level attribute as modified
        TaskAttribute attributeToMark = taskAttribute;

        // Walks up until the parent is this TaskData's root. The attribute must lie in this task's
        // tree, because the walk cannot stop at another tree's root.
        while (attributeToMark.getParentAttribute() != taskData.getRoot()) {
            attributeToMark = attributeToMark.getParentAttribute();
        }

        // The first mark wins. Editing a.b.c and then a.d gives one entry for a, whose model was
        // created at the first mark.
        if (!modifiedAttributes.containsKey(attributeToMark)) {
            modifiedAttributes.put(attributeToMark, TaskAttributeModel.createFrom(attributeToMark));
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((taskData == null) ? 0 : taskData.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TaskModel other = (TaskModel) obj;
        if (taskData == null) {
            if (other.taskData != null) {
                return false;
            }
        } else if (!taskData.equals(other.taskData)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder("TaskModel [getRepositoryUrl()=").append(getRepositoryUrl()).append(", getTaskId()=")
                .append(getTaskId()).append("]").toString();
    }

}
