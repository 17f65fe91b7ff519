/*
 * Collects the repeated <Project> children of a <Projects> root into one list, in document order.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST collection {@code <Projects><Project .../>...</Projects>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "project" })
@XmlRootElement(name = "Projects")
public class Projects {

	@XmlElement(name = "Project")
	protected List<Project> project;

	// Creates the list on first access and returns it live. There is no setter, so callers change
	// projects through this list.
	public List<Project> getProject() {
		if (project == null) {
			project = new ArrayList<Project>();
		}
		return this.project;
	}
}
