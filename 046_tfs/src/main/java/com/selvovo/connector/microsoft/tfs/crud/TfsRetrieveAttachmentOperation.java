/*
 * Streams a TFS attachment's content into a ContentSink with a GET to the URL stored on the
 * attachment. The GET runs through a dedicated response processor that reads plain-text error
 * bodies and maps several failure responses to AttachmentNotFoundException, handing any other
 * failure on to the general TFS error handling.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.microsoft.tfs.rest.TfsResponseProcessor;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;

import javax.inject.Inject;

public class TfsRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

    @Inject
    private RestClient restClient;

    static final class TfsAttachmentResponseProcessor extends TfsResponseProcessor {

        public TfsAttachmentResponseProcessor() {
            super(new PlaintextDeserializer());
        }

        /**
         * The reader can be read only once, so its content is captured as a string first; the
         * superclass then gets a fresh StringReader over the same text.
         */
        @Override
        protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {

            String readerContent = getReaderContent(reader);
            if (isAttachmentNotFound(response, readerContent)) {
                return new AttachmentNotFoundException();
            }
            return super.createUnsuccessfulException(response, new StringReader(readerContent));
        }

        private boolean isAttachmentNotFound(RestResponse<?> response, String readerContent) {

            // Status 400 and 404 both count as a missing attachment, as does the specific 500 case
            // below.
            return response.getResponseCode() == 400 || response.getResponseCode() == 404
                    || isObjectReferenceNotSet(response, readerContent);
        }

        private boolean isObjectReferenceNotSet(RestResponse<?> response, String readerContent) {

            // A 500 counts only when the body holds this exact .NET null-reference message; any
            // other 500 falls through to the superclass exception.
            return response.getResponseCode() == 500
                    && readerContent.contains("Object reference not set to an instance of an object");
        }

    }

    @Override
    protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSink contentSink)
            throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {
        // The processor is attached just for this request; content is streamed into the sink
        // rather than buffered as a whole.
        restClient.with(new TfsAttachmentResponseProcessor())
                .createGet(getAttachmentLocation(attachment)).executeStreamInto(contentSink);
    }

    private static String getAttachmentLocation(Attachment attachment) {
        // The stored location is turned into a string with toString and used as the request URL as
        // it is.
        return attachment.getAttributeChecked(TfsAttachmentSchema.LOCATION).toString();
    }

}
