/*
 * Uploads one attachment to a standard Jira issue and waits on the suspender before returning. The
 * content is sent as a streaming multipart body through a request processor built for attachments.
 * The response array is expected to hold exactly one attachment. That attachment's id, together
 * with the issue id from the handle, is then passed to the suspender.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.google.common.base.Preconditions;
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
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.JiraStandardAttachment;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.io.IOException;

import javax.inject.Inject;

@ConditionalOperation(JiraIsStandardArtifact.class)
public class JiraStandardArtifactCreateAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactRepository artifactRepository;

	/**
	 * Built per instance rather than injected, and it uses the injected artifact repository for
	 * each upload.
	 */
	private final JiraRequestProcessorFactory requestProcessorFactory = new JiraRequestProcessorFactory();

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {

		final StreamingMultipartPayload payload = new JiraAttachmentPayloadCreator().createPayload(attachment, source,
				guessMediaType(attachment), conversions);

		RequestProcessor requestProcessor = requestProcessorFactory.createRequestProcessorForAttachments(artifactRepository);

		// {#basepath} and {#id} are template variables in the path; the response is decoded as an
		// array of attachments.
		JiraStandardAttachment[] attachments = client
				.with(requestProcessor)
				.createPost("{#basepath}/issue/{#id}/attachments")
				.execute(JiraStandardAttachment[].class, payload).getPayload();

		// Example: a response holding two attachments, or none, fails here with an
		// IllegalStateException that reports the count.
		Preconditions.checkState(attachments.length == 1,
				"Expect attachment POST result to contain a single attachment, found %s", attachments.length);
		if (attachments.length > 0) {
			// The handle must carry an issue id and the returned attachment must have an id;
			// checkNotNull throws NullPointerException otherwise.
			JiraSuspender.forStandardArtifact(repositoryStateProvider)
					.suspendUntilAttachmentCreated(client,
							Preconditions.checkNotNull(artifactHandle.getAttribute(JiraFieldTemplates.ISSUE_ID)),
							Preconditions.checkNotNull(attachments[0].getId()));
		}
	}
}
