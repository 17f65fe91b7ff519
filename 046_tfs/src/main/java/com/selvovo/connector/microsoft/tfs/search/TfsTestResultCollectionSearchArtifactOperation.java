/*
 * Searches test results across a collection. It walks every test run page by page and, for each
 * run, pages through that run's results. Each result goes to acceptTestResult with its own new
 * partial artifact builder. A runs or results collection that is not found counts as empty,
 * through visitPagedCollection.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultSearchPredicate;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResult;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResultCollection;

/**
 * Search for test results in all test runs of a collection, retrieving the results of each run separately.
 */
@ConditionalOperation(TfsTestResultSearchPredicate.class)
public class TfsTestResultCollectionSearchArtifactOperation extends TfsTestResultSearchArtifactOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		/*
		 * Get all TestRuns
		 */
		String testRunsUrl = getTestRunsUrl(searchDefinition);

		// Each run triggers its own paged results walk inside the runs walk. Three runs therefore
		// mean one runs walk plus three results walks.
		PageVisitor<TfsTestItemSearchResultCollection> pageVisitor = new FunctionalPageVisitor(testRun -> acceptTestResultsForTestRun(
				searchDefinition, visitor, testRun));

		visitPagedCollection(testRunsUrl, pageVisitor);
	}

	private String getTestRunsUrl(SearchDefinition searchDefinition) {
		// The runs URL has no query part, so paging adds "?$skip=0&$top=100" for the first page.
		return UriUtil.replaceUriVariables("{0:unencoded}/runs", getBaseUrl(searchDefinition));
	}

	private void acceptTestResultsForTestRun(SearchDefinition searchDefinition, SearchResultVisitor visitor,
			TfsTestItemSearchResult testRun) {
		/*
		 * Issue a query for all results from the Test Run
		 */
		String testResultsUrl = getTestResultsUrl(searchDefinition, testRun);

		PageVisitor<TfsTestItemSearchResultCollection> pageVisitor = new FunctionalPageVisitor(testResult -> acceptTestResult(
				testResult, searchDefinition, visitor, partialArtifactBuilder()));

		visitPagedCollection(testResultsUrl, pageVisitor);
	}

	/**
	 * The run id fills {1}. Because this URL already contains "?", paging appends
	 * "&$skip=0&$top=100" after the api-version parameter on the first page.
	 */
	private String getTestResultsUrl(SearchDefinition searchDefinition, TfsTestItemSearchResult testRun) {
		return UriUtil
				.replaceUriVariables("{0:unencoded}/runs/{1}/results?api-version=3.0-preview", getBaseUrl(searchDefinition), testRun.getId());
	}
}
