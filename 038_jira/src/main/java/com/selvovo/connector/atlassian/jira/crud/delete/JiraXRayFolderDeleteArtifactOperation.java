/*
 * Deletes an Xray test repository folder. It splits the handle's issue id on '-' and sends a
 * DELETE for the resulting project and folder.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayFolderArtifact;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;

import javax.inject.Inject;

@ConditionalOperation(JiraIsXRayFolderArtifact.class)
public class JiraXRayFolderDeleteArtifactOperation extends DeleteArtifactOperation {

    @Inject
    private RestClient client;

    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // Indexes 1 and 2 are read, so the id needs at least three dash-separated parts. "a-10-5"
        // gives project 10 and folder 5, and the first part is ignored. Fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String[] folderFormattedId = handle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID)
                .split("-");

        String projectId = folderFormattedId[1];
        String folderId = folderFormattedId[2];

        client.createDelete("/rest/raven/1.0/api/testrepository/{projectId}/folders/{folderId}", projectId, folderId)
                .execute(Void.class);
    }

}
