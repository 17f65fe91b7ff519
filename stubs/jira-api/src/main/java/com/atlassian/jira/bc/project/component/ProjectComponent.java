// Stand-in for Jira's ProjectComponent (a project component); the Jira server is not served.
package com.atlassian.jira.bc.project.component;

public class ProjectComponent {
	private final Long id;
	private final String name;
	private final String description;
	private final Long projectId;

	public ProjectComponent(Long id, String name, String description, Long projectId) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.projectId = projectId;
	}

	public Long getId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public Long getProjectId() { return projectId; }
}

