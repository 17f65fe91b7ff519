/*
 * Identifies a task container and records the repository it belongs to and its ContainerType; it
 * holds no task list itself.
 */
package com.selvovo.htl.server.core;

public class TaskContainerHandle extends Identifiable {

	private Repository repository;
	private ContainerType containerType;

	public TaskContainerHandle() {
	}

	/**
	 * Passes summary then identifier to the superclass constructor; repository and container type
	 * stay null until set.
	 */
	public TaskContainerHandle(String summary, String identifier) {
		super(summary, identifier);
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

}
