/*
 * Top of the task list: holds the container handles, null until setContainers is called.
 */
package com.selvovo.htl.server.core;

import java.util.List;

public class TaskListRoot {

	private List<TaskContainerHandle> containers;

	public List<TaskContainerHandle> getContainers() {
		return containers;
	}

	public void setContainers(List<TaskContainerHandle> containers) {
		this.containers = containers;
	}
}
