/*
 * Runs a scope search for RTC work items. It reads the project and type from the search definition
 * and builds a work-item query that selects identifier, title and modified date, sorts by
 * modification and filters on the type. It then fetches the results page by page through the
 * injected REST client, using RTC JSON request and response processors. A page visitor hands each
 * result to the inherited acceptTask, which builds the partial artifact. Subclasses can change the
 * query through constructQuery and the paging through getPaginationStrategy.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcWhereOperator;
import com.selvovo.connector.ibm.rtc.RtcQueryBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcJsonQueryResult;
import com.selvovo.connector.ibm.rtc.model.RtcJsonScopeQueryResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcJsonRestHelper;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.text.MessageFormat;

import javax.inject.Inject;

public class RtcScopeSearchArtifactOperation extends RtcSearchArtifactOperation {

    @Inject
    private RestClient client;

    @Override
    protected void performSearch(SearchDefinition searchDefinition,
            final SearchArtifactOperation.SearchResultVisitor visitor) {
        // The project id scopes the query URL and the type id becomes the filter value; both are
        // also passed to the page visitor so that each result is built against that project's and
        // type's schema.
        final ValueWithLabel project = searchDefinition.getAttributeChecked(RtcFields.SEARCH_PROJECT);
        final ValueWithLabel type = searchDefinition.getAttributeChecked(RtcFields.SEARCH_TYPE);

        RtcQueryBuilder query = constructQuery(project, type);
        PageVisitor<RtcJsonScopeQueryResponse> responseVisitor = createSearchResultVisitor(visitor, project, type);

        // Both processors are attached before doGetPaged, so every page request and response goes
        // through the RTC JSON handling.
        client.with(RtcJsonRestHelper.getJsonResponseProcessor()) //
                .with(RtcJsonRestHelper.getJsonRequestProcessor()) //
                .doGetPaged(query.toUrl(), RtcJsonScopeQueryResponse.class, getPaginationStrategy(), responseVisitor);
    }

    protected RtcQueryBuilder constructQuery(ValueWithLabel project, ValueWithLabel type) {
        RtcQueryBuilder query = RtcQueryBuilder.forWorkItemSearch(project.getId());
        query.select("http://purl.org/dc/terms/identifier");
        query.select("http://purl.org/dc/terms/title");
        query.select("http://purl.org/dc/terms/modified");
        query.sortByModified();

        // The where clause compares the type property in the RTC change-management namespace with
        // the requested type id.
        String jazzTypeName = "type";
        String namespace = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/";
        // The type id is wrapped in double quotes so the where clause gets a quoted string
        // literal; for an id task the value becomes "task".
        query.where(namespace, jazzTypeName, OslcWhereOperator.EQUALS, MessageFormat.format("\"{0}\"", type
                .getId()));
        return query;
    }

    /**
     * Override to change the pagination strategy used for requesting scope search result pages from RTC.
     */
    protected PaginationStrategy<RtcJsonScopeQueryResponse> getPaginationStrategy() {
        // A new strategy instance is returned on each call.
        return new RtcJsonPaginationStrategy<>();
    }

    private PageVisitor<RtcJsonScopeQueryResponse> createSearchResultVisitor(
            final SearchArtifactOperation.SearchResultVisitor visitor, final ValueWithLabel project,
            final ValueWithLabel type) {
        return new PageVisitor<RtcJsonScopeQueryResponse>() {
            @Override
            public void acceptResponse(RtcJsonScopeQueryResponse response) {
                for (RtcJsonQueryResult queryResult : response.getQueryResults()) {
                    // checkNotNull throws NullPointerException if the id is null, so a result
                    // without an id stops the page instead of being skipped; the id is later
                    // stored as both ID and formatted ID.
                    acceptTask(visitor, project, type, Preconditions.checkNotNull(queryResult.getIdChecked()),
                            queryResult);
                }
            }
        };
    }

}
