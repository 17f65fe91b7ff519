/*
 * Fetches Zephyr Cloud attachment metadata for one test execution. It fills the attachment search
 * URL with the execution, issue and project ids, sends a GET as the authenticated account read
 * from repository state, and returns the attachments the response holds for that execution id.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.JiraZephyrCloudAttachment;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrAttachmentCloudResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import java.util.List;

public class ZephyrCloudAttachmentMetadataRetriever {
	private final ZephyrCloudRestClient client;
	private final RepositoryStateProvider repositoryStateProvider;
	private final JiraRepositoryStateRetriever repositoryStateRetriever;

	public ZephyrCloudAttachmentMetadataRetriever(ZephyrCloudRestClient client,
			RepositoryStateProvider repositoryStateProvider) {
		// The public constructor supplies a new JiraRepositoryStateRetriever; the private one
		// takes it as given.
		this(client, repositoryStateProvider, new JiraRepositoryStateRetriever());
	}

	private ZephyrCloudAttachmentMetadataRetriever(ZephyrCloudRestClient client,
			RepositoryStateProvider repositoryStateProvider, JiraRepositoryStateRetriever repositoryStateRetriever) {
		this.client = client;
		this.repositoryStateProvider = repositoryStateProvider;
		this.repositoryStateRetriever = repositoryStateRetriever;
	}

	public List<JiraZephyrCloudAttachment> retrieveAttachmentMetadata(String executionId, String issueId,
			String projectId) {
		// The three ids fill the {id}, {issue} and {project} query slots in that order, so
		// executionId is sent as entityId.
		String url = UriUtil.replaceFormParameters(
				"attachment/search/execution?entityId={id}&issueId={issue}&projectId={project}", executionId, issueId,
				projectId);

		// The account id is read from repository state on every call, not cached in a field.
		String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);
		ZephyrAttachmentCloudResponse response = client.createGet(url, accountId)
				.execute(ZephyrAttachmentCloudResponse.class).getPayload();

		// The response is asked for attachments with the same execution id that was sent as
		// entityId.
		return response.getAttachments(executionId);
	}
}
