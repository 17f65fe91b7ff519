/*
 * Keeps an artifact's parent-folder container links in step with a requirements tree over REST.
 * update looks up the field in the schema and skips artifacts that lack it. Otherwise each added
 * or removed link is converted to a parent-folder request and becomes a PUT that adds the issue
 * to, or removes it from, that folder in the folder's project. An add that fails with
 * JiraR4JIssueAlreadyInTreeException is sent again as a move to the same folder. The constructor
 * wraps the client once with a repository-bound request processor, and that client is used for all
 * calls.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ContainerLinksDelta;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.exception.JiraR4JIssueAlreadyInTreeException;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolderData;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolderRequest;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentFolderRequest;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.List;

class JiraR4JParentFoldersUpdater {

    private final RestClient client;
    private final ToModelValueConversion conversion;

    JiraR4JParentFoldersUpdater(RestClient client, ToModelValueConversion conversion,
            ArtifactRepository artifactRepository) {
        JiraRequestProcessorFactory factory = new JiraRequestProcessorFactory();
        RequestProcessor requestProcessor = factory.createRequestProcessorForEntities(artifactRepository);
        // A null client fails here with a NullPointerException, and the client returned by with()
        // is the one used for every request.
        this.client = Preconditions.checkNotNull(client).with(requestProcessor);
        this.conversion = conversion;
    }

    public void update(ArtifactDelta artifactDelta) {
        Field<List<ContainerLink>> parentFoldersField = artifactDelta.toArtifact().getSchema()
                .getField(JiraFieldTemplates.PARENT_FOLDERS);

        // If the schema has no parent-folders field, no request is sent at all.
        if(parentFoldersField != null) {
            updateParentFolders(artifactDelta, parentFoldersField);
        }
    }

    private void updateParentFolders(ArtifactDelta artifactDelta, Field<List<ContainerLink>> parentFoldersField) {
        // The child's formatted id is the issue key placed in every path.
        String issueKey = artifactDelta.toArtifact().getAttributeChecked(ArtifactFields.FORMATTED_ID);
        ContainerLinksDelta delta = artifactDelta.getContainerLinksDelta(parentFoldersField);

        // Additions run before removals, so if a delta replaces folder A with folder B, the add or
        // move to B is sent before the removal from A.
        if (!delta.isEmpty()) {
            conversion.convert(parentFoldersField, delta.getNewValues()).toListOf(JiraR4JParentFolderRequest.class)
                    .forEach(folder -> addNewParentFolder(issueKey, folder));

            conversion.convert(parentFoldersField, delta.getRemovedValues()).toListOf(JiraR4JParentFolderRequest.class)
                    .forEach(folder -> removeParentFolder(issueKey, folder));
        }
    }

    private void addNewParentFolder(String childIssueKey, JiraR4JParentFolderRequest parentFolder) {
        // Only the folder id goes into the body; the project key in the path comes from the folder
        // request.
        JiraR4JFolderRequest request = new JiraR4JFolderRequest(new JiraR4JFolderData(parentFolder.getId()));
        addOrMoveIssueToParentFolder(parentFolder.getProjectKey(), childIssueKey, request);
    }

    /**
     * Package-private, so callers in this package can add or move an issue with a prepared
     * request. A successful add sends one PUT. JiraR4JIssueAlreadyInTreeException sends a second
     * PUT to the move endpoint with the same body, and any other exception propagates.
     */
    void addOrMoveIssueToParentFolder(String projectKey, String childIssueKey, JiraR4JFolderRequest request) {
        try {
            client.createPut("/rest/com.easesolutions.jira.plugins.requirements/2.0/projects/{projectKey}/issues/{issueKey}/add/folder",
                    new Object[] { projectKey, childIssueKey })
                    .execute(Void.class, request);
        } catch (JiraR4JIssueAlreadyInTreeException e) {
            // The move is not guarded, so any exception it throws leaves this method.
            client.createPut("/rest/com.easesolutions.jira.plugins.requirements/2.0/projects/{projectKey}/issues/{issueKey}/move/folder",
                    new Object[] { projectKey, childIssueKey })
                    .execute(Void.class, request);
        }
    }

    private void removeParentFolder(String childIssueKey, JiraR4JParentFolderRequest parentFolder) {
        JiraR4JFolderRequest request = new JiraR4JFolderRequest(new JiraR4JFolderData(parentFolder.getId()));
        // The body names the folder to leave, and the folder request's project key, not the
        // child's, selects the project in the path.
        client.createPut("/rest/com.easesolutions.jira.plugins.requirements/2.0/projects/{projectKey}/issues/{issueKey}/remove/folder",
                new Object[] { parentFolder.getProjectKey(), childIssueKey })
                .execute(Void.class, request);
    }
}
