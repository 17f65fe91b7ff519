/*
 * Maps a Projects element to its repeated Project children; an absent list is returned as an empty
 * immutable list, so callers iterate without checking for null.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates the list of projects in HP Alm.
 */
@XmlRootElement(name = "Projects")
public class Projects {

	@XmlElement(name = "Project")
	private @Nullable List<Project> projects;

	public List<Project> getProjects() {
		return MoreObjects.firstNonNull(projects, ImmutableList.<Project> of());
	}

}
