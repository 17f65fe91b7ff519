/*
 * Deletes a Zephyr test cycle on an on-premise installation. A DELETE goes to the Zephyr API path
 * for the test cycle type with the handle's issue id. The call then waits through JiraSuspender
 * until the on-premise cycle retrieval handler reports the cycle as deleted. The injected client
 * serves both the request and the retrieval handler.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestCycle;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrOnPremiseRetrieveCycleHandler;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.JiraErrorResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

@ConditionalOperation(JiraIsOnPremiseTestCycle.class)
public class JiraOnPremiseTestCycleDeleteArtifactOperation extends DeleteArtifactOperation {
    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public void deleteArtifact(ArtifactHandle artifactHandle) {
        // The client is configured for the Zephyr API. {type} takes the cycle path segment and
        // {id} takes the issue id read by JiraHandleStrategy. Errors are read as
        // JiraErrorResponse.
        new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client)
                .createDelete("{type}/{id}", ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_CYCLE),
                        new JiraHandleStrategy().getIssueId(artifactHandle))
                .execute(JiraErrorResponse.class);

        ZephyrOnPremiseRetrieveCycleHandler onPremiseCycleHandler = createOnPremiseCycleHandler();

        // Runs only after the DELETE, so the method returns once the handler no longer reports the
        // cycle.
        JiraSuspender.forZephyrArtifact().suspendUntilArtifactDeleted(onPremiseCycleHandler, artifactHandle);
    }

    /**
     * Creates a new handler on each call from the injected client, state provider and conversions.
     */
    private ZephyrOnPremiseRetrieveCycleHandler createOnPremiseCycleHandler() {
        return ZephyrOnPremiseRetrieveCycleHandler
                .builder(client, repositoryStateProvider, conversions)
                .build();
    }
}
