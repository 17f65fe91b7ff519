/*
 * A task as listed in the task list, without its attribute data. From Identifiable it takes an
 * identifier and a summary. It adds state flags (active, completed, scheduled, an editor flag and
 * sub-task creation support), creation, due, completion and modification dates, owner and
 * priority, task id, key, kind and two URLs, the synchronization state, the owning Repository, the
 * ids of its kind and priority images, and child handles that form a tree. Task extends it with
 * the full data, so a Task can stand wherever a handle is expected. Every field is stored and
 * returned as given, with no checks.
 */
package com.selvovo.htl.server.core;

import java.util.Date;
import java.util.List;

/**
 * A task of the task list as listed in a container: its identity, state and display data, without its attributes.
 */
public class TaskHandle extends Identifiable {

	/**
	 * Primitive flags, so a handle with nothing set reads as inactive and not completed.
	 */
	private boolean active;

	private boolean completed;

	/**
	 * Set independently of completed; this class does not derive either one from the other.
	 */
	private Date completionDate;

	/**
	 * Repository also holds a connector kind; this copy is set on its own and is not read from the
	 * repository field.
	 */
	private String connectorKind;

	private boolean usesTasktopEditor;

	private Date creationDate;

	private Date dueDate;

	private boolean scheduled;

	private Date modificationDate;

	private Person owner;

	private String priority;

	/**
	 * Separate from the inherited identifier; the two are set on their own and neither is derived
	 * from the other.
	 */
	private String taskId;

	private String taskKey;

	private String taskKind;

	private String taskUrl;

	private String taskIdentifiableUrl;

	private SynchronizationState synchronizationState;

	private Repository repository;

	/**
	 * Child handles, any of which may be a Task, which allows a tree of any depth; the list is
	 * null until it is set.
	 */
	private List<TaskHandle> children;

	/**
	 * Only an id string is kept here, not the image itself.
	 */
	private String taskImageId;

	private String taskPriorityImageId;

	private boolean supportsSubTaskCreation;

	public TaskHandle() {
	}

	/**
	 * Passes summary first and identifier second to Identifiable; callers must keep that order,
	 * since both are Strings.
	 */
	public TaskHandle(String summary, String identifier) {
		super(summary, identifier);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Date completionDate) {
		this.completionDate = completionDate;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	public void setConnectorKind(String connectorKind) {
		this.connectorKind = connectorKind;
	}

	public boolean isUsesTasktopEditor() {
		return usesTasktopEditor;
	}

	public void setUsesTasktopEditor(boolean usesTasktopEditor) {
		this.usesTasktopEditor = usesTasktopEditor;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public Date getModificationDate() {
		return modificationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	public Person getOwner() {
		return owner;
	}

	public void setOwner(Person owner) {
		this.owner = owner;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getTaskKind() {
		return taskKind;
	}

	public void setTaskKind(String taskKind) {
		this.taskKind = taskKind;
	}

	public String getTaskUrl() {
		return taskUrl;
	}

	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}

	public String getTaskIdentifiableUrl() {
		return taskIdentifiableUrl;
	}

	public void setTaskIdentifiableUrl(String taskIdentifiableUrl) {
		this.taskIdentifiableUrl = taskIdentifiableUrl;
	}

	public SynchronizationState getSynchronizationState() {
		return synchronizationState;
	}

	public void setSynchronizationState(SynchronizationState synchronizationState) {
		this.synchronizationState = synchronizationState;
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

	/**
	 * Returns the stored list itself, so edits made to it change this handle's children.
	 */
	public List<TaskHandle> getChildren() {
		return children;
	}

	public void setChildren(List<TaskHandle> children) {
		this.children = children;
	}

	public String getTaskImageId() {
		return taskImageId;
	}

	public void setTaskImageId(String taskImageId) {
		this.taskImageId = taskImageId;
	}

	public String getTaskPriorityImageId() {
		return taskPriorityImageId;
	}

	public void setTaskPriorityImageId(String taskPriorityImageId) {
		this.taskPriorityImageId = taskPriorityImageId;
	}

	public boolean isSupportsSubTaskCreation() {
		return supportsSubTaskCreation;
	}

	public void setSupportsSubTaskCreation(boolean supportsSubTaskCreation) {
		this.supportsSubTaskCreation = supportsSubTaskCreation;
	}
}
