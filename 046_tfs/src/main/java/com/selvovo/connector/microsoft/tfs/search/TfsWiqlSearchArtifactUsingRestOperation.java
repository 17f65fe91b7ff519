/*
 * Runs a WIQL query over REST and reports each returned work item. executeWiqlSearch picks the
 * flat or linked executor based on query.isFlatQuery. Both are built alike, with the injected REST
 * client, the project API URL, the collection's work item URL, a page size of 200 and a callback.
 * The callback forwards each batch of work items to acceptWorkItem, skipping null entries. Calling
 * search() on the chosen executor drives all requests and callbacks.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.search.wiql.TfsWiqlQuery;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

abstract class TfsWiqlSearchArtifactUsingRestOperation extends TfsSearchArtifactUsingRestOperation {
	/**
	 * Handed to both executors as the batch size.
	 */
	private static final int DEFAULT_PAGE_SIZE = 200;

	@Inject
	protected ArtifactRepository repository;

	@Inject
	protected RestClient restClient;

	/**
	 * Both URLs are read with getAttributeChecked, so collection and project must be present
	 * before the query starts.
	 */
	protected void executeWiqlSearch(TfsWiqlQuery query, SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		String baseProjectApiUrl = getBaseProjectApiUrl(searchDefinition);
		String listWorkItemsUrl = getListWorkItemsUrl(searchDefinition);

		TfsSearchByWiqlUsingRest searchExecutor = query.isFlatQuery()
				? getFlatQuerySearchExecutor(query, searchDefinition, baseProjectApiUrl, listWorkItemsUrl, visitor)
				: getLinkedQuerySearchExecutor(query, searchDefinition, baseProjectApiUrl, listWorkItemsUrl, visitor);
		searchExecutor.search();
	}

	private TfsFlatQuerySearchByWiqlUsingRest getFlatQuerySearchExecutor(TfsWiqlQuery query,
																		SearchDefinition searchDefinition,
																		String baseProjectApiUrl,
																		String listWorkItemsUrl,
																		SearchResultVisitor visitor) {
		// The lambda closes over the search definition and visitor, so every batch is reported to
		// the same visitor.
		return new TfsFlatQuerySearchByWiqlUsingRest(restClient, baseProjectApiUrl, listWorkItemsUrl, query,
				DEFAULT_PAGE_SIZE, workItemReferences ->
				acceptWorkItemReferences(searchDefinition, visitor, workItemReferences));
	}

	private TfsLinkedQuerySearchByWiqlUsingRest getLinkedQuerySearchExecutor(TfsWiqlQuery query,
																			 SearchDefinition searchDefinition,
																			 String baseProjectApiUrl,
																			 String listWorkItemsUrl,
																			 SearchResultVisitor visitor) {
		return new TfsLinkedQuerySearchByWiqlUsingRest(restClient, baseProjectApiUrl, listWorkItemsUrl, query,
				DEFAULT_PAGE_SIZE, workItemReferences ->
				acceptWorkItemReferences(searchDefinition, visitor, workItemReferences));
	}

	/**
	 * Project-scoped base used by the executors for the query itself.
	 */
	protected String getBaseProjectApiUrl(SearchDefinition searchDefinition) {
		return TfsRestUrlUtils.getApiBaseUrl(repository,
				searchDefinition.getAttributeChecked(TfsFieldTemplates.COLLECTION),
				searchDefinition.getAttributeChecked(ArtifactFields.PROJECT));
	}

	/**
	 * Collection-scoped only, without a project, unlike the base API URL.
	 */
	private String getListWorkItemsUrl(SearchDefinition searchDefinition) {
		return TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository,
				searchDefinition.getAttributeChecked(TfsFieldTemplates.COLLECTION));
	}

	private void acceptWorkItemReferences(SearchDefinition searchDefinition, SearchResultVisitor visitor,
										  List<TfsWorkItem> workItems) {
		// Null entries in a batch are dropped before they reach acceptWorkItem.
		workItems.stream()
				.filter(Objects::nonNull)
				.forEach(workItem -> acceptWorkItem(workItem, searchDefinition, visitor));
	}
}
