/*
 * Uploads a file attachment to an existing cloud Zephyr test execution and waits until the upload
 * is visible. createAttachment rejects filenames containing line breaks and looks up the execution
 * through the execution retriever. It builds the upload URL from the execution's cycle, id, issue,
 * project and version values and posts a multipart body from JiraAttachmentPayloadCreator. The
 * response must list exactly one attachment, whose id is then polled through the attachment
 * metadata retriever until it appears.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudAttachmentMetadataRetriever;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudExecutionRetriever;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.zephyr.JiraZephyrCloudAttachment;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import java.io.IOException;

import javax.inject.Inject;

@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraCloudTestExecutionCreateAttachmentOperation extends CreateArtifactAttachmentOperation {
	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource content)
			throws IOException {

		// Validation runs before any lookup or upload, so a bad filename fails without a single
		// request being sent.
		validateAttachmentFilenameForZephyr(attachment);

		ZephyrCloudRestClient zephyrCloudRestClient = new ZephyrCloudRestClient(client, repository);
		// Throws ConnectorException when the retriever yields no execution data; all the URL
		// values come from this execution.
		ZephyrCloudExecutionWrapper testExecution = lookupTestExecution(artifactHandle);

		ZephyrCloudCoreExecution coreExecution = testExecution.getCoreExecution();
		String url = getUrl(coreExecution);
		// guessMediaType comes from the superclass; content, filename and media type all go into
		// one "file" part.
		StreamingMultipartPayload payload = new JiraAttachmentPayloadCreator().createPayload(attachment, content,
				guessMediaType(attachment), conversions);

		RestRequest restRequest = zephyrCloudRestClient.createPost(url, repositoryStateProvider);
		JiraZephyrCloudAttachment metaData[] = restRequest.execute(JiraZephyrCloudAttachment[].class, payload)
				.getPayload();

		// Exactly one entry is required because only metaData[0]'s id is waited on. An empty or
		// multi-entry array fails with IllegalStateException showing the count, for example "found
		// 2".
		Preconditions.checkState(metaData.length == 1,
				"Expect attachment POST result to contain a single attachment, found %s", metaData.length);

		// Returns only after the metadata retriever finds the attachment with this id on this
		// execution.
		JiraSuspender.forZephyrArtifact().suspendUntilCloudAttachmentCreated(
				new ZephyrCloudAttachmentMetadataRetriever(zephyrCloudRestClient, repositoryStateProvider),
				coreExecution, metaData[0].getId());
	}

	private String getUrl(ZephyrCloudCoreExecution coreExecution) {

		// The five values fill the placeholders in order: cycle, id, issue, project, version. The
		// comment is sent empty and entityName is fixed to execution.
		return UriUtil
				.replaceUriVariables(
						"attachment?comment=&cycleId={cycle}&entityId={id}&entityName=execution&issueId={issue}&projectId={project}&versionId={version}",
						coreExecution.getCycleId(), coreExecution.getId(), coreExecution.getIssueId(),
						coreExecution.getProjectId(), coreExecution.getVersionId());

	}

	private ZephyrCloudExecutionWrapper lookupTestExecution(ArtifactHandle artifactHandle) {
		ZephyrCloudExecutionRetriever retriever = createExecutionHandler();
		ZephyrCloudExecutionWrapper execution = retriever.retrieve(artifactHandle).getExecution();
		if (execution == null) {
			throw new ConnectorException("No execution data found");
		}
		return execution;
	}

	private ZephyrCloudExecutionRetriever createExecutionHandler() {
		return ZephyrCloudExecutionRetriever.builder(conversions, repositoryStateProvider, repository, client).build();
	}

	/**
	 * Static and protected, so it can be called without an instance of the operation.
	 */
	protected static void validateAttachmentFilenameForZephyr(Attachment attachment) {
		String filename = attachment.getFilename();
		// Both '\n' and '\r' are checked, so "a\r\nb.txt", "a\nb.txt" and "a\rb.txt" are all
		// rejected.
		if (filename.indexOf('\n') >= 0 || filename.indexOf('\r') >= 0) {
			throw new ConnectorException("Test Execution attachment filename cannot include line breaks.");
		}
	}

}
