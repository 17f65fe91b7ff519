/*
 * Shared base for RRC search operations. Subclasses start a query from newBuilder, which selects
 * the standard fields and URIs and sorts by modification date. They add filters such as
 * addSinceParameter or whereIdentifier and run the query through executeSearch with a page visitor
 * from createPagedQueryResponseVisitor. That visitor picks the resources of the searched type from
 * each page and hands them to a resource visitor that builds partial artifacts through
 * createPartialArtifactBuilder. Bad-request failures on long URLs are rethrown with a hint to
 * raise the server's URL limit.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcResourceModDateDescComparator;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcPaginationStrategy;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcWhereOperator;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.models.RrcCollection;
import com.selvovo.connector.ibm.rrc.options.RrcListSearchSinceOptionsOperation;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Base class for shared search API's.
 * 
 */
abstract class RrcAbstractSearchArtifactOperation extends SearchArtifactOperation {
	/**
	 * Substring looked for in a failure message to detect a bad request response.
	 */
	private static final String BAD_REQUEST_CODE = "HTTP 400";
	/**
	 * Characters added to the URL length estimate to cover paging parameters appended to each
	 * request.
	 */
	private static final int PAGE_PARAM_LENGTH_BUFFER = 50;

	@Inject
	protected RrcRestClient client;

	@Inject
	protected ArtifactService service;

	@Inject
	protected ArtifactRepository repository;

	@Inject
	protected RepositoryStateProvider repositoryStateProvider;

	protected RrcQueryBuilder newBuilder(SearchDefinition searchDefinition) {
		return RrcUrl.query(searchDefinition, client)
				.select(RrcFields.QUERY_SELECT_FIELDS) //
				.selectUris(RrcFields.QUERY_SELECT_URIS).sortByModificationDate();
	}

	protected void addSinceParameter(RrcQueryBuilder queryBuilder, SearchDefinition searchDefinition) {
		ValueWithLabel sinceParam = searchDefinition.getAttributeChecked(RrcSearchFields.SEARCH_SINCE);
		// The ANY_TIME option adds no date filter; any other option becomes a since date that far
		// before now.
		if (!sinceParam.equals(RrcListSearchSinceOptionsOperation.ANY_TIME)) {
			queryBuilder.since(RrcListSearchSinceOptionsOperation.getPastDateRelativeToNow(sinceParam));
		}
	}

	protected void whereIdentifier(RrcQueryBuilder queryBuilder, String identifier) {
		queryBuilder.where("http://purl.org/dc/terms/", "identifier", OslcWhereOperator.EQUALS, identifier);
	}

	protected void executeSearch(SearchDefinition searchDefinition, RrcQueryBuilder queryBuilder,
			PageVisitor<OslcQueryResponse> pageVisitor) {
		// The builder may yield several URLs. Each one is fetched through all its pages before the
		// next, and every page goes to the same visitor; if it yields none, no request is made.
		while (queryBuilder.hasMoreConditionValues()) {
			String url = queryBuilder.nextUrl();
			try {
				client.doGetPaged(searchDefinition, url, OslcQueryResponse.class,
						new OslcPaginationStrategy(), pageVisitor);
			} catch (ConnectorException e) {
				// The error is rethrown, possibly wrapped with a URL length hint, so one failed
				// URL ends the whole search.
				throw translateExceptionIfSuspectQueryTooLong(e, url);
			}
		}
	}

	/**
	 * Replaces a bad request error with a hint about the maximum url length when the request url is suspiciously
	 * long. The buffer used in this calculation is measured in number of characters (~=bytes).
	 * 
	 */
	private ConnectorException translateExceptionIfSuspectQueryTooLong(ConnectorException e, String relativeRequestUrl) {
		// We don't know which host will have the config issue, so use the length of the base host + relative request
		// URL.
		int bufferedUrlLength = repository.getNormalizedLocation().toString().length() + relativeRequestUrl.length()
				+ PAGE_PARAM_LENGTH_BUFFER;
		// Example: a 40-character location plus a 6,450-character relative URL plus 50 gives
		// 6,540, which is over 6,500, so an HTTP 400 failure gets the hint; with a 6,300-character
		// URL the sum is 6,390 and the original exception is kept.
		if (e.getMessage().contains(BAD_REQUEST_CODE) && bufferedUrlLength > 6500) {
			return new ConnectorException(
					MessageFormat
							.format("Error processing response ({0}: Bad Request). Try increasing the web server\'\'s maximum url length to be greater than ''{1}''.",
									BAD_REQUEST_CODE, bufferedUrlLength),
					e);
		}
		return e;
	}

	protected PageVisitor<OslcQueryResponse> createPagedQueryResponseVisitor(SearchResultVisitor visitor,
			final SearchDefinition searchDef) {
		// One resource visitor is created per page visitor and shared by all pages.
		final RrcSearchResultResourceVisitor resourceVisitor = createOslcResourceVisitor(visitor, searchDef);

		return (new PageVisitor<OslcQueryResponse>() {
			@Override
			public void acceptResponse(OslcQueryResponse response) {
				// unwrap oslc response and dispatch the resources of the searched type to the resource visitor

				ValueWithLabel configuration = searchDef.getAttributeChecked(RrcFieldTemplates.CONFIGURATION);

				// Configuration and type are read from the search definition on every page, and
				// the type's URI decides which resources are extracted.
				ValueWithLabel type = RrcSearchDefinitionOperation.getSearchDefinitionArtifactTypeUri(searchDef);
				String typeUri = RrcTypes.getTypeUri(type);

				for (OslcResource resource : extractResourcesForType(response, typeUri)) {
					resourceVisitor.acceptResource(resource, type, configuration);
				}

			}

			private List<OslcResource> extractResourcesForType(OslcQueryResponse response, String typeUri) {
				if (typeUri.equals(RrcTypes.getTypeUri(RrcTypes.getRequirementType()))) {
					/*
					 * If we're searching for requirements, we will get both collections and requirements in the same
					 * response; sort them together by modification date, newest first.
					 */
					List<OslcResource> results = response.getOslcResources(new String[] { typeUri, RrcCollection.getRdfTypeUri() });
					Collections.sort(results, new OslcResourceModDateDescComparator());
					return results;
				} else {
					// Any other type returns only resources of that one type, in response order.
					return response.getOslcResources(new String[] { typeUri });
				}
			}
		});
	}

	/**
	 * Builds a resource visitor whose partial artifacts come from createPartialArtifactBuilder, so
	 * a subclass overriding that method changes every result.
	 */
	protected RrcSearchResultResourceVisitor createOslcResourceVisitor(final SearchResultVisitor visitor,
			final SearchDefinition searchDefinition) {
		return new RrcSearchResultResourceVisitor(visitor, service, repository, repositoryStateProvider, client) {
			@Override
			PartialArtifactBuilder partialArtifactBuilder(ValueWithLabel type, ValueWithLabel configuration) {
				return createPartialArtifactBuilder(type, configuration);
			}
		};
	}

	/**
	 * Folder results use the same builder, with the type fixed to the folder type and the given
	 * configuration.
	 */
	protected RrcFolderSearchResultVisitor createRrcFolderVisitor(final SearchResultVisitor visitor,
			final ValueWithLabel configuration) {
		return new RrcFolderSearchResultVisitor(visitor) {
			@Override
			PartialArtifactBuilder partialArtifactBuilder() {
				return createPartialArtifactBuilder(RrcTypes.getFolderType(), configuration);
			}
		};
	}

	/**
	 * Starts a partial artifact with revision, title and formatted id, then sets the given type
	 * and configuration on it.
	 */
	protected PartialArtifactBuilder createPartialArtifactBuilder(ValueWithLabel type, ValueWithLabel configuration) {
		PartialArtifactBuilder builder = partialArtifactBuilder(RrcFields.REVISION, RrcFields.TITLE,
				RrcFields.FORMATTED_ID);
		builder.setAttribute(RrcFields.TYPE, type);
		builder.setAttribute(RrcFieldTemplates.CONFIGURATION, configuration);
		return builder;
	}
}
