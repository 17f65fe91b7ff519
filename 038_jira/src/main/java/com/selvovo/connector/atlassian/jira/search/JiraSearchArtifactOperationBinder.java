/*
 * Registers the connector's search definitions and search operations with the framework binder,
 * one group per search type: favorite filters, project scope, formatted IDs and favorite Zephyr
 * test-execution filters. Each typed group binds one definition class for its type and then the
 * operation classes that run under it. The Zephyr cloud and on-premise test-execution operations
 * are bound under both the project type and the favorite test-execution type. Query-language
 * searches are bound last, as definition and operation pairs that take no search type.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.JiraCloudTestCycleProjectSearchOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.JiraCloudTestExecutionSearchOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.JiraOnPremiseTestCycleProjectSearchOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.JiraOnPremiseTestExecutionFormattedIdSearchOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.JiraOnPremiseTestExecutionSearchOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.JiraZephyrCloudQueryLanguageSearchOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.JiraZephyrOnPremiseQueryLanguageSearchOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrCloudQueryLanguageSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrFavoriteSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrOnPremiseQueryLanguageSearchDefinition;

public class JiraSearchArtifactOperationBinder extends SearchArtifactOperationBinderOperation {

	/**
	 * The four typed groups each get their search type from a constant on the search-type listing
	 * operations, so changing a constant moves the whole group to another type.
	 */
	@Override
	protected void bind(SearchArtifactOperationBinder builder) {
		bindFavoriteSearches(JiraListSearchTypesOperation.FAVORITE, builder);
		bindProjectSearches(JiraListSearchTypesOperation.PROJECT, builder);
		bindFormattedIdSearches(JiraListSearchTypesOperation.FORMATTED_ID, builder);
		bindFavoriteTestExecutionSearches(JiraZephyrListSearchTypesOperation.FAVORITE_TEST_EXECUTION_FILTER, builder);
		bindQueryLanguageSearches(builder);
	}

	/**
	 * A favorite filter search has one definition and exactly one operation bound to it.
	 */
	private void bindFavoriteSearches(SearchType searchType, SearchArtifactOperationBinder builder) {
		builder.bindSearchDefinition(JiraFavoriteSearchDefinition.class, searchType);
		builder.bindSearch(JiraFavoriteFilterSearchOperation.class, searchType);
	}

	private void bindProjectSearches(SearchType searchType, SearchArtifactOperationBinder builder) {
		builder.bindSearchDefinition(JiraProjectTypeSearchDefinition.class, searchType);

		// Zephyr Cloud tests
		builder.bindSearch(JiraCloudTestCycleProjectSearchOperation.class, searchType);

		// Zephyr on-premise and cloud tests
		builder.bindSearch(JiraOnPremiseTestCycleProjectSearchOperation.class, searchType);
		// These two test-execution operations are bound again under the favorite test-execution
		// type, so the same class serves two search types.
		builder.bindSearch(JiraCloudTestExecutionSearchOperation.class, searchType);
		builder.bindSearch(JiraOnPremiseTestExecutionSearchOperation.class, searchType);

		// Standard search
		builder.bindSearch(JiraStandardProjectSearchOperation.class, searchType);
		builder.bindSearch(JiraVersionProjectSearchOperation.class, searchType);

		// Service Desk support
		builder.bindSearch(JiraServiceDeskProjectSearchOperation.class, searchType);

		// JiraR4J
		builder.bindSearch(JiraR4JFolderProjectSearchOperation.class, searchType);

		// JiraXRay
		builder.bindSearch(JiraXRayFolderProjectSearchOperation.class, searchType);
		builder.bindSearch(JiraXRayTestRunProjectSearchOperation.class, searchType);

		// Sprint collection
		builder.bindSearch(JiraSprintCollectionSearchOperation.class, searchType);
	}

	/**
	 * Formatted-ID searches use the key definition, so the standard, Zephyr, R4J and XRay lookups
	 * below all receive the same key-based input.
	 */
	private void bindFormattedIdSearches(SearchType searchType, SearchArtifactOperationBinder builder) {
		builder.bindSearchDefinition(JiraKeySearchDefinition.class, searchType);
		builder.bindSearch(JiraStandardFormattedIdSearchOperation.class, searchType);

		// Zephyr on-premise
		builder.bindSearch(JiraOnPremiseTestExecutionFormattedIdSearchOperation.class, searchType);

		// JiraR4J
		builder.bindSearch(JiraR4JFolderSearchByFormattedIdOperation.class, searchType);

		// JiraXRay
		builder.bindSearch(JiraXRayFolderSearchByFormattedIdOperation.class, searchType);
		builder.bindSearch(JiraXRayTestRunSearchByFormattedIdOperation.class, searchType);
	}

	/**
	 * Only the Zephyr test-execution operations are bound here, under a Zephyr-specific favorite
	 * definition rather than the Jira one.
	 */
	private void bindFavoriteTestExecutionSearches(SearchType searchType, SearchArtifactOperationBinder builder) {
		builder.bindSearchDefinition(ZephyrFavoriteSearchDefinition.class, searchType);

		// Zephyr cloud tests
		builder.bindSearch(JiraCloudTestExecutionSearchOperation.class, searchType);

		// Zephyr on-premise tests
		builder.bindSearch(JiraOnPremiseTestExecutionSearchOperation.class, searchType);
	}

	/**
	 * Definitions and operations are bound as three pairs, plain JQL, Zephyr on-premise and Zephyr
	 * cloud, each definition directly followed by its operation.
	 */
	private void bindQueryLanguageSearches(SearchArtifactOperationBinder builder) {
		builder.bindQueryLanguageSearchDefinition(JiraQueryLanguageSearchDefinition.class);
		builder.bindArtifactQueryLanguageSearch(JiraJqlSearchOperation.class);

		// Zephyr on-premise test executions
		builder.bindQueryLanguageSearchDefinition(ZephyrOnPremiseQueryLanguageSearchDefinition.class);
		builder.bindArtifactQueryLanguageSearch(JiraZephyrOnPremiseQueryLanguageSearchOperation.class);

		// Zephyr cloud test executions
		builder.bindQueryLanguageSearchDefinition(ZephyrCloudQueryLanguageSearchDefinition.class);
		builder.bindArtifactQueryLanguageSearch(JiraZephyrCloudQueryLanguageSearchOperation.class);
	}
}
