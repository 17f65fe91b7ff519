// Stand-in for Jira's ProjectComponentManager (the project components, kept in memory); the Jira server is not served.
package com.atlassian.jira.bc.project.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectComponentManager {
	private final Map<Long, ProjectComponent> components = new LinkedHashMap<Long, ProjectComponent>();
	private long nextId = 10000;

	public synchronized ProjectComponent create(String name, String description, String lead, long assigneeType, Long projectId) {
		ProjectComponent c = new ProjectComponent(nextId++, name, description, projectId);
		components.put(c.getId(), c);
		return c;
	}

	/**
	 * An unknown id gives null here, where Jira's find throws EntityNotFoundException.
	 */
	public synchronized ProjectComponent find(Long id) {
		return components.get(id);
	}

	public synchronized Collection<ProjectComponent> findAllForProject(Long projectId) {
		List<ProjectComponent> ret = new ArrayList<ProjectComponent>();
		for (ProjectComponent c : components.values()) {
			if (c.getProjectId().equals(projectId)) ret.add(c);
		}
		return ret;
	}
}

