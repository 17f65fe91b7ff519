/*
 * Lists three Jira search types: favorite filter, project and key, each with an identity, label
 * and description. The project type is tied to the standard collection search type and the key
 * type to the standard formatted-ID search type. The operation applies only under the non-Zephyr
 * condition.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsNonZephyr;

import java.util.List;

/**
 * List the search types available for Jira
 * 
 */
@ConditionalOperation(JiraIsNonZephyr.class)
public class JiraListSearchTypesOperation extends ListArtifactSearchTypesOperation {

	public static final SearchType FAVORITE = SearchType.create("favorite", "Favorite Issue Filter",
			"Searches for issues using a favorite search.");
	public static final SearchType FORMATTED_ID = SearchType.create("key-search", "Issue by Key",
			"Searches for artifacts with a specific key.", StandardSearchType.FORMATTED_ID);
	public static final SearchType PROJECT = SearchType.create("project-search", "Project-specific search",
			"Searches for artifacts in a project.", StandardSearchType.COLLECTION);

	@Override
	protected List<SearchType> listSearchTypes() {
		// A new list is built on each call, in the order favorite, project, key.
		return Lists.newArrayList(FAVORITE, PROJECT, FORMATTED_ID);
	}

}
