/*
 * Finds a single Xray folder from a formatted id of the form xrayFolder-project-folder, as built
 * by the project folder search. The id is split on hyphens to get back the project and folder ids,
 * and one GET fetches that folder. On success, one builder holding formatted id, issue id, name,
 * revision and API descriptor goes to the visitor. A folder the client reports as not found yields
 * no result rather than an error.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsXRayFolderFormattedIdSearchDefinition;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayFolder;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import javax.inject.Inject;

@ConditionalOperation(JiraIsXRayFolderFormattedIdSearchDefinition.class)
public class JiraXRayFolderSearchByFormattedIdOperation extends SearchArtifactOperation {

    @Inject
    private RestClient client;
    @Inject
    private Conversions conversions;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
        String formattedId = searchDefinition.getAttributeChecked(JiraKeySearchDefinition.KEY);
        // xrayFolder-10000-7 splits into xrayFolder, 10000 and 7; an id with fewer than three
        // parts throws ArrayIndexOutOfBoundsException.
        String[] formattedIdComponents = formattedId.split("-");
        String projectId = formattedIdComponents[1];
        String folderId = formattedIdComponents[2];

        // Only ArtifactNotFoundException is caught, which leaves the visitor without a result; any
        // other failure propagates to the caller.
        try {
            JiraXRayFolder folder = retrieveFolder(projectId, folderId);
            visitor.accept(convertFolder(folder, formattedId));
        } catch (ArtifactNotFoundException ex) {
            // don't push it to visitor
        }
    }

    private JiraXRayFolder retrieveFolder(String projectId, String folderId) {
        // Reads one folder from the 2.0 Xray endpoint, whereas the project listing reads the tree
        // from the 1.0 endpoint.
        return client.createGet("/rest/raven/2.0/api/testrepository/{projectId}/folders/{folderId}", projectId,
                folderId).execute(JiraXRayFolder.class).getPayload();
    }

    private PartialArtifactBuilder convertFolder(JiraXRayFolder folder, String formattedId) {
        PartialArtifactBuilder builder = partialArtifactBuilder(JiraXRayFolderSchema.REVISION,
                JiraXRayFolderSchema.NAME, JiraXRayFolderSchema.FORMATTED_ID);

        ToEntityValueConversion toEntity = conversions.forEntity(builder);
        // The searched-for formatted id is reused unchanged, so the result carries the same id the
        // caller asked for.
        toEntity.convert(formattedId).applyTo(ArtifactFields.FORMATTED_ID);
        toEntity.convert(formattedId).applyTo(JiraFieldTemplates.ISSUE_ID);
        toEntity.convert(folder.getName()).applyTo(JiraXRayFolderSchema.NAME);
        // The revision is converted from the folder without the explicit as(JiraXRayFolder.class)
        // used in the project listing.
        toEntity.convert(folder).applyTo(ArtifactFields.REVISION);
        toEntity.convert(JiraHandleStrategy.ApiDescriptor.XRAY_FOLDER.handleValue()).applyTo(JiraFieldTemplates.API_ID);
        return builder;
    }
}
