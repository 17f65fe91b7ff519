/*
 * Creates an attachment on an artifact with two requests. First the metadata is posted as an
 * Attachment asset. Then the content is streamed to the URL found in that asset's Content
 * attribute. If the upload throws a runtime exception, the metadata record is deleted and the
 * exception is rethrown.
 */
package com.selvovo.connector.versionone.crud.attachment;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.StreamingPayload;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.io.IOException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionOneCreateAttachmentOperation extends CreateArtifactAttachmentOperation {
	private static final Logger LOG = LoggerFactory.getLogger(VersionOneCreateAttachmentOperation.class);

	/**
	 * Injected; used for the metadata post, the content upload and any cleanup delete.
	 */
	@Inject
	private RestClient client;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected void createAttachment(ArtifactHandle artifactHandle, Attachment attachment, ContentSource source)
			throws IOException {

		// The metadata must be posted first, because the upload URL comes from its response.
		VersionOneAsset newAttachmentAsset = postAttachmentMeta(artifactHandle, attachment);

		try {
			postAttachmentContent(newAttachmentAsset, source, attachment);
		} catch (RuntimeException e) {
			// Cleanup runs only for RuntimeException, and the original exception is rethrown after
			// it.
			deleteAttachmentMeta(newAttachmentAsset);
			throw e;
		}
	}

	private VersionOneAsset postAttachmentMeta(ArtifactHandle artifactHandle, Attachment attachment) {
		// The converter builds the asset from the attachment's schema fields and a guessed media
		// type, linked to the target artifact.
		VersionOneAsset attachmentAsset = new VersionOneArtifactConverter(attachment.getSchema().getFields(),
				optionsProvider).convertToVersionOneAttachmentAsset(attachment, artifactHandle,
				guessMediaType(attachment));
		return client.doPost("/rest-1.v1/Data/Attachment", VersionOneAsset.class, attachmentAsset);
	}

	private void postAttachmentContent(VersionOneAsset newAttachmentAsset, ContentSource source, Attachment attachment) {
		// getAttributeChecked reads the Content attribute named by CONTENT_LOCATION, and
		// checkNotNull then rejects a null value.
		String contentUrl = newAttachmentAsset.getAttributeChecked(VersionOneAttachmentSchema.CONTENT_LOCATION.getIdentity()).getSingleValue();

		RestRequest attachmentRequest = client.createPost(Preconditions.checkNotNull(contentUrl));
		Long attachmentSize = attachment.getAttribute(AttachmentFields.SIZE);
		// With a known size the payload is created with that length; without one it streams
		// without a length.
		if (attachmentSize != null) {
			attachmentRequest.execute(Void.class, StreamingPayload.create(source, attachmentSize));
		} else {
			attachmentRequest.execute(Void.class, StreamingPayload.create(source));
		}
	}

	private void deleteAttachmentMeta(VersionOneAsset newAttachmentAsset) {
		try {
			// The asset's combined id is reduced to the numeric id that the delete endpoint takes.
			Long attachmentId = VersionOneArtifactUtil.getIdFromCombinedId(newAttachmentAsset.getId());
			VersionOneDeleteAttachmentOperation.deleteAttachmentById(attachmentId, client);
		} catch (RuntimeException e) {
			// Cleanup errors are only logged, so the caller still sees the upload failure as the
			// exception.
			LOG.error(
					"Posting attachment content failed. Failed to clean up attachment meta-data after this failure. There may be an empty attachment on this artifact now.",
					e);
		}
	}
}
