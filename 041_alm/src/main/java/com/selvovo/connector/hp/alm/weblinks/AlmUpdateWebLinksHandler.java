/*
 * Applies the web-link changes from an ArtifactDelta to ALM, where each link is stored as an
 * attachment holding an Internet shortcut. The artifact and its WEBLINKS delta are captured when
 * the object is constructed. updateWebLinks first deletes each removed link through its attachment
 * URL, then uploads each new link as a UTF-16LE shortcut file through AlmCreateAttachmentHandler.
 */
package com.selvovo.connector.hp.alm.weblinks;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.hp.alm.attachments.AlmCreateAttachmentHandler;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class AlmUpdateWebLinksHandler {

    /**
     * Serves a fixed string as UTF-16LE bytes, and each openStream call returns a new stream over
     * the same content.
     */
    private static class UrlAttachmentContentSource extends ContentSource {
        private final String content;

        UrlAttachmentContentSource(String content) {
            this.content = content;
        }

        @Override
        public InputStream openStream() throws IOException {
            return new ByteArrayInputStream(content.getBytes("UTF-16LE"));
        }
    }

    private final RestClient client;
    private final Artifact artifact;
    private final WebLinksDelta webLinksDelta;
    private final AuthenticationStateProvider authProvider;

    public AlmUpdateWebLinksHandler(RestClient client, ArtifactDelta delta, AuthenticationStateProvider authProvider) {
        this.client = client;
        this.artifact = delta.toArtifact();
        this.webLinksDelta = delta.getWebLinksDelta(AlmArtifactSchemaOperation.WEBLINKS);
        this.authProvider = authProvider;
    }

    public void updateWebLinks() {

        // Removals run before additions, so when a removed link and a new link share a label, the
        // delete happens before the upload and does not remove the new attachment.
        for (WebLink webLink : webLinksDelta.getRemovedValues()) {
            removeWebLink(webLink);
        }

        for (WebLink webLink : webLinksDelta.getNewValues()) {
            addWebLink(webLink);
        }

    }

    private void addWebLink(WebLink webLink) {
        String filename = webLink.getAttributeChecked(AlmWebLinkSchema.LABEL);
        // For example, label "Docs" is stored as "Docs.url", and "Docs.url" stays unchanged.
        if (!filename.endsWith(".url")) {
            // web links are stored as attachments with a .url extension
            filename = filename + ".url";
        }
        ContentSource source = getContent(webLink.getAttributeChecked(AlmWebLinkSchema.LOCATION));
        new AlmCreateAttachmentHandler(client, artifact.toHandle(), filename, source).createAttachment();
    }

    private ContentSource getContent(URI webLinkUri) {
        String content = "\uFEFF[InternetShortcut]\r\nURL=" + webLinkUri.toASCIIString();
        return new UrlAttachmentContentSource(content);
    }

    private void removeWebLink(WebLink webLink) {
        // The label is used unchanged as the filename, because labels read by AlmWebLinksFetcher
        // are the full attachment names, including ".url".
        String fileName = webLink.getAttributeChecked(AlmWebLinkSchema.LABEL);
        String attachmentUrl = AlmUrlBuilder.buildAttachmentUrl(artifact.toHandle(), fileName, authProvider);
        RestRequest attachmentRequest = client.createDelete(attachmentUrl);
        // Void.class discards any response body.
        attachmentRequest.execute(Void.class);
    }
}
