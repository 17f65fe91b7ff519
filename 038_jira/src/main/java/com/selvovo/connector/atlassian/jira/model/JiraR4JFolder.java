/*
 * Recursive folder tree node read by Gson: each folder carries its id, plain and display names, a
 * parent reference, a description and nested folders under the "folders" key.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JFolder {
	@Nullable
	private String id;
	@Nullable
	private String name;
	/**
	 * Read from the "name_display" JSON member rather than a member matching the field name.
	 */
	@SerializedName("name_display")
	@Nullable
	private String displayName;
	@Nullable
	private String parent;
	@Nullable
	private String description;
	@SerializedName("folders")
	@Nullable
	private List<JiraR4JFolder> childFolders;

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getDisplayName() {
		return displayName;
	}

	@Nullable
	public String getParent() {
		return parent;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	public List<JiraR4JFolder> getChildFolders() {
		// Returns an empty list when the JSON had no "folders" member, and an immutable copy
		// otherwise, so callers cannot change the tree through it.
		return childFolders == null ? ImmutableList.of() : ImmutableList.copyOf(childFolders);
	}

	JiraR4JFolder() {
	}

	/**
	 * Sets only the name; every other field stays null and getChildFolders reads as empty.
	 */
	public JiraR4JFolder(String name) {
		this.name = name;
	}
}
