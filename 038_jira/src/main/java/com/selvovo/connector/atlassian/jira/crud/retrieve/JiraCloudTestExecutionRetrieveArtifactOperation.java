/*
 * Retrieves a cloud test execution as an artifact. A freshly built execution retriever fetches the
 * response for the handle. The retrieve executor turns the core execution inside it into a working
 * copy, using a schema builder scoped to the artifact schema. The same retriever then converts the
 * response together with that working copy into the artifact. Apart from the injected services and
 * the logger, the class holds no state, and each call builds its own retriever and schema builder.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.schema.ZephyrExecutionSchemaBuilder;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraCloudTestExecutionRetrieveArtifactOperation extends RetrieveArtifactOperation {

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

    private static final Logger LOGGER = LoggerFactory.getLogger(JiraCloudTestExecutionRetrieveArtifactOperation.class);

    @Override
    public Artifact retrieveArtifact(ArtifactHandle handle) {

        // One retriever instance serves both the fetch and the final conversion at the end of the
        // method.
        ZephyrCloudExecutionRetriever retrieveHandler = createExecutionHandler();
        ZephyrCloudExecutionResponse executionResponse = retrieveHandler.retrieve(handle);

        // The schema builder receives the REST client, the repository state and the artifact
        // service. Its scope comes from newArtifactSchemaScope, which is called again for the
        // executor below.
        ZephyrExecutionSchemaBuilder schemaBuilder = new ZephyrExecutionSchemaBuilder(
                newArtifactSchemaScope(),
                JiraSchemaBuilder.JiraSchemaType.ARTIFACT_SCHEMA,
                client,
                repositoryStateProvider,
                artifactService);

        ZephyrCloudExecutionWrapper executionWrapper = executionResponse.getExecution();
        // A response without an execution wrapper stops retrieval with a ConnectorException before
        // the core execution is read from it.
        if (executionWrapper == null) {
            throw new ConnectorException("No execution data found");
        }
        ZephyrCloudCoreExecution coreExecution = executionWrapper.getCoreExecution();
        LOGGER.debug("Retrieved execution {}", coreExecution);
        // The executor gets the options provider and this class's working copy factory, and the
        // working copy it returns is what the final conversion builds the artifact from.
        ArtifactWorkingCopy workingCopy = new ZephyrExecutionRetrieveExecutor()
                .setZephyrScopes(optionsProvider,
                        this::newArtifactWorkingCopy,
                        newArtifactSchemaScope(),
                        schemaBuilder,
                        coreExecution);

        return retrieveHandler.convertToArtifact(executionResponse, workingCopy);
    }

    private ZephyrCloudExecutionRetriever createExecutionHandler() {
        return ZephyrCloudExecutionRetriever.builder(conversions, repositoryStateProvider, repository, client).build();
    }

}
