// Stand-in for Jira's ProjectManager (the projects, kept in memory); the Jira server is not served.
package com.atlassian.jira.project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericValue;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.bc.project.component.ProjectComponentManager;

public class ProjectManager {
	private final Map<Long, Project> projects = new LinkedHashMap<Long, Project>();
	private final ProjectComponentManager components;
	private long nextId = 10000;

	public ProjectManager(ProjectComponentManager components) {
		this.components = components;
	}

	/**
	 * The lead and assigneeType arguments are ignored, and neither the key nor the name is checked
	 * for duplicates before the project is added.
	 */
	public synchronized Project createProject(String name, String key, String description, String lead, String url, Long assigneeType) {
		Project project = new ProjectImpl(nextId++, key, name, description, url);
		projects.put(project.getId(), project);
		return project;
	}

	public synchronized List<Project> getProjectObjects() {
		return new ArrayList<Project>(projects.values());
	}

	public synchronized Project getProjectObj(Long id) {
		return projects.get(id);
	}

	public synchronized Project getProjectObjByKey(String key) {
		for (Project p : projects.values()) {
			if (p.getKey().equals(key)) return p;
		}
		return null;
	}

	public Collection<GenericValue> getComponents(GenericValue project) {
		List<GenericValue> ret = new ArrayList<GenericValue>();
		for (ProjectComponent c : components.findAllForProject(project.getLong("id"))) {
			Map<String, Object> fields = new HashMap<String, Object>();
			fields.put("id", c.getId());
			fields.put("name", c.getName());
			fields.put("description", c.getDescription());
			ret.add(new GenericValue("Component", fields));
		}
		return ret;
	}
}

