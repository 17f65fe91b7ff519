/*
 * Root binding for the projects XML document, gathering each project element into a MingleProject.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "projects")
public class MingleProjects {
	@XmlElement(name = "project")
	private List<MingleProject> projects;

	public @NonNull List<MingleProject> getProjects() {
		// With no project elements the list stays null, so callers get an empty list; otherwise an
		// immutable copy.
		return this.projects == null ? ImmutableList.<MingleProject> of() : ImmutableList.copyOf(this.projects);
	}
}
