/*
 * Deletes an attachment from a Zephyr cloud test execution. The execution is first read through
 * ZephyrCloudExecutionRetriever to learn its project and issue ids. A DELETE is then sent to an
 * attachment URL built from those ids and the attachment's id. Retrieval and deletion share the
 * injected client, repository and state provider. A missing execution stops the call with a
 * ConnectorException before any DELETE is sent.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestExecution;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudExecutionRetriever;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudCoreExecution;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudExecutionWrapper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import javax.inject.Inject;

@ConditionalOperation(JiraIsCloudTestExecution.class)
public class JiraCloudTestExecutionDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private Conversions conversions;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment) {
        ZephyrCloudRestClient zephyrCloudClient = new ZephyrCloudRestClient(client, repository);

        // The lookup must come first because the URL needs the project and issue ids held by the
        // stored execution.
        ZephyrCloudExecutionWrapper testExecution = lookupTestExecution(artifactHandle);
        ZephyrCloudCoreExecution coreExecution = testExecution.getCoreExecution();

        String url = getUrl(coreExecution, attachment);

        // The response is read as a plain Object and discarded.
        zephyrCloudClient.createDelete(url, repositoryStateProvider).execute(Object.class);
    }

    /**
     * The attachment id fills {0} in the path, and the project id and issue id fill {1} and {2} in
     * the query, in argument order.
     */
    private String getUrl(ZephyrCloudCoreExecution coreExecution, Attachment attachment) {
        // The attachment's id field is converted to a String through Conversions, whatever type it
        // is stored as.
        String attachmentId = conversions.forEntity(attachment).convertValueOf(AttachmentFields.ID).to(String.class);

        return UriUtil.replaceFormParameters(
                "attachment/{0}?projectId={1}&issueId={2}",
                attachmentId,
                coreExecution.getProjectId(),
                coreExecution.getIssueId());
    }

    /**
     * Throws ConnectorException when the retriever's result holds no execution, so the caller
     * never receives null.
     */
    private ZephyrCloudExecutionWrapper lookupTestExecution(ArtifactHandle artifactHandle) {
        ZephyrCloudExecutionRetriever retriever = createExecutionHandler();
        ZephyrCloudExecutionWrapper execution = retriever.retrieve(artifactHandle).getExecution();
        if (execution == null) {
            throw new ConnectorException("No execution data found");
        }
        return execution;
    }

    /**
     * Creates a new retriever on each call from this operation's injected services.
     */
    private ZephyrCloudExecutionRetriever createExecutionHandler() {
        return ZephyrCloudExecutionRetriever
                .builder(this.conversions, this.repositoryStateProvider, this.repository, this.client)
                .build();
    }
}
