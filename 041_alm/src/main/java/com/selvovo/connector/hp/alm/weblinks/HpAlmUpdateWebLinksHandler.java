/*
 * Mirrors changes to an artifact's web links into HP ALM, where each link is kept as a .url
 * attachment named after its label. Only when the target schema has the web-links field does
 * processWebLinks read the delta, delete the attachment of each removed link, then create one for
 * each new link. Both paths get the filename from getWeblinkAttachmentFilename, so a link is found
 * again by its label.
 */
package com.selvovo.connector.hp.alm.weblinks;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.attachments.HpAlmAttachmentFilenameEncoder;
import com.selvovo.connector.hp.alm.attachments.HpAlmCreateAttachmentHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class HpAlmUpdateWebLinksHandler {

	private final RestClient client;
	private final RepositoryStateProvider stateProvider;

	/**
	 * Serves an Internet-shortcut text as the attachment body, and builds a fresh stream from the
	 * string on each call.
	 */
	private static class UrlAttachmentContentSource extends ContentSource {
		/**
		 * url file content, served utf-16le encoded
		 */
		private final String content;

		UrlAttachmentContentSource(String content) {
			this.content = content;
		}

		@Override
		public InputStream openStream() throws IOException {
			// UTF_16LE writes no byte order mark of its own, so the leading U+FEFF in the content
			// supplies the FF FE bytes.
			return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_16LE));
		}
	};

	public HpAlmUpdateWebLinksHandler(RestClient client, RepositoryStateProvider stateProvider) {
		this.client = client;
		this.stateProvider = stateProvider;
	}

	public void processWebLinks(ArtifactDelta delta) {
		if (delta.toArtifact().getSchema().hasField(HpAlmFieldTemplates.WEBLINKS)) {
			updateWebLinks(getWeblinksDelta(delta));
		}
	}

	private WebLinksDelta getWeblinksDelta(ArtifactDelta delta) {
		return delta.getWebLinksDelta(delta.toArtifact().getSchema().getFieldChecked(HpAlmFieldTemplates.WEBLINKS));
	}

	private void updateWebLinks(WebLinksDelta webLinksDelta) {
		// Removals run before additions, so a link deleted and re-added under the same label ends
		// with the new attachment rather than none.
		for (WebLink webLink : webLinksDelta.getRemovedValues()) {
			removeWebLink(webLink);
		}
		for (WebLink webLink : webLinksDelta.getNewValues()) {
			addWebLink(webLink);
		}
	}

	private void addWebLink(WebLink webLink) {
		String filename = getWeblinkAttachmentFilename(webLink);
		if (!filename.endsWith(".url")) {
			filename += ".url";
		}
		ContentSource source = getContent(webLink.getAttributeChecked(HpAlmWebLinkSchema.LOCATION));
		new HpAlmCreateAttachmentHandler(client, filename, source).createAttachment();
	}

	/**
	 * toASCIIString percent-encodes any non-ASCII characters, which keeps the URL line plain
	 * ASCII.
	 */
	private ContentSource getContent(URI webLinkUri) {
		// craft a utf-16 encoded url file content, starting with a BOM (byte order mark)
		String content = "\ufeff" + "[InternetShortcut]\r\n" + "URL=" + webLinkUri.toASCIIString();
		return new UrlAttachmentContentSource(content);
	}

	private void removeWebLink(WebLink webLink) {
		// The path template inserts the filename unencoded, so it has to be encoded here first.
		String filename = HpAlmAttachmentFilenameEncoder.encodeFilename(getWeblinkAttachmentFilename(webLink),
				stateProvider);

		RestRequest attachmentRequest = client.createDelete(
				"/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{#id}/attachments/{filename:unencoded}",
				filename);
		attachmentRequest.execute(Void.class);
	}

	/**
	 * Example: the label Spec gives Spec.url, and Spec.url stays as it is. The check is
	 * case-sensitive, so Spec.URL becomes Spec.URL.url.
	 */
	public String getWeblinkAttachmentFilename(WebLink webLink) {
		String label = webLink.getAttributeChecked(HpAlmWebLinkSchema.LABEL);
		if (!label.endsWith(".url")) {
			label += ".url";
		}
		return label;
	}

}
