/*
 * Deletes an on-premise Zephyr test execution with one DELETE to the Zephyr API path for the
 * execution type, using the issue id from the handle.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.model.JiraErrorResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

/**
 * Only supports on-premise installations. Cloud installations use
 * {@link JiraCloudTestExecutionDeleteArtifactOperation}.
 */
@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraOnPremiseTestExecutionDeleteArtifactOperation extends DeleteArtifactOperation {
    @Inject
    private RestClient client;

    @Override
    public void deleteArtifact(ArtifactHandle artifactHandle) {
        // Has the same request shape as the on-premise cycle deletion, but uses the execution path
        // segment and does not wait afterwards. Errors are read as JiraErrorResponse.
        new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client)
                .createDelete("{type}/{id}", ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_EXECUTION),
                        new JiraHandleStrategy().getIssueId(artifactHandle))
                .execute(JiraErrorResponse.class);
    }
}
