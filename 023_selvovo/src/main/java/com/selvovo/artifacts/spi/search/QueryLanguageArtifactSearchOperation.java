/*
 * Search operation for query language definitions that is not cached. It narrows the generic
 * search definition and passes it to the abstract typed overload.
 */
package com.selvovo.artifacts.spi.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;

@Cacheable(OperationCacheScope.NONE)
public abstract class QueryLanguageArtifactSearchOperation extends SearchArtifactOperation {

	@Override
	protected final void performSearch(SearchDefinition searchDefinition,
			SearchResultVisitor visitor) {
		// A search definition of any other type throws ClassCastException here.
		QueryLanguageSearchDefinition qlDefinition = (QueryLanguageSearchDefinition) searchDefinition;
		performSearch(qlDefinition, visitor);
	}

	@Blocking
	protected abstract void performSearch(QueryLanguageSearchDefinition searchDefinition, SearchResultVisitor visitor);
}
