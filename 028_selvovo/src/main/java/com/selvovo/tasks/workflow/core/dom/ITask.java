/*
 * A view of a task: fields by ID, its ID, type, user, properties and newness.
 */
package com.selvovo.tasks.workflow.core.dom;

public interface ITask {
	public IField getField(String fieldId);

	public String getTaskId();

	public String getTaskType();

	public String getUserName();

	public Object getProperty(String propertyName);

	public String[] getFieldIds();

	public boolean isNew();
}
