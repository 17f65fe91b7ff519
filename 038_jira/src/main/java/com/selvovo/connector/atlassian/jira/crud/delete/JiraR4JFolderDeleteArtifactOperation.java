/*
 * Deletes an R4J requirements folder. It splits the handle's issue id into a project id and a
 * folder id, then sends a DELETE to the plugin's folder tree path.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsR4JFolderArtifact;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;

import javax.inject.Inject;

@ConditionalOperation(JiraIsR4JFolderArtifact.class)
public class JiraR4JFolderDeleteArtifactOperation extends DeleteArtifactOperation {
    @Inject
    private RestClient client;

    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // The id is expected as project#folder, so "10#5" gives project 10 and folder 5. Without a
        // '#', index 1 is missing and ArrayIndexOutOfBoundsException is thrown. Anything after a
        // second '#' is ignored.
        String[] folderFormattedId = handle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID)
                .split("#");

        String projectId = folderFormattedId[0];
        String folderId = folderFormattedId[1];

        // The two ids fill {projectId} and {folderId} in argument order.
        client.createDelete(
                "/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectId}/folder/{folderId}",
                projectId, folderId).execute(Void.class);
    }
}
