/*
 * Downloads an attachment's raw content into the given sink with a GET on the attachment URL. That
 * URL is built from the handle, the attachment and the authentication state. Retrieval does no
 * check-out or check-in, unlike the create and delete operations.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

import java.io.IOException;

import javax.inject.Inject;

public class AlmRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

    @Inject
    private RestClient client;

    @Inject
    private AuthenticationStateProvider authProvider;

    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink destination)
            throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {

        String attachmentUrl = AlmUrlBuilder.buildAttachmentUrl(artifactHandle, attachment, authProvider);

        // Now do the actual attachment download
        RestRequest attachmentRequest = client.createGet(attachmentUrl);
        // The Accept header asks for a binary body. executeStreamInto then writes the response
        // straight into destination instead of mapping it to a model class.
        attachmentRequest.httpHeader("Accept", "application/octet-stream");
        attachmentRequest.executeStreamInto(destination);
    }

}
