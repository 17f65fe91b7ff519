/*
 * Retrieves an on-premise test execution as an artifact, following the same steps as the cloud
 * variant but with the on-premise retriever and response types. The retriever fetches the response
 * for the handle. The execution it holds goes through the retrieve executor, together with a
 * schema builder scoped to the artifact schema, to yield a working copy. The same retriever then
 * converts the response and the working copy into the artifact.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseExecutionResponse;
import com.selvovo.connector.atlassian.jira.schema.ZephyrExecutionSchemaBuilder;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraOnPremiseTestExecutionRetrieveArtifactOperation extends RetrieveArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;
    
    @Inject
    private ArtifactRepository repository;
    
    @Inject
    private ArtifactOptionsProvider optionsProvider;
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private ArtifactService artifactService;

    
    private static final Logger LOGGER = LoggerFactory.getLogger(JiraOnPremiseTestExecutionRetrieveArtifactOperation.class);

    
    @Override
    public Artifact retrieveArtifact(ArtifactHandle handle) {
        // One retriever instance serves both the fetch and the final conversion.
        ZephyrOnPremiseExecutionRetriever retrieveHandler = createZephyrOnPremiseRetrieveExecutionHandler();
        ZephyrOnPremiseExecutionResponse executionResponse = retrieveHandler.retrieve(handle);
        
        ZephyrExecutionSchemaBuilder schemaBuilder = new ZephyrExecutionSchemaBuilder(newArtifactSchemaScope(), JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA, client, repositoryStateProvider, artifactService);
        
        // The execution comes straight from the response, with no wrapper layer between them as in
        // the cloud response.
        ZephyrExecution execution = executionResponse.getExecution();
        LOGGER.debug("Retrieved execution {}", execution);
        // The executor receives the working copy factory and a second scope from
        // newArtifactSchemaScope, alongside the schema builder.
        ArtifactWorkingCopy workingCopy = new ZephyrExecutionRetrieveExecutor().setZephyrScopes(optionsProvider, this::newArtifactWorkingCopy, newArtifactSchemaScope(), schemaBuilder, execution);
        
        return retrieveHandler.convertToArtifact(executionResponse, workingCopy);
    }

    private ZephyrOnPremiseExecutionRetriever createZephyrOnPremiseRetrieveExecutionHandler() {
        // This builder takes its arguments in a different order from the cloud retriever's
        // builder: repository, conversions, client, then repository state.
        return ZephyrOnPremiseExecutionRetriever.builder(repository, conversions, client, repositoryStateProvider).build();
    }

}
