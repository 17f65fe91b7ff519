package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemQueryResult;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemReference;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.search.context.TfsInitialPagedQueryContext;
import com.selvovo.connector.microsoft.tfs.search.context.TfsPagedQueryContext;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQueryBuilder;

import java.text.MessageFormat;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Extension of TfsSearchByWiqlUsingRest which deals with "flat" queries. I.e. queries where there are no nested
 * relationships between the work items (unlike "one-hop" and "tree" queries).
 * <p>
 * As the result of flat queries returned from the TFS REST WIQL endpoint only contain work item references (as opposed
 * to "full" work items including all fields), the work items of each retrieved query page are explicitly listed before
 * they are posted to the resulting work item consumer.
 */
public class TfsFlatQuerySearchByWiqlUsingRest extends TfsSearchByWiqlUsingRest {

	public TfsFlatQuerySearchByWiqlUsingRest(RestClient client, String baseProjectApiUrl, String workItemsBaseUrl,
			TfsWiqlQuery query, int pageSize, Consumer<List<TfsWorkItem>> workItemConsumer) {
		// The sort order is replaced before the query reaches the superclass, so the base query
		// already sorts by change date. The flat-query check below runs afterwards, so a non-flat
		// query is rebuilt before it is rejected.
		super(client, baseProjectApiUrl, workItemsBaseUrl, overrideSorting(query), pageSize, workItemConsumer);
		TfsPreconditions.checkState(query.isFlatQuery(), "Supplied query must be a flat query");
	}

	/**
	 * Make a copy of the supplied query, only overriding the query's ORDER BY clause to sort the result according to
	 * descending change date and then descending ID.
	 */
	private static TfsWiqlQuery overrideSorting(TfsWiqlQuery query) {
		TfsWiqlQueryBuilder queryBuilder = new TfsWiqlQueryBuilder(query);
		// Yields "[System.ChangedDate] desc, [<ID identity>] desc". The ID breaks ties between
		// work items changed at the same time, which keeps the order deterministic.
		queryBuilder.setOrderBy(
				MessageFormat.format("[{0}] desc, [{1}] desc", "System.ChangedDate", TfsFieldTemplates.ID.getIdentity()));
		return queryBuilder.build();
	}

	@Override
	protected String getWiqlQueryUrl(String baseProjectApiUrl) {
		// pageSize is substituted into $top, so with a pageSize of 200 each POST returns at most
		// 200 references.
		return baseProjectApiUrl + UriUtil.replaceFormParameters("/wit/wiql?$top={pageSize}&timePrecision=true", pageSize);
	}

	/**
	 * Iterates over the pages of the flat query, lists the not yet visited work items of each page and posts non-empty
	 * pages of work items to the resulting consumer, until the paged query context yields no further query.
	 */
	@Override
	public void search() {
		TfsPagedQueryContext context = new TfsInitialPagedQueryContext(pageSize, baseQuery);
		// Do-while, so at least one query is always executed, even when the first page turns out
		// empty.
		do {
			TfsWorkItemQueryResult result = executeNextQuery(context);
			// References already seen on earlier pages are filtered out by the context before
			// listing, so a work item is listed at most once across pages.
			List<TfsWorkItem> workItems = getWorkItems(result, context);
			consumeWorkItems(workItems);
			// The context decides from the raw result and the listed items whether another page is
			// needed. A null context ends the loop.
			context = context.getNextQueryContext(result, workItems);
		} while (context != null);
	}

	private TfsWorkItemQueryResult executeNextQuery(TfsPagedQueryContext context) {
		TfsWiqlQuery queryForNextPage = context.getNextQuery();
		return client.doPost(queryUrl, TfsWorkItemQueryResult.class, buildExecuteQueryPayload(queryForNextPage));
	}

	private List<TfsWorkItem> getWorkItems(TfsWorkItemQueryResult queryResult, TfsPagedQueryContext context) {
		List<TfsWorkItemReference> references = extractValidReferences(queryResult);
		List<TfsWorkItemReference> unvisitedReferences = context.getUnvisitedWorkItems(references);
		return workItemFetcher.listWorkItems(unvisitedReferences);
	}

	private List<TfsWorkItemReference> extractValidReferences(TfsWorkItemQueryResult queryResult) {
		return queryResult.getWorkItems().stream()
				.filter(this::isValidWorkItemReference)
				.collect(Collectors.toList());
	}

	private void consumeWorkItems(List<TfsWorkItem> workItems) {
		// Pages whose references were all visited, invalid or omitted are not posted. Paging still
		// continues, because only the context ends the loop.
		if (!workItems.isEmpty()) {
			workItemConsumer.accept(workItems);
		}
	}
}
