/*
 * Registers the same definition and search classes for every search type the artifact service
 * lists. ClearQuestSearchDefinition picks the fields for each type, and ClearQuestSearchOperation
 * runs the query.
 */
package com.selvovo.connector.ibm.clearquest.search;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

import java.util.List;

import javax.inject.Inject;

/**
 * Bind a search function selection.
 */
public class ClearQuestSearchArtifactBinderOperation extends SearchArtifactOperationBinderOperation {

	@Inject
	private ArtifactService service;

	@Override
	protected void bind(SearchArtifactOperationBinder binder) {
		final List<SearchType> searchTypes = service.listSearchTypes();

		for (final SearchType searchType : searchTypes) {
			// A listed type outside the three ClearQuest constants would still be bound here, but
			// its definition then throws.
			binder.bindSearchDefinition(ClearQuestSearchDefinition.class, searchType);
			binder.bindSearch(ClearQuestSearchOperation.class, searchType);
		}
	}

}
