/*
 * Base for REST searches that run a WIQL query and pass the matching work items to a consumer as
 * lists. The constructor rejects a non-positive page size and asks the subclass for the WIQL
 * endpoint through getWiqlQueryUrl. It also creates a work item fetcher on the work items base
 * URL. Subclasses implement search using these final fields.
 */
package com.selvovo.connector.microsoft.tfs.search;

import static com.selvovo.connector.microsoft.tfs.TfsPreconditions.checkState;
import static java.util.Collections.singletonMap;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemReference;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class to query work items using Wiql.
 */
abstract class TfsSearchByWiqlUsingRest {
	protected final RestClient client;
	protected final int pageSize;
	protected final String queryUrl;
	protected final TfsWiqlQuery baseQuery;
	protected final TfsListWorkItemsUsingRest workItemFetcher;
	protected final Consumer<List<TfsWorkItem>> workItemConsumer;

	public TfsSearchByWiqlUsingRest(RestClient client, String baseProjectApiUrl, String workItemsBaseUrl,
			TfsWiqlQuery query, int pageSize, Consumer<List<TfsWorkItem>> workItemConsumer) {
		// A page size of 0 or -1 fails here, before any field is assigned.
		checkState(pageSize > 0, "Supplied pageSize must be > 0");

		this.client = client;
		this.pageSize = pageSize;
		// getWiqlQueryUrl runs during construction, so an implementation can rely only on its
		// argument and not on fields of the subclass.
		this.queryUrl = getWiqlQueryUrl(baseProjectApiUrl);
		this.baseQuery = query;
		this.workItemFetcher = new TfsListWorkItemsUsingRest(client, workItemsBaseUrl);
		this.workItemConsumer = workItemConsumer;
	}

	protected abstract String getWiqlQueryUrl(String baseProjectApiUrl);

	public abstract void search();

	protected Map<String, String> buildExecuteQueryPayload(TfsWiqlQuery query) {
		// The request body is a one-entry map whose key "query" holds the WIQL text.
		return singletonMap("query", query.getWiql());
	}

	protected boolean isValidWorkItemReference(@Nullable TfsWorkItemReference reference) {
		// A reference is usable only if it and its id are both non-null.
		return reference != null && reference.getId() != null;
	}
}
