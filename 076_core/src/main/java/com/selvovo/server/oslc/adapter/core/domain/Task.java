/*
 * Holds the string fields of one task as served by the OSLC adapter. Each field starts null and is
 * only set and read through plain accessors, with no checks or derived values.
 */
package com.selvovo.server.oslc.adapter.core.domain;

/**
 * A task of the task list as an OSLC change request: its ids, display fields, the URL of its source and the URLs this adapter serves it and its icons at.
 */
public class Task extends AbstractOslcDomainObject {

	private static final long serialVersionUID = 1L;

	private String handleIdentifier;

	private String taskId;

	/**
	 * In query JSON the key and the summary make the title, as key, colon, space, summary.
	 */
	private String taskKey;

	/**
	 * Quotes in the summary reach JSON escaped and read back unchanged, as the serializer test
	 * shows.
	 */
	private String summary;

	private String owner;

	private String priority;

	private String sourceUrl;

	/**
	 * The url is what query JSON gives as the task's resource.
	 */
	private String url;

	private String taskIconUrl;

	private String priorityIconUrl;

	public String getHandleIdentifier() {
		return handleIdentifier;
	}

	public void setHandleIdentifier(String handleIdentifier) {
		this.handleIdentifier = handleIdentifier;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTaskIconUrl() {
		return taskIconUrl;
	}

	public void setTaskIconUrl(String taskIconUrl) {
		this.taskIconUrl = taskIconUrl;
	}

	public String getPriorityIconUrl() {
		return priorityIconUrl;
	}

	public void setPriorityIconUrl(String priorityIconUrl) {
		this.priorityIconUrl = priorityIconUrl;
	}
}
