/*
 * Creates a test execution through the on-premise Zephyr API and returns its handle after the
 * execution becomes retrievable. createArtifact builds the body with
 * JiraTestExecutionPayloadCreator, called with false, and posts it to the type-derived path on the
 * Zephyr-configured client. It takes the response id as the handle id, then waits through the
 * Zephyr suspender with an on-premise execution retriever. Unlike the cloud execution operation,
 * it neither waits for a Jira issue's updated date nor builds a composite id.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrOnPremiseExecutionRetriever;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraZephyrArtifactSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCreateExecutionRequest;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCreateExecutionResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCreateResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

/**
 * This operation is chosen only when JiraIsOnPremiseTestExecution holds.
 */
@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraOnPremiseTestExecutionCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();

		ZephyrCreateResponse response = getZephyrCreateResponse(artifactDelta, artifact);

		// The handle id is the plain response id.
		ArtifactHandle handle = new JiraHandleStrategy().createHandle(response.getId(), artifact, newHandleBuilder());

		ZephyrOnPremiseExecutionRetriever retrieveExecutionHandler = createZephyrOnPremiseRetrieveExecutionHandler();
		JiraZephyrArtifactSuspender zephyrArtifactSuspender = JiraSuspender.forZephyrArtifact();
		// The handle is returned only once the retriever can load the execution it names.
		zephyrArtifactSuspender.suspendUntilArtifactCreated(retrieveExecutionHandler, handle);
		return handle;
	}

	private ZephyrOnPremiseExecutionRetriever createZephyrOnPremiseRetrieveExecutionHandler() {
		return ZephyrOnPremiseExecutionRetriever.builder(repository, conversions, client, repositoryStateProvider)
				.build();
	}


	private ZephyrCreateResponse getZephyrCreateResponse(ArtifactDelta artifactDelta, Artifact artifact) {
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		JiraTestExecutionPayloadCreator executionPayloadCreator = new JiraTestExecutionPayloadCreator(client,
				conversions);
		// false is passed here, while the cloud execution operation passes true to the same
		// creator.
		ZephyrCreateExecutionRequest payload = executionPayloadCreator.createTestExecutionPayload(artifactDelta, false);

		// The "/{type}" placeholder is filled with the path ZephyrHelper derives from the TYPE
		// attribute.
		RestRequest request = new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client).createPost(
				"/{type}", new Object[] { ZephyrHelper.getUriPathforType(type) });

		// The body is parsed as ZephyrCreateExecutionResponse and cast to ZephyrCreateResponse,
		// whose getId feeds the handle.
		return (ZephyrCreateResponse) request.execute(ZephyrCreateExecutionResponse.class, payload).getPayload();
	}
}
