/*
 * Creates a test cycle through the cloud Zephyr API and returns its handle only once the new cycle
 * can be read back. createArtifact converts the delta into an artifact and posts a cycle payload
 * from ZephyrCyclePayloadCreator, called with true. It combines the returned cycle id and project
 * id into a composite id that becomes the handle's id. It then blocks on the Zephyr suspender,
 * which polls through a cycle retrieve handler. The four injected collaborators are shared by the
 * REST client wrapper, the payload creator and the retrieve handler.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestCycle;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudRetrieveCycleHandler;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCreateCycleResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCreateResponse;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

/**
 * This operation is chosen only when the JiraIsCloudTestCycle condition holds; the on-premise
 * cycle operation is bound to JiraIsOnPremiseTestCycle instead.
 */
@ConditionalOperation(JiraIsCloudTestCycle.class)
public class JiraCloudTestCycleCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();
		ZephyrCloudRestClient zephyrCloudRestClient = new ZephyrCloudRestClient(client, repository);
		ZephyrCloudCreateResponse response = createTestCycle(delta, artifact, zephyrCloudRestClient);

		// The handle id is the string form of a composite of cycle id and project id, not the bare
		// cycle id that the on-premise cycle operation uses.
		ZephyrCloudCompositeId artifactCompositeId = ZephyrCloudCompositeId.forTestCycle(response.getId(),
				response.getProjectId());
		ArtifactHandle handle = new JiraHandleStrategy().createHandle(artifactCompositeId.convertToString(), artifact,
				newHandleBuilder());

		ZephyrCloudRetrieveCycleHandler cycleHandler = createCycleHandler();
		// The handle has to exist before this wait because the cycle handler looks the cycle up by
		// handle; callers receive the handle only after that lookup succeeds.
		JiraSuspender.forZephyrArtifact().suspendUntilArtifactCreated(cycleHandler, handle);
		return handle;
	}

	private ZephyrCloudRetrieveCycleHandler createCycleHandler() {
		return ZephyrCloudRetrieveCycleHandler.builder(repository, conversions, client, repositoryStateProvider).build();
	}

	private ZephyrCloudCreateResponse createTestCycle(ArtifactDelta delta, Artifact artifact,
			ZephyrCloudRestClient zephyrCloudRestClient) {
		// The POST path is derived from the artifact's TYPE attribute, so the same code path
		// serves whatever type ZephyrHelper maps.
		String url = ZephyrHelper.getUriPathforType(artifact.getAttributeChecked(ArtifactFields.TYPE));
		ZephyrCyclePayloadCreator cyclePayloadCreator = new ZephyrCyclePayloadCreator(conversions, client);
		Object payload = cyclePayloadCreator.createZephyrCyclePayload(delta, true);

		// The body is parsed as ZephyrCloudCreateCycleResponse and cast to
		// ZephyrCloudCreateResponse, of which only getId and getProjectId are read.
		return (ZephyrCloudCreateResponse) zephyrCloudRestClient.createPost(url, repositoryStateProvider)
				.execute(ZephyrCloudCreateCycleResponse.class, payload).getPayload();
	}

}
