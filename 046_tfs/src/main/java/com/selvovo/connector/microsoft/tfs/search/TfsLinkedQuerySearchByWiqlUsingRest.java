package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemQueryResult;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemReference;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemReferenceLink;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Extension of TfsSearchByWiqlUsingRest which deals with "link" queries. I.e. queries where there are nested
 * relationships between the work items ("one-hop" and "tree" queries).
 */
public class TfsLinkedQuerySearchByWiqlUsingRest extends TfsSearchByWiqlUsingRest {

	public TfsLinkedQuerySearchByWiqlUsingRest(RestClient client, String baseProjectApiUrl, String workItemsBaseUrl,
			TfsWiqlQuery query, int pageSize, Consumer<List<TfsWorkItem>> workItemConsumer) {
		super(client, baseProjectApiUrl, workItemsBaseUrl, query, pageSize, workItemConsumer);
		// Checked after super, so a flat query is rejected only once the base state is set up.
		TfsPreconditions.checkState(!query.isFlatQuery(), "Supplied query must be a link query (one-hop or tree)");
	}

	@Override
	protected String getWiqlQueryUrl(String baseProjectApiUrl) {
		// No $top here, so one response carries the whole link result and paging happens only when
		// listing work items.
		return MessageFormat.format("{0}/wit/wiql?timePrecision=true", baseProjectApiUrl);
	}

	/**
	 * Executes the query once, collects the sorted set of target work item references of the returned relations and
	 * posts the work items to the resulting consumer in pages.
	 */
	@Override
	public void search() {
		// A single POST with the unmodified base query; unlike flat queries, no paged query
		// context is used.
		TfsWorkItemQueryResult result = client.doPost(queryUrl, TfsWorkItemQueryResult.class,
				buildExecuteQueryPayload(baseQuery));
		listAndConsumeWorkItemsInPages(extractReferences(result));
	}

	/**
	 * Collects the valid target references of the work item relations into a {@link TreeSet}, which removes duplicates
	 * and sorts the references in their natural order.
	 */
	private Set<TfsWorkItemReference> extractReferences(TfsWorkItemQueryResult result) {
		// Null relations are skipped and only relation targets are collected. A TreeSet needs
		// references with a natural ordering and collapses duplicate targets.
		return result.getWorkItemRelations().stream()
				.filter(Objects::nonNull)
				.map(TfsWorkItemReferenceLink::getTarget)
				.filter(this::isValidWorkItemReference)
				.collect(Collectors.toCollection(TreeSet::new));
	}

	/**
	 * Lists the work items of the supplied references in pages of at most the page size and posts each page to the
	 * consumer, in the iteration order of the supplied set.
	 */
	private void listAndConsumeWorkItemsInPages(Set<TfsWorkItemReference> references) {
		Iterator<TfsWorkItemReference> iterator = references.iterator();
		while (iterator.hasNext()) {
			List<TfsWorkItemReference> nextPageOfReferences = getNextPageOfReferences(iterator);
			List<TfsWorkItem> workItems = workItemFetcher.listWorkItems(nextPageOfReferences);
			// Pages are posted even when listing returns no work items, unlike the flat search.
			workItemConsumer.accept(workItems);
		}
	}

	private List<TfsWorkItemReference> getNextPageOfReferences(Iterator<TfsWorkItemReference> iterator) {
		List<TfsWorkItemReference> nextPageOfReferences = new ArrayList<>();
		// Example: 250 references with pageSize 100 give pages of 100, 100 and 50. pageSize must
		// be positive, or the iterator never advances.
		while (iterator.hasNext() && nextPageOfReferences.size() < pageSize) {
			nextPageOfReferences.add(iterator.next());
		}
		return nextPageOfReferences;
	}
}
