/*
 * Maps each of the four ALM search types to a pair of classes: one that defines the search inputs
 * and one that performs the search. Any other search type is rejected with an
 * IllegalArgumentException.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

import java.text.MessageFormat;

public class AlmSearchOperationBinder extends SearchArtifactOperationBinderOperation {
	@Override
	protected void bind(SearchType searchType, SearchArtifactOperationBinder binder) {
		// The types are matched by equals against the constants in AlmSearchTypesOperation. Each
		// branch binds the definition first, then the search operation, both for the same type.
		if (AlmSearchTypesOperation.SCOPE.equals(searchType)) {
			binder.bindSearchDefinition(AlmScopeSearchDefinition.class, searchType);
			binder.bindSearch(AlmScopeSearchArtifactOperation.class, searchType);

		} else if (AlmSearchTypesOperation.FAVORITES.equals(searchType)) {
			binder.bindSearchDefinition(AlmFavoritesSearchDefinition.class, searchType);
			binder.bindSearch(AlmFavoriteSearchArtifactOperation.class, searchType);

		} else if (AlmSearchTypesOperation.TEST_CONFIG_BY_REQUIREMENT_FAVORITES.equals(searchType)) {
			// The requirement-favorites test-configuration search uses the coverage definition,
			// which asks for domain, project and a requirement favorite.
			binder.bindSearchDefinition(AlmTestConfigCoverageSearchDefinition.class, searchType);
			binder.bindSearch(AlmRequirementTestCoverageSearchOperation.class, searchType);

		} else if (AlmSearchTypesOperation.SEARCH_BY_TIME.equals(searchType)) {
			binder.bindSearchDefinition(AlmArtifactSearchByTimeDefinition.class, searchType);
			binder.bindSearch(AlmArtifactSearchByTimeOperation.class, searchType);
		} else {
			// For example, a SearchType created elsewhere with any other identity ends up here.
			throw new IllegalArgumentException(MessageFormat.format("Search type {0} is not supported.", searchType));
		}
	}

}
