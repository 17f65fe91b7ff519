/*
 * Deletes a Rally artifact with one DELETE request, sent to a URL built from the artifact handle,
 * scoped to the handle's workspace and carrying the repository's security token.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.OperationResponse;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;

import javax.inject.Inject;

public class RallyDeleteArtifactOperation extends DeleteArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    @Blocking
    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // The method returns nothing. It makes no existence check and no retry, so the result of
        // the delete depends entirely on how the REST client handles the response.
        client.doDelete(
                RallyUrlBuilder.forArtifactDeletion(handle)
                        .onWorkspace(repository, handle.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                        .securityToken(authenticationStateProvider, repository).toUrl(), OperationResponse.class);
    }

}
