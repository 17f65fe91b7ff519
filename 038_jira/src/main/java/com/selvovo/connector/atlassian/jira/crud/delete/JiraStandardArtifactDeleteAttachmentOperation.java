/*
 * Deletes an attachment of a standard Jira issue. The attachment id is converted to a String and
 * sent as the single path argument of a DELETE under the base path.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.DeleteArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;

import javax.inject.Inject;

@ConditionalOperation(JiraIsStandardArtifact.class)
public class JiraStandardArtifactDeleteAttachmentOperation extends DeleteArtifactAttachmentOperation {
    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected void deleteAttachment(ArtifactHandle artifactHandle, Attachment attachment) {
        // Conversions reads the id field whatever type it is stored as.
        String attachmentId = conversions.forEntity(attachment).convertValueOf(AttachmentFields.ID).to(String.class);
        // {0} takes the attachment id, while {#basepath} gets no argument from this code. The
        // artifact handle is not used.
        client.createDelete("{#basepath}/attachment/{0}", attachmentId).execute(Void.class);
    }
}
