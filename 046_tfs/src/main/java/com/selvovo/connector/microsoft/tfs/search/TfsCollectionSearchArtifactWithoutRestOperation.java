/*
 * Supplies the collection-wide search for servers selected by the not-using-REST predicate. It
 * feeds the same collection WIQL statement as the REST variant into the inherited query-string
 * search, and declares only project and type as search fields.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemCollectionSearchNotUsingRestPredicate;

/**
 * Search for artifact where REST API is not available.
 */
@ConditionalOperation(TfsWorkItemCollectionSearchNotUsingRestPredicate.class)
public class TfsCollectionSearchArtifactWithoutRestOperation extends TfsQueryStringSearchArtifactOperation {

	@Override
	protected String getQuery(SearchDefinition search) {
		return new TfsWiqlQueries(search).getCollectionSearchWiqlStatement();
	}

	@Override
	protected Field<?>[] getSearchFields() {
		return new Field<?>[] { TfsSearchFields.PROJECT, TfsSearchFields.TYPE };
	}

}
