/*
 * Runs a search that returns every object of one chosen type. performSearch reads the requested
 * type from the search definition and picks a matching NSQL query filter and response class for
 * tasks, incidents or incident sub-objects. It hands them to scopeSearch, which wraps the filter
 * in a request and leaves paging and result delivery to the inherited pagedSearch. Any other type
 * is rejected with an UnsupportedOperationException.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSearchResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmTaskQueryBuilder;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentQueryFilter;
import com.selvovo.connector.ca.ppm.model.nsql.incident.PpmIncidentSubObjectQueryBuilder;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.text.MessageFormat;

/**
 * Search operation that queries for all instances of a particular type.
 * 
 */
public class PpmScopeSearchOperation extends PpmAbstractSearchOperation {

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        ValueWithLabel searchType = searchDefinition.getAttributeChecked(ArtifactFields.TYPE);

        // The checks run in order. Tasks and incidents are matched against single constants, while
        // sub-objects are matched by PpmIncidentSubObject.isTypeOf, so one branch covers several
        // types.
        if (PpmTask.TASK_TYPE.equals(searchType)) {
            scopeSearch(PpmTaskQueryBuilder.forSearch().toFilter(), PpmGetTaskResponse.class, visitor);
        } else if (PpmIncident.INCIDENT_TYPE.equals(searchType)) {
            scopeSearch(new PpmIncidentQueryFilter(NsqlQueryType.SEARCH), PpmGetIncidentsResponse.class, visitor);
        } else if (PpmIncidentSubObject.isTypeOf(searchType)) {
            // Unlike the other branches, the sub-object filter is built from searchType itself, so
            // the query targets the concrete sub-object type that was chosen.
            scopeSearch(PpmIncidentSubObjectQueryBuilder.forSearch(searchType).toFilter(),
                    PpmGetIncidentSubObjectResponse.class, visitor);
        } else {
            // The message uses the type's label, e.g. "Scope search does not support Project
            // objects." for a type labelled Project.
            throw new UnsupportedOperationException(MessageFormat.format(
                    "Scope search does not support {0} objects.", searchType.getLabel()));
        }
    }

    /**
     * responseType tells pagedSearch which PpmSearchResponse subclass each page is read into, so
     * it has to match the kind of object the filter queries.
     */
    private void scopeSearch(PpmQueryFilter filter, Class<? extends PpmSearchResponse<?>> responseType,
                             SearchArtifactOperation.SearchResultVisitor visitor) {
        PpmNsqlRequest<?> request = PpmNsqlRequest.withFilter(filter);
        pagedSearch(visitor, request, responseType);
    }

}
