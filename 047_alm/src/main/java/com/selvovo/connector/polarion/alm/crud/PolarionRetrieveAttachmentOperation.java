package com.selvovo.connector.polarion.alm.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.polarion.alm.schema.PolarionAttachmentSchema;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.inject.Inject;

/**
 * Downloads attachment content by following the URL stored on the attachment, after re-encoding
 * its file name and pointing it at the configured host.
 */
public class PolarionRetrieveAttachmentOperation extends RetrieveArtifactAttachmentOperation {

	private static final String UTF = StandardCharsets.UTF_8.name();
	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	/*
	 * Retrieving attachment content can be done by using attachment URL, which is offered through artifact field
	 * field example: http://host:port/polarion/attachments/<LibraryName>/<Location>/<FileName>.<Ext>
	 */
	@Override
	protected void retrieveAttachment(ArtifactHandle artifactHandle, Attachment attachment,
			ContentSink contentSink) throws IOException, ArtifactNotFoundException, AttachmentNotFoundException {
		// The URL attribute is required; getAttributeChecked is used because a missing URL leaves
		// nothing to download.
		String urlWithFilenameEncoded = encodeURI(
				attachment.getAttributeChecked(PolarionAttachmentSchema.URL));
		// configured hosts might not be the same as returned from Polarion in attachment URLs
		urlWithFilenameEncoded = ensureRepoConnectionHostUsed(urlWithFilenameEncoded);
		// Content streams straight into the sink, so nothing is buffered here.
		client.createGet(urlWithFilenameEncoded).executeStreamInto(contentSink);
	}

	/**
	 * Swaps the first occurrence of the attachment's host for the connection's host; the port and
	 * path are left unchanged.
	 */
	private String ensureRepoConnectionHostUsed(String url) throws MalformedURLException {
		String attachmentHost = new URL(url).getHost();
		String connectionHost = repository.getNormalizedLocation().getHost();
		if (!attachmentHost.equals(connectionHost)) {
			return url.replaceFirst(attachmentHost, connectionHost);
		}
		return url;
	}

	String encodeURI(URI url) throws UnsupportedEncodingException {
		String urlString = url.toString();
		int lastSlashIndex = urlString.lastIndexOf('/');
		// Zero is rejected as well as -1, because a slash at index 0 leaves no prefix to keep.
		if (lastSlashIndex <= 0) {
			// Handle this as a severe, uncorrectable error. Something is
			// broken, and we cannot continue like this!
			throw new ConnectorException(
					MessageFormat.format("Expected to find a filename in attachment URL ''{0}''", url));
		}
		String urlBeforeFilename = urlString.substring(0, lastSlashIndex + 1);
		String filename = encodeFileName(urlString.substring(lastSlashIndex + 1));
		return urlBeforeFilename + filename;
	}

	/**
	 * ensure special chars have been URL-encoded, but avoid double-encoding.
	 *
	 * @return urlEncoding of provided String
	 */
	private String encodeFileName(String urlString) throws UnsupportedEncodingException {
		// Decoding first means that an already-encoded name and a raw name both end up as the same
		// single-encoded form.
		// A plus sign in a URL path is literal, so it is kept as a plus when decoding.
		String filename = URLDecoder.decode(urlString.replace("+", "%2B"), UTF);
		return URLEncoder.encode(filename, UTF).replace("+", "%20");
	}
}
