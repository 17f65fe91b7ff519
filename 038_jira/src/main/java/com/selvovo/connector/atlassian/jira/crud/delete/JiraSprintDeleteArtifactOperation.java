/*
 * Deletes a sprint with one DELETE on the agile REST sprint path.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.google.inject.Inject;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsSprint;

@ConditionalOperation(JiraIsSprint.class)
public class JiraSprintDeleteArtifactOperation extends DeleteArtifactOperation {
    @Inject
    private RestClient client;

    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // No arguments are passed, so {#id} is not filled by this code and stays in the template
        // given to the RestClient. The handle is not read.
        client.createDelete("/rest/agile/1.0/sprint/{#id}").execute(Void.class);
    }
}
