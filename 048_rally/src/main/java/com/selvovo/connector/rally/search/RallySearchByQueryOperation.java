/*
 * Runs a query-language search against Rally and feeds each page of results to the caller's search
 * result visitor. performSearch picks a URL builder from the artifact type, and getPath then sets
 * the workspace, the converted query, the fetched fields and the sort order on that builder. That
 * same configured builder is given to RallyPaginationStrategy, so every setting made in getPath
 * applies to the paged requests. Workspace-domain object types are decoded as
 * WorkspaceDomainObjectQueryResponse and all other types as ArtifactQueryResponse. Apart from
 * that, the two paging paths are identical.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.search.QueryLanguageArtifactSearchOperation;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceDomainObjectQueryResponse;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

import javax.inject.Inject;

/**
 * Represents how Rally handles search-by-query requests.
 * 
 */
public class RallySearchByQueryOperation extends QueryLanguageArtifactSearchOperation {
	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactSchemaScopeStateProvider schemaScopeStateProvider;

	@Override
	protected void performSearch(QueryLanguageSearchDefinition searchDefinition,
			SearchArtifactOperation.SearchResultVisitor searchResultVisitor) {
		final ValueWithLabel type = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);
		RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactType(type);
		// getPath changes urlBuilder as well as returning a path, so it must run before the
		// builder is handed to the pagination strategy in either accept method.
		String path = getPath(urlBuilder, searchDefinition);
		PartialArtifactBuilder partialArtifactBuilder = partialArtifactBuilder(RallyFields.REVISION,
				RallyFields.SUMMARY, RallyFields.FORMATTED_ID);
		// The type decides only which response model the JSON pages are read into.
		if (RallyType.isWorkspaceDomainObjectType(searchDefinition)) {
			acceptWorkSpaceDomainResponses(searchResultVisitor, searchDefinition, partialArtifactBuilder, path,
					urlBuilder);
		} else {
			acceptResponses(searchResultVisitor, searchDefinition, partialArtifactBuilder, path, urlBuilder);
		}
	}

	private String getPath(RallyUrlBuilder urlBuilder, QueryLanguageSearchDefinition searchDefinition) {
		ValueWithLabel workspace = searchDefinition.getAttributeChecked(RallyFieldTemplates.WORKSPACE);
		// The workspace is set before any reference path is read from the builder, so both the
		// converter's reference path and the returned URL are taken after it.
		urlBuilder.onWorkspace(repository, workspace);
		String referencePath = urlBuilder.toReferenceWithoutArtifactBasePath(repository);
		RallyQueryLogicalExpressionConverter converter = new RallyQueryLogicalExpressionConverter(referencePath,
				schemaScopeStateProvider);
		// The converted query can be an empty string, and setQueryParameters checks for that.
		String query = converter.convertExpression(searchDefinition.getExpression());
		setQueryParameters(urlBuilder, query, searchDefinition);
		return urlBuilder.toReferenceWithParameters(repository);
	}

	private void setQueryParameters(RallyUrlBuilder urlBuilder, String query,
			QueryLanguageSearchDefinition searchDefinition) {
		// With an empty query no query parameter is added, so the request carries no query filter.
		if (!query.isEmpty()) {
			urlBuilder.query(query);
		}

		// Test case results fetch Build in place of FormattedID, and every type fetches
		// _objectVersion and ObjectID.
		if (RallyType.isTestCaseResult(searchDefinition)) {
			urlBuilder.fetchSpecificFields("_objectVersion", "ObjectID", "Build");
		} else {
			urlBuilder.fetchSpecificFields("_objectVersion", "ObjectID", "FormattedID");
		}

		if (noLastUpdateField(searchDefinition)) {
			// sort by creation date in descending order if the target object does not have a LastUpdateDate field.
			urlBuilder.orderBy("CreationDate", false);
		} else {
			// the default sorting is by LastUpdateDate
			// in descending order.
			urlBuilder.orderBy("LastUpdateDate", false);
		}
	}

	/**
	 * Changesets and test case results are the only types treated as lacking LastUpdateDate, so
	 * they sort by CreationDate.
	 */
	private boolean noLastUpdateField(QueryLanguageSearchDefinition searchDefinition) {
		return RallyType.isChangeset(searchDefinition) || RallyType.isTestCaseResult(searchDefinition);
	}

	private void acceptWorkSpaceDomainResponses(SearchArtifactOperation.SearchResultVisitor searchResultVisitor,
			QueryLanguageSearchDefinition searchDefinition, PartialArtifactBuilder partialArtifactBuilder, String path,
			RallyUrlBuilder urlBuilder) {
		// The page visitor gets the same visitor, definition, partial builder and conversions as
		// the other path, and only the response type differs.
		PageVisitor<WorkspaceDomainObjectQueryResponse> artifactPageVisitor = new RallyPageVisitor<>(
				searchResultVisitor, searchDefinition, partialArtifactBuilder, conversions);

		client.doGetPaged(path, WorkspaceDomainObjectQueryResponse.class, new RallyPaginationStrategy(urlBuilder),
				artifactPageVisitor);
	}

	private void acceptResponses(SearchArtifactOperation.SearchResultVisitor searchResultVisitor,
			QueryLanguageSearchDefinition searchDefinition, PartialArtifactBuilder partialArtifactBuilder, String path,
			RallyUrlBuilder urlBuilder) {
		PageVisitor<ArtifactQueryResponse> artifactPageVisitor = new RallyPageVisitor<>(
				searchResultVisitor, searchDefinition, partialArtifactBuilder, conversions);

		// The pagination strategy gets the urlBuilder that getPath already configured, not a fresh
		// one.
		client.doGetPaged(path, ArtifactQueryResponse.class, new RallyPaginationStrategy(urlBuilder),
				artifactPageVisitor);
	}
}
