/*
 * Deletes a Zephyr cloud test execution with one DELETE request. Its path and query come from the
 * composite id stored in the handle's issue id attribute. Unlike the cloud cycle deletion, it
 * needs no version lookup and does not wait for the deletion to show in retrieval.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.model.JiraErrorResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import javax.inject.Inject;

@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraCloudTestExecutionDeleteArtifactOperation extends DeleteArtifactOperation {
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public void deleteArtifact(ArtifactHandle artifactHandle) {
        // fromString splits the stored issue id into the artifact, issue and project ids used
        // below.
        ZephyrCloudCompositeId compositeId = ZephyrCloudCompositeId
                .fromString(artifactHandle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID));

        // The execution id goes in the path, and the issue id and project id go in the query, in
        // that order.
        String url = UriUtil.replacePathSegments("execution/{id}?issueId={issueId}&projectId={projectId}",
                compositeId.getArtifactId(), compositeId.getIssueId(), compositeId.getProjectId());

        // Errors are read as JiraErrorResponse, and no response body is used on success.
        new ZephyrCloudRestClient(client, repository)
                .createDelete(url, repositoryStateProvider)
                .execute(JiraErrorResponse.class);
    }
}
