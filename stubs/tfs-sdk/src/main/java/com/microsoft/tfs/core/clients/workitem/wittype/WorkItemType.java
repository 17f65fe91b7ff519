/*
 * Stand-in for the TFS SDK's WorkItemType (not served).
 */
package com.microsoft.tfs.core.clients.workitem.wittype;

import com.microsoft.tfs.core.clients.workitem.fields.FieldDefinitionCollection;
import com.microsoft.tfs.core.clients.workitem.project.Project;

public class WorkItemType {

	private final int id;

	private final String name;

	private final Project project;

	private final FieldDefinitionCollection fieldDefinitions = new FieldDefinitionCollection();

	public WorkItemType(int id, String name, Project project) {
		this.id = id;
		this.name = name;
		this.project = project;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Project getProject() {
		return project;
	}

	public FieldDefinitionCollection getFieldDefinitions() {
		return fieldDefinitions;
	}
}
