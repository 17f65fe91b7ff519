/*
 * Turns a search definition into a ZQL query string and hands it, with the caller's visitor, to a
 * ZephyrZqlSearch. executeSearch picks the path from the search type. For a favorite filter, the
 * query stored in the filter's "jql" property is used as is. For a project, the query is built
 * from the project's label. Any other type is rejected with IllegalStateException.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation.SearchResultVisitor;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.search.JiraListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;
import com.selvovo.connector.atlassian.jira.search.JiraZephyrListSearchTypesOperation;

import java.text.MessageFormat;

class ZephyrExecutionSearcher {

	private final ZephyrZqlSearch zephyrZqlSearch;

	ZephyrExecutionSearcher(ZephyrZqlSearch zephyrZqlSearch) {
		this.zephyrZqlSearch = zephyrZqlSearch;
	}

	void executeSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		SearchType searchType = searchDefinition.getSearchType();
		if (searchType.equals(JiraZephyrListSearchTypesOperation.FAVORITE_TEST_EXECUTION_FILTER)) {
			searchByFavorite(searchDefinition, visitor);
		} else if (searchType.equals(JiraListSearchTypesOperation.PROJECT)) {
			searchByProject(searchDefinition, visitor);
		} else {
			// The message names the concrete class and the unhandled type, so a misrouted search
			// type shows where it landed.
			throw new IllegalStateException(
					MessageFormat.format("{0} cannot handle search type {1}", getClass().getSimpleName(), searchType));
		}
	}

	private void searchByProject(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The project's label, not its key, goes into the query. A PROJECT attribute that is not a
		// ValueWithLabel fails with ClassCastException.
		String projectName = searchDefinition.getAttributeChecked(ArtifactFields.PROJECT).getLabel();
		// A project labelled Demo yields the query project="Demo".
		String zql = MessageFormat.format("project=\"{0}\"", projectName);
		zephyrZqlSearch.searchByZql(visitor, zql);
	}

	public void searchByFavorite(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The filter's stored "jql" text is passed on as ZQL without change.
		String zql = searchDefinition.getAttributeChecked(JiraSearchConstants.FIELD_FAVORITE_FILTER)
				.getProperty("jql");
		zephyrZqlSearch.searchByZql(visitor, zql);
	}
}
