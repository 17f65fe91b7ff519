/*
 * Looks up one work item by its numeric ID through the REST work items endpoint and passes it to
 * the search visitor. performSearch builds the URL from the required collection attribute and the
 * checked formatted ID, then issues a GET. A not-found response becomes null, so a missing ID
 * gives an empty result instead of an error. The class is tied to
 * TfsWorkItemOperationUsingRestPredicate through its conditional operation annotation.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.condition.TfsWorkItemOperationUsingRestPredicate;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(value = TfsWorkItemOperationUsingRestPredicate.class)
public class TfsFormattedIdSearchArtifactUsingRestOperation extends TfsSearchArtifactUsingRestOperation {

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RestClient restClient;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
		TfsWorkItem workItem = getWorkItem(searchDefinition);
		// A work item without an ID or revision is skipped, so the visitor receives nothing for
		// it.
		if (workItem != null && isValid(workItem)) {
			acceptWorkItem(workItem, searchDefinition, visitor);
		}
	}

	/**
	 * Returns {@code null} if the work item with given FormattedID value is not found.
	 */
	@Nullable
	private TfsWorkItem getWorkItem(SearchDefinition searchDefinition) {
		try {
			return restClient.doGet(buildUrl(searchDefinition), TfsWorkItem.class);
		} catch (ArtifactNotFoundException e) {
			// Only the not-found case is turned into null; every other exception from the REST
			// client propagates.
			return null;
		}
	}

	private boolean isValid(TfsWorkItem workItem) {
		return workItem.getId() != null && workItem.getRevision() != null;
	}

	private String buildUrl(SearchDefinition searchDefinition) {
		Long formattedId = getFormattedIdChecked(searchDefinition);
		String baseUrl = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository,
				searchDefinition.getAttributeChecked(TfsFieldTemplates.COLLECTION));
		// The resolved base URL fills the first variable and the ID becomes the final path
		// segment, so ID 42 yields the base URL followed by "/42".
		return UriUtil.replaceUriVariables("{base:unencoded}/{id}", baseUrl, formattedId);
	}
}
