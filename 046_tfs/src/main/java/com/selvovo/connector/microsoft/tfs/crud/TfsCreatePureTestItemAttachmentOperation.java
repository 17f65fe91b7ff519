/*
 * Uploads an attachment to a test item by posting a map that holds the description as comment, the
 * file name and the content as a Base64 string. createAttachment builds that map and asks the
 * subclass, through getPureTestItemAttachmentUrl, where to post it. Subclasses build that URL from
 * getBasePath, which derives the test management base URL from the handle's collection and
 * project.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemAttachment;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public abstract class TfsCreatePureTestItemAttachmentOperation extends CreateArtifactAttachmentOperation {

	@Inject
	protected ArtifactService service;

	@Inject
	private RestClient client;

	@Override
	protected void createAttachment(final ArtifactHandle artifactHandle, final Attachment attachment,
			final ContentSource source) throws IOException {

		final Map<String, String> attachmentPayload = new HashMap<String, String>();

		// The description is optional; nullToEmpty sends an empty comment instead of null when the
		// attachment has none.
		attachmentPayload.put("comment", //$NON-NLS-1$
				Strings.nullToEmpty(attachment.getAttribute(TfsAttachmentSchema.DESCRIPTION)));
		attachmentPayload.put("fileName", attachment.getFilename()); //$NON-NLS-1$
		attachmentPayload.put("stream", getEncodedContent(source)); //$NON-NLS-1$

		client.createPost(getPureTestItemAttachmentUrl(artifactHandle)).execute(TfsTestItemAttachment.class,
				attachmentPayload);
	}

	/**
	 * Returns the full POST target for the given handle and is called once per upload.
	 */
	protected abstract String getPureTestItemAttachmentUrl(ArtifactHandle artifactHandle);

	/**
	 * Reads the whole stream into memory before encoding, so the text is about a third larger than
	 * the raw content (3 bytes become 4 characters). The finally block closes the stream even when
	 * reading fails.
	 */
	protected String getEncodedContent(final ContentSource source) throws IOException {
		final InputStream in = source.openStream();
		try {
			return BaseEncoding.base64().encode(ByteStreams.toByteArray(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Used by subclasses as the {0} segment of their attachment URLs.
	 */
	protected String getBasePath(final ArtifactHandle entity) {
		return TfsRestUrlUtils.getTestManagementBaseUrl(service.getRepository(),
				entity.<ValueWithLabel> getAttributeChecked(TfsFieldTemplates.COLLECTION),
				entity.<ValueWithLabel> getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT));
	}
}
