/*
 * Creates a test cycle through the on-premise Zephyr API and returns its handle once the cycle can
 * be read back. createArtifact builds the payload with ZephyrCyclePayloadCreator, called with
 * false, and posts it to a type-derived path on a client configured for the Zephyr API. It uses
 * the response id directly as the handle id. It then waits through the Zephyr suspender with an
 * on-premise cycle retrieve handler before returning.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestCycle;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrOnPremiseRetrieveCycleHandler;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraZephyrArtifactSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCreateCycleResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCreateResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

/**
 * This operation is chosen only when JiraIsOnPremiseTestCycle holds, in contrast to the cloud
 * cycle operation.
 */
@ConditionalOperation(JiraIsOnPremiseTestCycle.class)
public class JiraOnPremiseTestCycleCreateArtifactOperation extends CreateArtifactOperation {
	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();
		ZephyrCreateResponse response = createTestCycle(artifactDelta, artifact);

		// The plain response id becomes the handle id, with no project id combined in as the cloud
		// cycle operation does.
		ArtifactHandle handle = new JiraHandleStrategy().createHandle(response.getId(), artifact, newHandleBuilder());
		ZephyrOnPremiseRetrieveCycleHandler cycleHandler = createOnPremiseCycleHandler();

		JiraZephyrArtifactSuspender suspender = JiraSuspender.forZephyrArtifact();
		// Returns only after the on-premise handler can retrieve the cycle for this handle.
		suspender.suspendUntilArtifactCreated(cycleHandler, handle);

		return handle;
	}

	private ZephyrOnPremiseRetrieveCycleHandler createOnPremiseCycleHandler() {
		return ZephyrOnPremiseRetrieveCycleHandler.builder(client, repositoryStateProvider, conversions).build();
	}

	private ZephyrCreateResponse createTestCycle(ArtifactDelta artifactDelta, Artifact artifact) {
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		ZephyrCyclePayloadCreator cyclePayloadCreator = new ZephyrCyclePayloadCreator(conversions, client);
		// false is passed here, while the cloud cycle operation passes true to the same creator.
		Object payload = cyclePayloadCreator.createZephyrCyclePayload(artifactDelta, false);

		// The "/{type}" placeholder is filled from the one-element array with the path for the
		// artifact's TYPE attribute.
		RestRequest request = new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client).createPost(
				"/{type}", new Object[] { ZephyrHelper.getUriPathforType(type) });

		// The body is parsed as ZephyrCreateCycleResponse and read through ZephyrCreateResponse,
		// of which only getId is used.
		return (ZephyrCreateResponse) request.execute(ZephyrCreateCycleResponse.class, payload).getPayload();

	}

}
