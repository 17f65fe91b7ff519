/*
 * Stores the default time zone of a schema scope's workspace as scope state, under the TIME_ZONE
 * key. The lookup takes two requests in a fixed order: the workspace is fetched by the id held in
 * the scope's workspace attribute, and the workspace configuration reference in that reply is
 * turned into an object id. Only then is the configuration fetched, and its query result is the
 * stored string.
 */
package com.selvovo.connector.rally.repository;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.state.RetrieveArtifactSchemaScopeStateOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.RallyUriConverter;
import com.selvovo.connector.rally.model.UriReference;
import com.selvovo.connector.rally.model.WorkspaceConfigurationQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceTimeZoneQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceTimeZoneQueryResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import javax.inject.Inject;

public class RallyRetrieveArtifactSchemaScopeOperation extends RetrieveArtifactSchemaScopeStateOperation {

    @Inject
    private ArtifactRepository artifactRepository;

    @Inject
    private RestClient restClient;

    @Override
    protected void retrieveArtifactSchemaScopeState(ArtifactSchemaScope scope) {
        // A missing time zone is stored as an empty string, never null.
        storeValue(RallyStateKeys.TIME_ZONE, getTimeZoneForScope(scope));
    }

    /**
     * Get the default time zone for the workspace.
     */
    private String getTimeZoneForScope(ArtifactSchemaScope scope) {
        ValueWithLabel workspace = scope.getAttributeChecked(RallyFieldTemplates.WORKSPACE);
        WorkspaceTimeZoneQueryResponse workspaceResponse = restClient.doGet(
                RallyUrlBuilder.forWorkspace(workspace.getId()).toUrl(), WorkspaceTimeZoneQueryResponse.class);
        // The reference URI comes out of the first reply through getReferenceUri, which fails
        // before any second request if any level is missing.
        String workspaceConfigurationObjectId = RallyUriConverter.forWorkspaceConfiguration(artifactRepository).toId(
                getReferenceUri(workspaceResponse));
        WorkspaceConfigurationQueryResponse response = restClient.doGet(
                RallyUrlBuilder.forWorkspaceConfiguration(workspaceConfigurationObjectId).toUrl(),
                WorkspaceConfigurationQueryResponse.class);
        return Strings.nullToEmpty(response.getQueryResults());
    }

    @VisibleForTesting
    String getReferenceUri(WorkspaceTimeZoneQueryResponse workspaceResponse) {
        // Walks response, query result, result and URI in turn; Guava's checkNotNull throws
        // NullPointerException with a message naming the first missing level.
        WorkspaceTimeZoneQueryResult queryResult = Preconditions.checkNotNull(workspaceResponse.getQueryResult(),
                "Cannot get referenceUri: missing QueryResult from response");
        UriReference result = Preconditions.checkNotNull(queryResult.getResult(),
                "Cannot get referenceUri: missing result from QueryResult");
        return Preconditions.checkNotNull(result.getReferenceUri(),
                "Cannot get referenceUri: missing referenceUri from Result");
    }
}
