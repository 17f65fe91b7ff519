/*
 * Deletes tasks through the update client's project write request. Before the parent builds the
 * request, each held task loses its assignments and custom information and is flagged for
 * deletion, so the write carries delete markers in place of field updates.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog;

import com.ca.niku.xog.proxy.NikuDataBus;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Task;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.mylyn.commons.net.AbstractWebLocation;

/**
 * Delete a list of tasks
 */
public class ClarityDeleteTasksXogClient extends ClarityUpdateTaskXogClient {

	private List<Task> tasks;

	public ClarityDeleteTasksXogClient(AbstractWebLocation location, ClarityProject project) {
		super(location, project);
	}

	@Override
	protected NikuDataBus buildWriteTaskNikuBus() throws JAXBException, ParserConfigurationException {
		// setTasks or setTask must be called first, because the list is read directly here.
		for (Task task : tasks) {
			// Nulling assignments also makes the parent's needsResourcesPopulated false, so no
			// resources block is written.
			task.setAssignments(null);
			task.setDelete(true);
			task.setCustomInformation(null);
		}
		return super.buildWriteTaskNikuBus();
	}

	public void setTasks(List<Task> tasks) {
		this.tasks = tasks;
	}

	@Override
	public void setTask(Task task) {
		// Replaces the single-task field with a one-element list, which the parent's populateTasks
		// reads through getTasks.
		this.tasks = Collections.singletonList(task);
	}

	@Override
	public List<Task> getTasks() {
		return tasks;
	}

}
