/*
 * Uploads one attachment to an ALM entity as a streaming multipart POST to the entity URL plus
 * /attachments. The filename and optional description come either from an Attachment's attributes
 * or directly from the caller, and the content streams from the given ContentSource. The handler
 * does no check-out or check-in; AlmCreateAttachmentOperation wraps it with those steps.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.base.Charsets;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.Normalizer;

import org.eclipse.jdt.annotation.Nullable;

public class AlmCreateAttachmentHandler {

    private final RestClient client;
    private final ArtifactHandle artifactHandle;
    /**
     * The filename is stored as given; NFC normalisation is applied only when createAttachment
     * runs.
     */
    private final String rawFilename;
    @Nullable
    private final String description;
    private final ContentSource source;

    public AlmCreateAttachmentHandler(RestClient client, ArtifactHandle artifactHandle, Attachment attachment,
            final ContentSource source) {
        // FILENAME is read with getAttributeChecked, while DESCRIPTION may be null and is then
        // left out of the payload.
        this(client, artifactHandle, attachment.getAttributeChecked(AttachmentFields.FILENAME), attachment
                .getAttribute(AttachmentFields.DESCRIPTION), source);
    }

    public AlmCreateAttachmentHandler(RestClient client, ArtifactHandle artifactHandle, String filename,
            ContentSource source) {
        this(client, artifactHandle, filename, null, source);
    }

    private AlmCreateAttachmentHandler(final RestClient client, final ArtifactHandle artifactHandle, String filename,
            @Nullable String description, final ContentSource source) {
        this.client = client;
        this.artifactHandle = artifactHandle;
        this.source = source;
        this.rawFilename = filename;
        this.description = description;
    }

    public void createAttachment() {
        StreamingMultipartPayload payload = StreamingMultipartPayload.create();

        // NFC composes decomposed characters, so 'e' followed by a combining acute accent becomes
        // a single 'é'. The same name is then uploaded in one form whatever form it arrived in.
        String normalizedFilename = Normalizer.normalize(rawFilename, Normalizer.Form.NFC);
        String filename = encodeParameter(normalizedFilename);
        // The filename part carries the normalised text unencoded, while the file part below uses
        // the URL-encoded form.
        payload.addPart("filename", normalizedFilename);

        if (description != null) {
            payload.addPart("description", description);
        }
        // "n" tells ALM not to replace an existing attachment of the same name.
        payload.addPart("override-existing-attachment", "n");
        payload.addPart("ref-subtype", "0");
        payload.addPart("file", filename, source);

        // actually let's do the post
        String attachmentUrl = AlmUrlBuilder.buildEntityUrl(artifactHandle) + "/attachments";
        client.createPost(attachmentUrl).execute(Void.class, payload);
    }

    private String encodeParameter(String filename) {
        try {
            // Uses UTF-8 form encoding, so "my file é.txt" becomes "my+file+%C3%A9.txt".
            String encodedFilename = URLEncoder.encode(filename, Charsets.UTF_8.name());
            encodedFilename = encodedFilename.replaceAll("%20", "+");
            return encodedFilename;
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this path is not expected to run in practice.
            throw new ConnectorException(MessageFormat.format("Unable to encode filename ''{0}''", filename), e);
        }
    }

}
