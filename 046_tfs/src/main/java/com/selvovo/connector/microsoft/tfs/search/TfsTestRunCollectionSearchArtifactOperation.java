/*
 * Lists every test run of the project page by page through visitPagedCollection. For each listed
 * entry it fetches the full run by id with a second GET, then emits it through acceptTestRun. One
 * result is therefore produced per listed run.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResult;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResultCollection;

@ConditionalOperation(
	value = TfsTestRunTypePredicate.class)
public class TfsTestRunCollectionSearchArtifactOperation extends TfsTestRunSearchArtifactOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		// The lambda receives each listed run summary and reuses the same search definition and
		// visitor for all of them.
		PageVisitor<TfsTestItemSearchResultCollection> pageVisitor = new FunctionalPageVisitor(
				testRun -> retrieveTestRun(testRun, searchDefinition, visitor));
		visitPagedCollection(getListTestRunUrl(searchDefinition), pageVisitor);
	}

	private void retrieveTestRun(TfsTestItemSearchResult testRun, SearchDefinition searchDefinition,
			SearchResultVisitor visitor) {
		// A listing entry is a TfsTestItemSearchResult, but acceptTestRun needs a full
		// TfsTestItem, so each run costs one extra request.
		TfsTestItem fullTestRun = restClient.doGet(getTestRunUrl(testRun.getId().toString(), searchDefinition),
				TfsTestItem.class);
		acceptTestRun(fullTestRun, searchDefinition, visitor);
	}

	private String getListTestRunUrl(SearchDefinition searchDefinition) {
		// For example, <base>/runs?api-version=6.0.
		return UriUtil.replaceUriVariables("{0:unencoded}/runs?api-version=6.0", getBaseUrl(searchDefinition));
	}
}
