/*
 * Registers the three search types with the framework, binding for each the definition class that
 * describes its input fields and then the search operation that runs it. All three share
 * PolarionSearchArtifactOperation, which tells them apart by the search type inside the definition
 * it receives.
 */
package com.selvovo.connector.polarion.alm.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;
import com.selvovo.connector.polarion.alm.PolarionConstants;

public class PolarionSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {
	@Override
	protected void bind(SearchArtifactOperationBinder binder) {
		binder.bindSearchDefinition(PolarionProjectTypeSearchDefinition.class, PolarionConstants.SEARCH_TYPE_PROJECT);
		binder.bindSearch(PolarionSearchArtifactOperation.class, PolarionConstants.SEARCH_TYPE_PROJECT);

		binder.bindSearchDefinition(PolarionLuceneSearchDefinition.class, PolarionConstants.SEARCH_TYPE_LUCENE_QUERY);
		binder.bindSearch(PolarionSearchArtifactOperation.class, PolarionConstants.SEARCH_TYPE_LUCENE_QUERY);

		binder.bindSearchDefinition(PolarionFormattedIdSearchDefinition.class,
				PolarionConstants.SEARCH_TYPE_FORMATTED_ID);
		binder.bindSearch(PolarionSearchArtifactOperation.class, PolarionConstants.SEARCH_TYPE_FORMATTED_ID);
	}
}
