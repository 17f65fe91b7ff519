/*
 * Declares the five search types this connector offers, each as a constant with an id, a label and
 * a description. Only the project-unique and formatted-ID searches are tagged with a
 * StandardSearchType, COLLECTION and FORMATTED_ID. listSearchTypes returns all five in a fixed
 * immutable list.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

/**
 * Returns the various types of search that this connector supports.
 * 
 */
public class RallySearchTypesOperation extends ListArtifactSearchTypesOperation {

	public static final SearchType PROJECT = SearchType.create("project-search", "Project scoped search",
			"Searches for artifacts in a project," + " optionally including those in children or parent projects.");
	/**
	 * Unlike PROJECT, this type carries the COLLECTION standard tag.
	 */
	public static final SearchType PROJECT_UNIQUE = SearchType.create("project-search-unique",
			"Project unique search", "Searches for artifacts in a project,"
					+ " excluding those in children or parent projects.", StandardSearchType.COLLECTION);

	public static final SearchType WORKSPACE = SearchType.create("workspace-search", "Workspace search",
			"Searches for artifacts in a workspace.");

	public static final SearchType RECENT = SearchType.create("recent", "Recently modified",
			"Searches for artifacts that have been modified within a specified time span.");

	public static final SearchType FORMATTED_ID = SearchType.create("formattedId", "Formatted ID",
			"Searches for an artifact based on the Formatted ID", StandardSearchType.FORMATTED_ID);

	@Override
	@Blocking
	protected List<SearchType> listSearchTypes() {
		// The list order is the order the types are returned to callers.
		return ImmutableList.of(PROJECT, PROJECT_UNIQUE, WORKSPACE, RECENT, FORMATTED_ID);
	}

}
