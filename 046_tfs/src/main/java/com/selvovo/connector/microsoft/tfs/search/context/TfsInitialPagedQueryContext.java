/*
 * Starts paging by running the base query unfiltered with no previous work item, so every
 * first-page item counts as unvisited.
 */
package com.selvovo.connector.microsoft.tfs.search.context;

import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

/**
 * Initial paging context for paged queries.
 */
public class TfsInitialPagedQueryContext extends TfsChangedDatePagedQueryContext {

	public TfsInitialPagedQueryContext(int pageSize, TfsWiqlQuery baseQuery) {
		super(pageSize, baseQuery, baseQuery, null);
	}
}
