/*
 * Provides the query-string ID search used when REST is unavailable. getQuery builds a WIQL
 * statement from the search definition through TfsWiqlQueries.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestNotAvailablePredicate;

/**
 * ID search artifact implementation for TFS instances without REST support, using a WIQL query string.
 */
@ConditionalOperation(value = TfsRestNotAvailablePredicate.class)
public class TfsFormattedIdSearchArtifactWithoutRestOperation extends TfsQueryStringSearchArtifactOperation {

	@Override
	protected String getQuery(SearchDefinition searchDefinition) {
		return new TfsWiqlQueries(searchDefinition).getFormattedIdSearchWiqlStatement();
	}

	@Override
	protected Field<?>[] getSearchFields() {
		// The single ID field is the only search input this operation reports, matching the
		// single-ID statement above.
		return new Field<?>[] { TfsSearchFields.SEARCH_ID };
	}
}
