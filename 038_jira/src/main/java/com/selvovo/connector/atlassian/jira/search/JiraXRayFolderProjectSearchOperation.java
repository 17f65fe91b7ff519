/*
 * Lists every Xray test repository folder of a project as partial artifacts, however deeply it is
 * nested. One GET returns the project's folder tree, and a recursive walk flattens it into a list
 * in depth-first order with each parent ahead of its children. Each folder is then turned into a
 * builder and handed to the visitor. The formatted ids it produces are the ones the
 * by-formatted-id folder search parses.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsXRayFolderArtifact;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayFolder;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayRootFolder;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(JiraIsXRayFolderArtifact.class)
public class JiraXRayFolderProjectSearchOperation extends SearchArtifactOperation {

    @Inject
    private RestClient client;
    @Inject
    private Conversions conversions;

    @Override
    protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
        String projectId = searchDefinition.getAttributeChecked(ArtifactFields.PROJECT).getId();

        // A single, unpaged request returns the whole nested tree.
        JiraXRayRootFolder response = client.createGet("/rest/raven/1.0/api/testrepository/{projectId}/folders/-1",
                projectId).execute(JiraXRayRootFolder.class).getPayload();

        // A fresh list collects the flattened folders, and conversion begins only after the whole
        // tree has been walked.
        retrieveAllFoldersWithChildren(response.getFolders(),
                new ArrayList<JiraXRayRootFolder.JiraXRayNestedFolder>()).stream()
                .map((f) -> converFolder(f, projectId)).forEach(visitor::accept);
    }

    /**
     * Appends each folder to allFolders and then recurses into its children, so folders A(B, C)
     * followed by D come out as A, B, C, D. The same list is filled and returned, and a null child
     * list would throw because only emptiness is checked.
     */
    private List<JiraXRayRootFolder.JiraXRayNestedFolder> retrieveAllFoldersWithChildren(
            List<JiraXRayRootFolder.JiraXRayNestedFolder> response,
            List<JiraXRayRootFolder.JiraXRayNestedFolder> allFolders) {
        for (JiraXRayRootFolder.JiraXRayNestedFolder folder : response) {
            allFolders.add(folder);
            List<JiraXRayRootFolder.JiraXRayNestedFolder> children = folder.getFolders();
            if (!children.isEmpty()) {
                retrieveAllFoldersWithChildren(children, allFolders);
            }
        }
        return allFolders;
    }

    private PartialArtifactBuilder converFolder(JiraXRayRootFolder.JiraXRayNestedFolder folder, String projectId) {
        PartialArtifactBuilder builder = partialArtifactBuilder(JiraXRayFolderSchema.REVISION,
                JiraXRayFolderSchema.NAME, JiraXRayFolderSchema.FORMATTED_ID);
        // Project 10000 and folder 7 give xrayFolder-10000-7; the by-formatted-id search splits
        // this on hyphens to recover both ids.
        String formattedId = "xrayFolder-" + projectId + "-" + folder.getId();

        ToEntityValueConversion toEntity = conversions.forEntity(builder);
        toEntity.convert(formattedId).applyTo(ArtifactFields.FORMATTED_ID);
        // The same built id is stored as both the formatted id and the issue id.
        toEntity.convert(formattedId).applyTo(JiraFieldTemplates.ISSUE_ID);
        toEntity.convert(folder.getName()).applyTo(JiraXRayFolderSchema.NAME);
        // The whole folder, converted as a JiraXRayFolder, serves as the revision value.
        toEntity.convert(folder).as(JiraXRayFolder.class).applyTo(ArtifactFields.REVISION);
        // The descriptor's handle value is converted here, not the descriptor itself as in the
        // standard page visitor.
        toEntity.convert(JiraHandleStrategy.ApiDescriptor.XRAY_FOLDER.handleValue()).applyTo(JiraFieldTemplates.API_ID);
        return builder;
    }

}
