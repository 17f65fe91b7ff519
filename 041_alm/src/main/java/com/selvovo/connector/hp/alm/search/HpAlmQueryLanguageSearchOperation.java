package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.search.QueryLanguageArtifactSearchOperation;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import javax.inject.Inject;

/**
 * Runs a query-language search against ALM. It resolves the revision field's API name, builds the
 * query string, and fetches result pages through `RestClient.doGetPaged` with
 * `HpAlmPaginationStrategy`. Each page's entities are filtered and converted by
 * `HpAlmPartialArtifactProvider`, then handed to the visitor one by one.
 */
public class HpAlmQueryLanguageSearchOperation extends QueryLanguageArtifactSearchOperation {

	@Inject
	protected RestClient client;
	@Inject
	private ArtifactOptionsProvider optionsProvider;
	@Inject
	private ArtifactService artifactService;

	@Override
	protected void performSearch(QueryLanguageSearchDefinition searchDefinition,
			SearchArtifactOperation.SearchResultVisitor visitor) {
		// Resolved once and passed to both the URL builder and each page's provider.
		final String revisionFieldId = getRevisionFieldApiName(searchDefinition);
		// The query is built before any request, so an unsupported operator or a nested expression
		// throws `IllegalArgumentException` without contacting ALM.
		String query = new HpAlmQueryLanguageBuilder(searchDefinition).getQueryString();

		final HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.queryLanguageSearch(searchDefinition,
				revisionFieldId, query);

		// The same `urlBuilder` produces the first URL and is given to the pagination strategy.
		client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder),
				entitiesPageVisitor(visitor, revisionFieldId, searchDefinition));

	}

	private String getRevisionFieldApiName(QueryLanguageSearchDefinition searchDefinition) {
		return new HpAlmRevisionFieldHandler(artifactService).getRevisionFieldApiName(searchDefinition);
	}

	private PageVisitor<Entities> entitiesPageVisitor(final SearchArtifactOperation.SearchResultVisitor visitor,
			final String revisionFieldId, final SearchDefinition searchDefinition) {
		return new PageVisitor<Entities>() {
			@Override
			public void acceptResponse(Entities response) {
				// A new provider is built for each page; it keeps only the values passed to its
				// constructor, so nothing carries over between pages.
				final HpAlmPartialArtifactProvider provider = new HpAlmPartialArtifactProvider(revisionFieldId,
						searchDefinition, optionsProvider);

				// Entities rejected by `shouldAccept` never reach the visitor, and each accepted
				// entity gets its own fresh builder.
				response.getEntities().stream().filter(entity -> provider.shouldAccept(entity)).map(entity -> {
					return provider.toPartialArtifact(entity, partialArtifactBuilder());
				}).forEach(visitor::accept);
			}
		};
	}

	private PartialArtifactBuilder partialArtifactBuilder() {
		// Passes the revision, summary and formatted-id fields to the inherited builder factory;
		// these are among the fields the provider later fills.
		return partialArtifactBuilder(HpAlmAbstractSearchOperation.REVISION, HpAlmAbstractSearchOperation.SUMMARY,
				HpAlmArtifactSchemaOperation.FORMATTED_ID);
	}
}
