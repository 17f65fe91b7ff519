/*
 * Runs a type-based search: it builds a query from the search definition, wraps it in a
 * requirement search handler with a paged result visitor, then runs it.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;

public class RrcTypeSearchOperation extends RrcAbstractSearchArtifactOperation {

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		RrcQueryBuilder queryBuilder = newBuilder(searchDefinition);
		RrcAbstractSearchHandler searchHandler = new RrcRequirementSearchHandler(queryBuilder, client, repository,
				repositoryStateProvider, searchDefinition,
				createPagedQueryResponseVisitor(visitor, searchDefinition));

		// The handler holds the same queryBuilder, so the since parameter has to be added before
		// performSearch runs.
		addSinceParameter(queryBuilder, searchDefinition);

		searchHandler.performSearch(visitor);
	}

}
