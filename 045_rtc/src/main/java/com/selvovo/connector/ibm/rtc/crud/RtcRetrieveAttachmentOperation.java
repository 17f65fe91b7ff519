/*
 * Streams the content of one attachment into the caller's sink. The attachment's LOCATION URI is
 * fetched with a GET that uses the JSON request processor and the attachment response processor.
 * The response body is written straight into the sink rather than returned.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.ibm.rtc.rest.RtcJsonRestHelper;

import java.io.IOException;

import javax.inject.Inject;

public class RtcRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

    @Inject
    private RestClient restClient;

    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink) throws IOException,
            ArtifactNotFoundException, AttachmentNotFoundException {

        // URI.toASCIIString percent-encodes any non-ASCII characters, so the URL handed to
        // createGet is plain ASCII.
        String attachmentUrl = attachment.getAttributeChecked(AttachmentFields.LOCATION).toASCIIString();

        restClient.with(RtcJsonRestHelper.getJsonRequestProcessor()).with(RtcJsonRestHelper.getAttachmentResponseProcessor())
                .createGet(attachmentUrl, new Object[0]).executeStreamInto(contentSink);
    }
}
