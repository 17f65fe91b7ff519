/*
 * Stand-in for the TFS SDK's ProjectCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectCollection implements Iterable<Project> {

	private final List<Project> projects = new ArrayList<Project>();

	public void add(Project project) {
		projects.add(project);
	}

	public Project[] getProjects() {
		return projects.toArray(new Project[projects.size()]);
	}

	public Project getByID(int id) {
		for (Project project : projects) {
			if (project.getID() == id) {
				return project;
			}
		}
		return null;
	}

	@Override
	public Iterator<Project> iterator() {
		return projects.iterator();
	}
}
