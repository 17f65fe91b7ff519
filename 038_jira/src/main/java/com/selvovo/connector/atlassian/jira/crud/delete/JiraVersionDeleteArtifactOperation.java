/*
 * Deletes a Jira version with one DELETE on the version path.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsVersionArtifact;

import javax.inject.Inject;

@ConditionalOperation(JiraIsVersionArtifact.class)
public class JiraVersionDeleteArtifactOperation extends DeleteArtifactOperation {

    @Inject
    private RestClient client;

    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // No arguments are passed, so {#basepath} and {#id} stay in the template for the
        // RestClient, as in the standard issue deletion.
        client.createDelete("{#basepath}/version/{#id}").execute(Void.class);
    }
}
