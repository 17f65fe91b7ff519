/*
 * Registers the connector's searches with the binder. Five search types are each bound to a
 * definition operation that declares the form fields and to a search operation that runs the
 * query, with the same type constant for both so the two match up. A query-language definition and
 * search are bound last without a type constant.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class RallySearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

	@Override
	protected void bind(SearchArtifactOperationBinder binder) {

		// Define searches by project
		binder.bindSearchDefinition(RallyProjectScopedSearchDefinitionOperation.class,
				RallySearchTypesOperation.PROJECT);
		binder.bindSearch(RallyProjectSearchOperation.class, RallySearchTypesOperation.PROJECT);

		// Define project unique searches
		binder.bindSearchDefinition(RallyProjectUniqueSearchDefinitionOperation.class,
				RallySearchTypesOperation.PROJECT_UNIQUE);
		binder.bindSearch(RallyProjectUniqueSearchOperation.class, RallySearchTypesOperation.PROJECT_UNIQUE);

		// Define workspace searches
		binder.bindSearchDefinition(RallyWorkspaceSearchDefinitionOperation.class,
				RallySearchTypesOperation.WORKSPACE);
		binder.bindSearch(RallyWorkspaceSearchOperation.class, RallySearchTypesOperation.WORKSPACE);

		// Define 'recent artifacts' search
		binder.bindSearchDefinition(RallyRecentSearchDefinitionOperation.class, RallySearchTypesOperation.RECENT);
		binder.bindSearch(RallyRecentSearchOperation.class, RallySearchTypesOperation.RECENT);


		// Define search by formatted identifier
		binder.bindSearchDefinition(RallyFormattedIdSearchDefinitionOperation.class,
				RallySearchTypesOperation.FORMATTED_ID);
		binder.bindSearch(RallyFormattedIdSearchOperation.class, RallySearchTypesOperation.FORMATTED_ID);

		
		// Define search by query 
		binder.bindQueryLanguageSearchDefinition(RallySearchByQueryDefinitionOperation.class);
		binder.bindArtifactQueryLanguageSearch(RallySearchByQueryOperation.class);
	}
}
