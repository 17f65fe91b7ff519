package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Only id is mandatory. The two counts are kept as the strings received and are not parsed.
 */
public class JiraXRayFolder {
	@Nullable
	private String id;
	@Nullable
	private Long rank;
	@Nullable
	private String name;
	@Nullable
	private String testRepositoryPath;
	@Nullable
	private String testCount;
	@Nullable
	private String totalTestCount;
	@Nullable
	private List<String> folderIds;

	public JiraXRayFolder() {
	}

	public String getId() {
		// Throws NullPointerException when the payload had no id.
		return Preconditions.checkNotNull(id);
	}

	@Nullable
	public Long getRank() {
		return rank;
	}

	@Nullable
	public String getName() {
		return name;
	}

	/**
	 * Provides the path of this folder in the test repository
	 */
	@Nullable
	public String getTestRepositoryPath() {
		return testRepositoryPath;
	}

	/**
	 * Retrieves the number of tests contained in this folder
	 */
	@Nullable
	public String getTestCount() {
		return testCount;
	}

	/**
	 * Retrieves the number of tests contained in this folder and all
	 * subfolders
	 */
	@Nullable
	public String getTotalTestCount() {
		return totalTestCount;
	}

	/**
	 * Get the ids of the child folder entities. Will be empty if there are no
	 * children.
	 */
	public List<String> getFolderIds() {
		// Returns a fresh immutable copy, so callers cannot alter this folder's list.
		// ImmutableList.copyOf throws NullPointerException on a null element.
		return folderIds == null ? ImmutableList.of() : ImmutableList.copyOf(folderIds);
	}
}
