/*
 * Base for searches over test management items fetched over REST. visitPagedCollection pages
 * through a URL and feeds each page to a PageVisitor. FunctionalPageVisitor adapts a per-item
 * Consumer into such a visitor. getBaseUrl derives the test management URL from the collection and
 * project in the search definition.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResult;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemSearchResultCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.function.Consumer;

import javax.inject.Inject;

abstract class TfsTestItemSearchArtifactOperation extends TfsSearchArtifactOperation {

	@Inject
	protected RestClient restClient;

	@Inject
	protected Conversions conversions;

	@Inject
	protected ArtifactRepository repository;

	@Inject
	protected ArtifactOptionsProvider optionsProvider;

	protected static class FunctionalPageVisitor extends PageVisitor<TfsTestItemSearchResultCollection> {
		private final Consumer<TfsTestItemSearchResult> funct;

		public FunctionalPageVisitor(Consumer<TfsTestItemSearchResult> funct) {
			super();
			this.funct = funct;
		}

		@Override
		public void acceptResponse(TfsTestItemSearchResultCollection response) {
			// Every item of every page reaches the consumer, in page order.
			response.getTestItems().forEach(item -> funct.accept(item));
		}
	}

	protected void visitPagedCollection(String url, PageVisitor<TfsTestItemSearchResultCollection> pageVisitor) {
		try {
			// A new strategy is needed for every call because it keeps a mutable skip counter. The
			// single-argument constructor uses 100 items per page, and paging stops once a page
			// comes back empty.
			restClient.doGetPaged(url, TfsTestItemSearchResultCollection.class, new TfsRestPaginationStrategy<>(url),
					pageVisitor);
		} catch (ArtifactNotFoundException e) {
			/*
			 * A collection that is not found is treated as empty
			 */
		}
	}

	protected String getBaseUrl(SearchDefinition searchDefinition) {
		// Both the collection and project attributes must be present, because getAttributeChecked
		// is used for each.
		return TfsRestUrlUtils.getTestManagementBaseUrl(repository, searchDefinition.getAttributeChecked(TfsFieldTemplates.COLLECTION), searchDefinition.getAttributeChecked(ArtifactFields.PROJECT));
	}
}
