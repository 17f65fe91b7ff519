/*
 * Holds the projects list from a create metadata response.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Model class for JIRA's createmeta REST response.
 *
 */
public class JiraCreateMeta {

	@SerializedName("projects")
	@Nullable
	private List<JiraProjectResponse> projects;

	JiraCreateMeta() {
	}

	public JiraCreateMeta(List<JiraProjectResponse> projects) {
		this.projects = projects;
	}

	/**
	 * Copies into a new immutable list on every call, or returns an empty one when projects is
	 * absent. Guava's copyOf rejects null elements, so a null entry in the list throws here.
	 */
	public List<JiraProjectResponse> getProjects() {
		return projects != null ? ImmutableList.copyOf(projects) : ImmutableList.<JiraProjectResponse> of();
	}

}
