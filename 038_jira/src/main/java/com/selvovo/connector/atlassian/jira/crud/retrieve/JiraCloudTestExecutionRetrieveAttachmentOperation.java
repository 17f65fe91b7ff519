/*
 * Streams an attachment of a cloud test execution into the given sink. The execution named by the
 * handle is fetched again to learn its project and issue ids. The attachment's own id is read
 * through the conversions, and these three values form a relative attachment path. The request
 * goes through a Zephyr cloud REST client built on the injected client and repository, and carries
 * the authenticated account id read from the repository state.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import javax.inject.Inject;

@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraCloudTestExecutionRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

    @Inject
    private Conversions conversions;

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink) {
        // A new state retriever is created on each call and is used only for the account id
        // lookup.
        JiraRepositoryStateRetriever repositoryStateRetriever = new JiraRepositoryStateRetriever();
        retrieveAttachmentWithAccountId(artifactHandle, attachment, contentSink, repositoryStateRetriever);
    }

    private void retrieveAttachmentWithAccountId(ArtifactHandle artifactHandle,
                                                 Attachment attachment,
                                                 ContentSink contentSink,
                                                 JiraRepositoryStateRetriever repositoryStateRetriever) {
        ZephyrCloudRestClient zephyrCloudRestClient = new ZephyrCloudRestClient(client, repository);
        // The lookup is a full execution retrieve, so its failures, including a missing execution,
        // surface here before any download starts.
        ZephyrCloudExecutionWrapper testExecution = lookupTestExecution(artifactHandle);
        ZephyrCloudCoreExecution coreExecution = testExecution.getCoreExecution();

        String url = getUrl(coreExecution, attachment);
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);
        // The response body is streamed straight into the sink instead of being returned.
        zephyrCloudRestClient.createGet(url, accountId).executeStreamInto(contentSink);
    }

    private String getUrl(ZephyrCloudCoreExecution coreExecution, Attachment attachment) {
        ToModelValueConversion converter = conversions.forEntity(attachment);
        String fileId = converter.convertValueOf(AttachmentFields.ID).to(String.class);
        // The placeholders {0}, {1} and {2} take the file id, the execution's project id and its
        // issue id, in that order.
        return UriUtil.replacePathSegments("attachment/{0}?projectId={1}&issueId={2}", fileId, coreExecution.getProjectId(), coreExecution.getIssueId());
    }

    /**
     * Look up the test execution indicated by the artifact handle.
     */
    private ZephyrCloudExecutionWrapper lookupTestExecution(ArtifactHandle artifactHandle) {
        // The retriever is built from the injected conversions, repository state, repository and
        // client, as in the cloud artifact retrieve operation.
        ZephyrCloudExecutionRetriever retriever = createExecutionHandler();
        ZephyrCloudExecutionWrapper execution = retriever.retrieve(artifactHandle).getExecution();
        // A response without an execution wrapper ends the download with a ConnectorException.
        if (execution == null) {
            throw new ConnectorException("No execution data found");
        }
        return execution;
    }

    private ZephyrCloudExecutionRetriever createExecutionHandler() {
        return ZephyrCloudExecutionRetriever.builder(conversions, repositoryStateProvider, repository, client).build();
    }

}
