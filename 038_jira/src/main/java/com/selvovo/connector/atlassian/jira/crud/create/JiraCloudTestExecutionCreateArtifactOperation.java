/*
 * Creates a test execution through the cloud Zephyr API and returns a handle only after both the
 * related Jira issue and the execution are readable. createArtifact obtains a standard suspender
 * bound to the repository state and a Zephyr suspender. createArtifactAtomically posts the
 * execution payload and passes the response to verifyArtifactCreatedAndCreateHandle. That method
 * first waits for the issue's updated date, then builds the handle from a composite of execution,
 * project and parent id, and finally waits until the execution retriever finds it. It takes the
 * suspenders, handle strategy and builder as arguments and is package-visible under
 * @VisibleForTesting, so each can be substituted.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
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
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudExecutionRetriever;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraStandardArtifactSuspender;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraZephyrArtifactSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCreateExecutionResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCreateExecutionRequest;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import javax.inject.Inject;

/**
 * This operation is chosen only when JiraIsCloudTestExecution holds; the on-premise execution
 * operation handles the other case.
 */
@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraCloudTestExecutionCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		JiraStandardArtifactSuspender standardArtifactSuspender = JiraSuspender
				.forStandardArtifact(repositoryStateProvider);
		JiraZephyrArtifactSuspender zephyrArtifactSuspender = JiraSuspender.forZephyrArtifact();
		return createArtifactAtomically(delta, standardArtifactSuspender, zephyrArtifactSuspender);
	}

	private ArtifactHandle createArtifactAtomically(ArtifactDelta delta,
			JiraStandardArtifactSuspender standardArtifactSuspender, JiraZephyrArtifactSuspender zephyrArtifactSuspender) {
		Artifact artifact = delta.toArtifact();
		ZephyrCloudCreateExecutionResponse response = createTestExecution(delta, artifact);
		return verifyArtifactCreatedAndCreateHandle(new JiraHandleStrategy(), newHandleBuilder(),
				standardArtifactSuspender, zephyrArtifactSuspender, artifact, response);
	}

	/**
	 * The order of steps is fixed: the issue wait needs the issue id from the composite id, and
	 * the execution wait needs the finished handle, so the handle is built between the two waits.
	 */
	@VisibleForTesting
	ArtifactHandle verifyArtifactCreatedAndCreateHandle(JiraHandleStrategy handleStrategy,
			ArtifactHandleBuilder artifactHandleBuilder, JiraStandardArtifactSuspender standardArtifactSuspender,
			JiraZephyrArtifactSuspender zephyrArtifactSuspender, Artifact artifact,
			ZephyrCloudCreateExecutionResponse response) {

		ZephyrCloudCompositeId artifactCompositeId = createCompositeId(response);
		// Blocks until the Jira issue with the composite id's issue id reports an updated date
		// through the REST client.
		standardArtifactSuspender.suspendUntilUpdatedDateIsPresent(client, artifactCompositeId.getIssueId());
		ArtifactHandle artifactHandle = handleStrategy.createHandle(artifactCompositeId.convertToString(), artifact,
				artifactHandleBuilder);
		// A fresh execution retriever is built for each wait, and the handle is returned only
		// after it can retrieve the execution.
		zephyrArtifactSuspender.suspendUntilArtifactCreated(createExecutionRetriever(), artifactHandle);
		return artifactHandle;

	}

	private ZephyrCloudExecutionRetriever createExecutionRetriever() {
		return ZephyrCloudExecutionRetriever.builder(conversions, repositoryStateProvider, repository, client).build();
	}

	private ZephyrCloudCreateExecutionResponse createTestExecution(ArtifactDelta artifactDelta, Artifact artifact) {
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
		// The POST path is derived from the artifact's TYPE attribute, in the same way as for the
		// cloud test cycle.
		String url = ZephyrHelper.getUriPathforType(type);

		RestRequest request = new ZephyrCloudRestClient(client, repository).createPost(url, repositoryStateProvider);
		// The second argument is true here, while the on-premise execution operation passes false
		// to the same payload creator.
		ZephyrCreateExecutionRequest cloudPayload = new JiraTestExecutionPayloadCreator(client, conversions)
				.createTestExecutionPayload(artifactDelta, true);
		return request.execute(ZephyrCloudCreateExecutionResponse.class,
				cloudPayload).getPayload();
	}

	private ZephyrCloudCompositeId createCompositeId(ZephyrCloudCreateExecutionResponse response) {

		// Unlike the cloud cycle id, the execution id also carries the response's parent id, in
		// the order id, project id, parent id.
		return ZephyrCloudCompositeId.forTestExecution(response.getId(), response.getProjectId(),
				response.getParentId());
	}
}
