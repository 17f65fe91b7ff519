/*
 * Uploads an attachment to a test execution through the on-premise Zephyr API, and for Zephyr
 * major version 6 or later hands off to a suspender after the upload. createAttachment checks the
 * filename and builds a streaming multipart body. It derives a Zephyr-specific REST client from
 * the injected one, and on version 6 or later records the ids of attachments already present
 * before posting. After the POST it passes those ids and the filename to the suspender, so the new
 * attachment can be told apart from older ones. The Zephyr version is read from shared repository
 * state on every call.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrOnPremiseAttachmentMetadataRetriever;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.repository.JiraVersion;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Creates an execution attachment
 */
@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraOnPremiseTestExecutionCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;
	@Inject
	private ArtifactRepository artifactRepository;
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	/**
	 * One factory per operation instance, not injected; it builds the attachment request processor
	 * from the injected repository on each upload.
	 */
	private final JiraRequestProcessorFactory requestProcessorFactory = new JiraRequestProcessorFactory();

	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {
		// throw an error immediately if the file has excluded characters.
		JiraCloudTestExecutionCreateAttachmentOperation.validateAttachmentFilenameForZephyr(attachment);

		// The media type comes from the base class's guessMediaType for this attachment and is
		// passed in with the conversions.
		StreamingMultipartPayload payload = new JiraAttachmentPayloadCreator().createPayload(attachment, source,
				guessMediaType(attachment), conversions);

		RequestProcessor requestProcessor = requestProcessorFactory.createRequestProcessorForAttachments(artifactRepository);

		ZephyrOnPremiseRestClientConfigurator configurator = new ZephyrOnPremiseRestClientConfigurator();
		// The metadata lookups and the POST both go through this derived client rather than the
		// injected one, so they share the Zephyr endpoint configuration from the same
		// configurator.
		RestClient localClient = configurator.getRestClientforZephyrApi(client);
		ZephyrOnPremiseAttachmentMetadataRetriever metadataRetriever	
			= new ZephyrOnPremiseAttachmentMetadataRetriever(localClient, configurator, repositoryStateProvider);

		// The issue id names the entity whose attachments are listed before the upload and checked
		// after it.
		String artifactId = artifactHandle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID);

		JiraVersion zephyrVersion = repositoryStateProvider.get()
				.get(JiraRepositoryStateKeys.ZEPHYR_ON_PREMISE_VERSION);

		// Must run before the POST, because this snapshot of existing ids is what lets the later
		// wait tell the new attachment from ones already there.
		Set<Integer> existingIds = getExistingIdsNewZephyr(metadataRetriever, artifactId, zephyrVersion);

		// The response body is discarded as Void, so the new attachment's id is never known here;
		// the version 6 path compares id sets afterwards instead.
		localClient.with(requestProcessor)
		.createPost("/attachment?entityId={#id}&entityType=EXECUTION")
		.execute(Void.class, payload);

		suspendIfNewZephyr(metadataRetriever, artifactId, attachment.getFilename(), zephyrVersion, existingIds);

	}

	/**
	 * Returns the ids of the existing attachments for Zephyr 6 or later, otherwise an empty set.
	 */
	private Set<Integer> getExistingIdsNewZephyr(ZephyrOnPremiseAttachmentMetadataRetriever metadataRetriever, String artifactId, JiraVersion zephyrVersion) {
		// Example: on version 6.x the current metadata is listed and its ids are collected into a
		// set, so duplicates collapse; on 5.x no request is made.
		if (zephyrVersion.getMajorVersion() >= 6) {
			return metadataRetriever.retrieveAttachmentMetadata(artifactId).stream()
					.map(existingAttachment -> existingAttachment.getId()).collect(Collectors.toSet());
		} else {
			return Collections.emptySet();
		}
	}
	
	/**
	 * Suspender for Zephyr.
	 */
	private void suspendIfNewZephyr(ZephyrOnPremiseAttachmentMetadataRetriever metadataRetriever, String artifactId, String fileName, JiraVersion zephyrVersion, Set<Integer> existingIds) {
		// Uses the same threshold as getExistingIdsNewZephyr; below 6 the method returns right
		// after the POST with no wait, and existingIds is then the empty set.
		if(zephyrVersion.getMajorVersion() >= 6) {
			JiraSuspender.forZephyrArtifact().suspendUntilOnPremiseAttachmentCreated(metadataRetriever, artifactId, fileName, existingIds);
		}
	}
}
