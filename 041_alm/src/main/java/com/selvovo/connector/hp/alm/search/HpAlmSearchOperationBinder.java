/*
 * Registers each HP ALM search type with its definition class and its operation class. There are
 * six type pairs, plus one separate binding for query-language searches. A new search type needs
 * both a definition binding and a search binding under the same constant.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class HpAlmSearchOperationBinder extends SearchArtifactOperationBinderOperation {
	@Override
	protected void bind(SearchArtifactOperationBinder binder) {
		// Each definition and operation is bound with the same SearchType constant, which is what
		// pairs them.
		binder.bindSearchDefinition(HpAlmCollectionSearchDefinition.class, HpAlmSearchTypesOperation.COLLECTION);
		binder.bindSearch(HpAlmScopeSearchArtifactOperation.class, HpAlmSearchTypesOperation.COLLECTION);
		binder.bindSearchDefinition(HpAlmFavoritesSearchDefinition.class, HpAlmSearchTypesOperation.FAVORITES);
		binder.bindSearch(HpAlmFavoriteSearchArtifactOperation.class, HpAlmSearchTypesOperation.FAVORITES);
		binder.bindSearchDefinition(HpAlmTestConfigCoverageSearchDefinition.class,
				HpAlmSearchTypesOperation.TEST_CONFIG_BY_REQUIREMENT_FAVORITES);
		binder.bindSearch(HpAlmRequirementTestCoverageSearchOperation.class,
				HpAlmSearchTypesOperation.TEST_CONFIG_BY_REQUIREMENT_FAVORITES);
		binder.bindSearchDefinition(HpAlmArtifactSearchByTimeDefinition.class,
				HpAlmSearchTypesOperation.SEARCH_BY_TIME);
		binder.bindSearch(HpAlmArtifactSearchByTimeOperation.class, HpAlmSearchTypesOperation.SEARCH_BY_TIME);
		binder.bindSearchDefinition(HpAlmArtifactSearchByFormattedId.class, HpAlmSearchTypesOperation.FORMATTED_ID);
		binder.bindSearch(HpAlmSearchByFormattedIdOperation.class, HpAlmSearchTypesOperation.FORMATTED_ID);
		binder.bindSearchDefinition(HpAlmArtifactSearchByQueryDefinition.class,
				HpAlmSearchTypesOperation.SERVER_QUERY_LANGUAGE);
		binder.bindSearch(HpAlmArtifactSearchByQueryOperation.class, HpAlmSearchTypesOperation.SERVER_QUERY_LANGUAGE);
		// Query-language search is bound through dedicated methods rather than a SearchType
		// constant.
		binder.bindQueryLanguageSearchDefinition(HpAlmQueryLanguageSearchDefinition.class);
		binder.bindArtifactQueryLanguageSearch(HpAlmQueryLanguageSearchOperation.class);
	}
}
