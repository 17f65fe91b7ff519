/*
 * Fetches the attachment metadata of an on-premise Zephyr execution and sorts it or not, depending
 * on the Zephyr version stored in repository state. The Zephyr-API client is prepared once in the
 * constructor and reused for every request.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.model.zephyr.JiraZephyrAttachment;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrAttachmentResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.repository.JiraVersion;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.util.List;

/**
 * Retrieves the metadata of the attachments of an on-premise Zephyr execution.
 */
public class ZephyrOnPremiseAttachmentMetadataRetriever {

    private final RestClient zephyrRestClient;
    private final RepositoryStateProvider repositoryStateProvider;

    public ZephyrOnPremiseAttachmentMetadataRetriever(final RestClient restClient,
            final ZephyrOnPremiseRestClientConfigurator restClientConfigurator,
            final RepositoryStateProvider repositoryStateProvider) {
        // Only the configured Zephyr client is kept; the plain client passed in is not stored.
        this.zephyrRestClient = restClientConfigurator.getRestClientforZephyrApi(restClient);
        this.repositoryStateProvider = repositoryStateProvider;
    }

    public List<JiraZephyrAttachment> retrieveAttachmentMetadata(final String executionId) {
        // The execution id fills the entityId query variable, entityType is fixed to execution,
        // and the list is taken from the payload's attachments.
        final List<JiraZephyrAttachment> metadata = zephyrRestClient
                .createGet("attachment/attachmentsByEntity?entityId={Id}&entityType=execution", executionId)
                .execute(ZephyrAttachmentResponse.class).getPayload().getAttachments();
        return conditionalSort(metadata);
    }
    
    private List<JiraZephyrAttachment> conditionalSort(final List<JiraZephyrAttachment> metadata) {
        // The version is read from repository state on every call, not cached.
        final RepositoryState repositoryState = repositoryStateProvider.get();
        final JiraVersion zephyrVersion = repositoryState.get(JiraRepositoryStateKeys.ZEPHYR_ON_PREMISE_VERSION);
        // Major version 6 and later get an immutable copy in the attachments' natural order, which
        // needs JiraZephyrAttachment to be comparable; a 5.x version instead returns the list as
        // received, in the server's order.
        if (zephyrVersion.getMajorVersion() >= 6) {
            return ImmutableList.sortedCopyOf(metadata);
        } else {
            return metadata;
        }
    }

}
