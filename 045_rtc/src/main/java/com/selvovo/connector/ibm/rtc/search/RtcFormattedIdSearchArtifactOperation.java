/*
 * Finds the work items in one project whose identifier equals a given value. performSearch reads
 * the project and identifier from the search definition and builds a work-item query that selects
 * identifier, title, modified date and type. It sends the query as a JSON GET and passes each
 * result to acceptTask, with the result's type resolved by label. A 400 response becomes a
 * validation error on the identifier field; other connector errors propagate unchanged.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.jazz.oslc.search.OslcWhereOperator;
import com.selvovo.connector.ibm.rtc.RtcQueryBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcJsonQueryResult;
import com.selvovo.connector.ibm.rtc.model.RtcJsonScopeQueryResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcJsonRestHelper;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.text.MessageFormat;

import javax.inject.Inject;

public class RtcFormattedIdSearchArtifactOperation extends RtcSearchArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactService service;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchArtifactOperation.SearchResultVisitor visitor) {
        ValueWithLabel project = searchDefinition.getAttributeChecked(RtcFields.SEARCH_PROJECT);
        String identifier = searchDefinition.getAttributeChecked(RtcFields.SEARCH_FORMATTED_ID);

        RtcQueryBuilder query = RtcQueryBuilder.forWorkItemSearch(project.getId());
        query.where("http://purl.org/dc/terms/", "identifier", OslcWhereOperator.EQUALS, identifier);
        query.select("http://purl.org/dc/terms/identifier");
        query.select("http://purl.org/dc/terms/title");
        query.select("http://purl.org/dc/terms/modified");
        query.select("http://purl.org/dc/terms/type");

        // The type options are loaded before the request, from a schema scope that carries the
        // project, so type labels are resolved against that project's types.
        ArtifactSchemaScope scope = service.getArtifactSchemaScope();
        scope.setAttribute(RtcFields.PROJECT, project);
        ArtifactOptions typeOptions = optionsProvider.getOptions(scope, RtcFields.TYPE);

        RtcJsonScopeQueryResponse response;

        try {
            response = client.with(RtcJsonRestHelper.getJsonRequestProcessor())
                    .with(RtcJsonRestHelper.getJsonResponseProcessor()).doGet(query.toUrl(),
                            RtcJsonScopeQueryResponse.class);
        } catch (ConnectorException ex) {
            // Only failures whose message contains the 400 text become a ValidationException. The
            // message itself is used as the MessageFormat pattern, with the identifier as its
            // first argument.
            if (ex.getMessage().contains("400: Bad Request")) {
                // A bad request is reported as a validation error on the identifier field.
                ValidationStatus status = new ValidationStatus();
                status.addError(MessageFormat.format(ex.getMessage(), identifier), ex,
                        new Field[] { RtcFields.SEARCH_FORMATTED_ID });
                throw new ValidationException(status);
            } else {
                throw ex;
            }

        }

        // Results come from a single request, and no further pages are fetched. The identifier
        // from the search input, not one read from each result, is passed to acceptTask.
        for (RtcJsonQueryResult queryResult : response.getQueryResults()) {
            ValueWithLabel type = typeOptions.getOrCreateByLabel(queryResult.getTypeChecked());
            acceptTask(visitor, project, type, identifier, queryResult);
        }

    }

}
