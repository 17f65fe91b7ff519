/*
 * Updates an Xray test repository folder, and runs only for artifacts that the
 * JiraIsXRayFolderArtifact condition accepts. It takes the project id and folder id from the
 * dash-separated issue id on the artifact's handle and builds a payload from the changed fields.
 * It sends one PUT to the folder endpoint only when that payload is not empty.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayFolderArtifact;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(JiraIsXRayFolderArtifact.class)
public class JiraXRayFolderUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
        // The issue id needs at least three dash-separated parts. For x-10-42 the project id is 10
        // and the folder id is 42. Fewer parts throw ArrayIndexOutOfBoundsException.
        String[] folderFormattedId = artifactDelta.toArtifact().toHandle().getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID).split("-");
        String projectId = folderFormattedId[1];
        String folderId = folderFormattedId[2];
        Map<String, Object> payload = convertUpdatePayload(artifactDelta);
        // No request is sent when no mapped field changed.
        if(!payload.isEmpty()){
            client.createPut("/rest/raven/1.0/api/testrepository/{projectId}/folders/{folderId}", projectId, folderId).execute(Void.class, payload);
        }
    }

    private Map<String, Object> convertUpdatePayload(ArtifactDelta artifactDelta){
        ToModelValueConversion conversion = conversions.forEntity(artifactDelta);
        Map<String, Object> payload = new HashMap<>();
        // Only the folder name is mapped, so other changed fields never reach the payload.
        if(artifactDelta.getChangedFields().contains(JiraXRayFolderSchema.NAME)){
            payload.put("name", conversion.convertValueOf(JiraXRayFolderSchema.NAME).to(String.class));
        }
        return payload;
    }
}
