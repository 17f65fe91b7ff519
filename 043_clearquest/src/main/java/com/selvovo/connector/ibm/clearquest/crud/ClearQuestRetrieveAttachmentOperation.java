/*
 * Streams an attachment's content from ClearQuest into the given sink. It requests the URI stored
 * in the attachment's LOCATION attribute, but first rewrites the scheme to the repository's
 * normalized location scheme whenever the two differ.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;

import java.io.IOException;
import java.net.URI;

import javax.inject.Inject;

public class ClearQuestRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
            throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {
        // executeStreamInto writes the response body into the sink rather than returning it.
        client.createGet(getAttachmentUrl(attachment)).executeStreamInto(contentSink);
    }

    private String getAttachmentUrl(Attachment attachment) {
        URI contentLocation = attachment.getAttributeChecked(AttachmentFields.LOCATION);
        return ensureProperScheme(contentLocation);
    }

    private String ensureProperScheme(URI contentLocation) {
        if (!contentLocation.getScheme().equals(repository.getNormalizedLocation().getScheme())) {
            return contentLocation.toASCIIString().replaceFirst(contentLocation.getScheme(),
                    repository.getNormalizedLocation().getScheme());
        }
        return contentLocation.toASCIIString();
    }

}
