/*
 * Downloads an attachment of an on-premise test execution. The attachment's id and file name are
 * read through the conversions and sent to a Jira servlet, whose response body is streamed into
 * the sink.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.atlassian.jira.condition.JiraIsOnPremiseTestExecution;

import javax.inject.Inject;

@ConditionalOperation(JiraIsOnPremiseTestExecution.class)
public class JiraOnPremiseTestExecutionRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

    @Inject
    private Conversions conversions;
    
    @Inject
    private RestClient client;
    
    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink) {
        ToModelValueConversion converter = conversions.forEntity(attachment);
        String fileId = converter.convertValueOf(AttachmentFields.ID).to(String.class);
        String fileName = converter.convertValueOf(AttachmentFields.FILENAME).to(String.class);
        
        // The request uses an empty base path, since the servlet path lies outside the REST API.
        // The placeholders {fileid} and {filename} are filled from the two arguments in order.
        client
            .withBasePath("")
            .createGet("plugins/servlet/schedule/viewAttachment?id={fileid}&name={filename}",fileId, fileName)
            .executeStreamInto(contentSink);
    }
}
