package com.selvovo.internal.serena.sbm.core.model;

import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.ProjectData;

import java.io.Serializable;

/**
 * Wraps ProjectData. Each getter reads the project identifier again and caches nothing.
 */
public class SbmProject implements Serializable {
	private static final long serialVersionUID = 255006807446268914L;

	private final ProjectData project;

	public SbmProject(ProjectData project) {
		this.project = project;
	}

	public String getProjectName() {
		return project.getProject().getValue().getDisplayName().getValue();
	}

	/**
	 * The numeric id is turned into a string with toString; the names are taken from the element
	 * value.
	 */
	public String getProjectId() {
		return project.getProject().getValue().getId().toString();
	}

	public String getInternalName() {
		return project.getProject().getValue().getInternalName().getValue();
	}
}
