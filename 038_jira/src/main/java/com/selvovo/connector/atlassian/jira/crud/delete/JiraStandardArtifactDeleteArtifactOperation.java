/*
 * Deletes a standard Jira issue with one DELETE on the issue path.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;

import javax.inject.Inject;

@ConditionalOperation(JiraIsStandardArtifact.class)
public class JiraStandardArtifactDeleteArtifactOperation extends DeleteArtifactOperation {

    @Inject
    private RestClient client;

    @Blocking
    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // No arguments are passed, so {#basepath} and {#id} stay in the template given to the
        // RestClient.
        client.createDelete("{#basepath}/issue/{#id}").execute(Void.class);
    }

}
