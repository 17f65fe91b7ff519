/*
 * Deletes an attachment of an on-premise Zephyr test execution. It converts the attachment's id to
 * a String and sends a DELETE to the Zephyr attachment path, without using the artifact handle.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import javax.inject.Inject;

@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraOnPremiseTestExecutionDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {
    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment)
            throws ArtifactNotFoundException, AttachmentNotFoundException {
        // The id field is converted through Conversions, so the id's stored type does not matter
        // here.
        String attachmentId = conversions.forEntity(attachment).convertValueOf(AttachmentFields.ID).to(String.class);

        // Unlike the cloud variant, this path needs neither a project id nor an issue id, so no
        // execution lookup is made. The response is read as Void.
        new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client)
                .createDelete("/attachment/{0}", attachmentId)
                .execute(Void.class);
    }
}
