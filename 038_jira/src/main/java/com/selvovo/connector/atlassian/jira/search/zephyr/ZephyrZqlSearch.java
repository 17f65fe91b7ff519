/*
 * Runs a ZQL string for ZephyrExecutionSearcher, reporting through the given visitor.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation.SearchResultVisitor;

interface ZephyrZqlSearch {

	void searchByZql(SearchResultVisitor visitor, String zql);

}
