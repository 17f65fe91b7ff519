/*
 * Serves all three search types against the tracker over SOAP. It turns the search definition into
 * one Lucene query string and sends a single query-work-items request using the injected client
 * and authentication state. It then walks the returned items in reverse order and hands each
 * resolvable one to a PolarionTaskAcceptor, which fills a partial artifact builder and passes it
 * to the visitor.
 */
package com.selvovo.connector.polarion.alm.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionWorkItem;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionQueryWorkItemsRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionQueryWorkItemsResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchemaScope;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class PolarionSearchArtifactOperation extends SearchArtifactOperation {
	@Inject
	private SoapClient client;
	@Inject
	private AuthenticationStateProvider stateProvider;
	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	@Blocking
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		String queryString = createLuceneQueryString(searchDefinition);

		// The request carries the query, the string 'updated' and five field names; these match
		// the properties the acceptor later reads from each item.
		PolarionQueryWorkItemsRequest request = new PolarionQueryWorkItemsRequest(queryString, "updated",
 Arrays.asList("id",
				"title", "project", "type", "updated"));

		PolarionQueryWorkItemsResponse response = PolarionSoapOperation.createTrackerOperation(client, stateProvider)
				.execute(request,
				PolarionQueryWorkItemsResponse.class);

		// The returned work items are processed in reverse order.
		List<PolarionWorkItem> items = Lists.reverse(response.getQueryWorkItemsReturn());

		PolarionTaskAcceptor acceptor = new PolarionTaskAcceptor(optionsProvider);
		for (PolarionWorkItem item : items) {
			// Items whose unresolvable flag is missing or true are skipped; because the null check
			// comes first, checkNotNull cannot throw here.
			if (item.isUnresolvable() == null || Preconditions.checkNotNull(item.isUnresolvable())) {
				continue;
			}

			PartialArtifactBuilder builder = partialArtifactBuilder(PolarionFields.REVISION, PolarionFields.TITLE,
					PolarionFields.WORK_ITEM_ID);
			acceptor.acceptTask(visitor, item, builder);
		}
	}

	/**
	 * Builds the query by search type: the Lucene type passes the user's text through unchanged,
	 * and every other type starts from the project id and adds either the work item id or the type
	 * id. Project P1 with id P1-42 gives 'project.id:P1 AND id:P1-42'; project P1 with type task
	 * gives 'project.id:P1 AND type:task'.
	 */
	private String createLuceneQueryString(SearchDefinition searchDefinition) {
		SearchType searchType = searchDefinition.getSearchType();
		String queryString = null;
		if (PolarionConstants.SEARCH_TYPE_LUCENE_QUERY.equals(searchType)) {
			queryString = searchDefinition.getAttributeChecked(PolarionLuceneSearchDefinition.LUCENE_QUERY);
		} else {
			ValueWithLabel project = searchDefinition.getAttributeChecked(PolarionArtifactSchemaScope.PROJECT);
			queryString = "project.id:" + project.getId();

			if (PolarionConstants.SEARCH_TYPE_FORMATTED_ID.equals(searchType)) {
				String id = searchDefinition.getAttributeChecked(PolarionFields.WORK_ITEM_ID);
				queryString += " AND id:" + id;
			} else {
				// We can safely assume that we are processing a search using PROJECT and TYPE search definition
				ValueWithLabel type = searchDefinition.getAttributeChecked(PolarionArtifactSchemaScope.TYPE);
				queryString += " AND type:" + type.getId();
			}
		}
		return queryString;
	}

}
