/*
 * Runs a saved query chosen by the user and reports each work item it returns. performSearch takes
 * the results URL stored in the chosen option's queryResults property and adds id, title, modified
 * and type selections. It then fetches the results page by page as XML. An anonymous page visitor
 * resolves each result's type by id against the project's type options and passes the item to
 * acceptTask.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.RtcQueryBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcOslcChangeRequest;
import com.selvovo.connector.ibm.rtc.model.RtcOslcCollection;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import javax.inject.Inject;

public class RtcPredefinedQuerySearchArtifactOperation extends RtcSearchArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactService service;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        ValueWithLabel predefinedQueryParam = searchDefinition.getAttributeChecked(RtcFields.SEARCH_PREDEFINED_QUERY);
        ValueWithLabel project = searchDefinition.getAttributeChecked(RtcFields.SEARCH_PROJECT);
        // RtcPredefinedQueryPageVisitor stores this queryResults property on each query it lists,
        // so the chosen option has to come from that listing.
        String predefinedQueryUrl = predefinedQueryParam.getProperty("queryResults");

        RtcQueryBuilder query = constructQuery(predefinedQueryUrl);

        // Type options are read once, for a scope that carries the chosen project, and the visitor
        // shares them across all pages.
        ArtifactSchemaScope scope = service.getArtifactSchemaScope();
        scope.setAttribute(RtcFields.PROJECT, project);
        ArtifactOptions typeOptions = optionsProvider.getOptions(scope, RtcFields.TYPE);

        PageVisitor<RtcOslcCollection> responseVisitor = createSearchResultVisitor(visitor, project, typeOptions);
        client.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor()).doGetPaged(query.toUrl(),
                RtcOslcCollection.class, getPaginationStrategy(), responseVisitor);
    }

    private RtcQueryBuilder constructQuery(String predefinedQueryUrl) {
        RtcQueryBuilder query = RtcQueryBuilder.forPredefinedQuery(predefinedQueryUrl);
        query.select(RtcFields.ID);
        query.select("http://purl.org/dc/terms/title");
        query.select("http://purl.org/dc/terms/modified");
        query.select("http://purl.org/dc/terms/type");
        return query;
    }

    /**
     * Creates a new strategy for each search; it follows each collection's next-page link until
     * the payload reports that no pages remain.
     */
    private PaginationStrategy<RtcOslcCollection> getPaginationStrategy() {
        return new RtcPaginationStrategy<RtcOslcCollection>();
    }

    private PageVisitor<RtcOslcCollection> createSearchResultVisitor(final SearchArtifactOperation.SearchResultVisitor visitor,
            final ValueWithLabel project, final ArtifactOptions typeOptions) {
        return new PageVisitor<RtcOslcCollection>() {

            @Override
            public void acceptResponse(RtcOslcCollection response) {
                for (RtcOslcChangeRequest queryResult : response.getResults()) {
                    // Here the type is resolved by id, not by label as in the formatted-ID search.
                    // Each item's own id is passed, not a search input.
                    ValueWithLabel type = typeOptions.getOrCreateById(queryResult.getTypeChecked());
                    acceptTask(visitor, project, type, queryResult.getIdChecked(), queryResult);
                }
            }
        };
    }
}
