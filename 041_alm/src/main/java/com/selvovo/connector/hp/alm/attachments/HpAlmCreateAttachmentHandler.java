/*
 * Builds a multipart upload for one file plus an optional description and posts it to the
 * attachments collection of the entity that the client's path variables address. When the reply
 * shows no stored content yet, it polls that attachment until it does. createAttachment drives the
 * flow: createPayload assembles the parts, and the POST returns the new attachment entity.
 * attachmentIsFinished judges both that first reply and every later poll made by
 * waitForAttachmentToFinish.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.google.common.primitives.Longs;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.StreamingMultipartPayload;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.GuardedSuspender;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Uploads an attachment to an HP ALM entity.
 * 
 */
public class HpAlmCreateAttachmentHandler {

	private final RestClient client;

	private final String rawFilename;

	/**
	 * Null when the caller supplied no description; the description part is then left out of the
	 * payload.
	 */
	@Nullable
	private final RichText description;

	private final ContentSource source;

	public HpAlmCreateAttachmentHandler(RestClient client, Attachment attachment, ContentSource source) {
		// Takes the filename and the rich-text description straight from the attachment's
		// attributes, and the description may be absent.
		this(client, attachment.getAttributeChecked(AttachmentFields.FILENAME),
				attachment.getAttribute(AttachmentFields.RICH_TEXT_DESCRIPTION), source);
	}

	public HpAlmCreateAttachmentHandler(RestClient client, String filename, ContentSource source) {
		this(client, filename, null, source);
	}

	private HpAlmCreateAttachmentHandler(RestClient client, String filename, @Nullable RichText description,
			ContentSource source) {
		this.client = client;
		this.source = source;
		this.rawFilename = filename;
		this.description = description;
	}

	public void createAttachment() {
		StreamingMultipartPayload payload = createPayload();
		HpAlmEntity attachEntity = client.createPost("/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{#id}/attachments")
				.execute(HpAlmEntity.class, payload).getPayload();
		// The server may report the attachment before its content is stored.
		// If necessary wait until it reports a non-zero file size.
		if (!attachmentIsFinished(attachEntity)) {
			String attachmentId = attachEntity.getFieldValue("id");
			// With no id there is nothing to poll, so the method returns without waiting.
			if (attachmentId != null) {
				waitForAttachmentToFinish(attachmentId);
			}
		}
	}

	private StreamingMultipartPayload createPayload() {
		StreamingMultipartPayload payload = StreamingMultipartPayload.create();
		// NFC turns a decomposed name, such as "e" followed by a combining acute accent, into the
		// single character "é", so the same name gives the same bytes. The plain form goes in the
		// filename part, and the URL-encoded form, here "%C3%A9", names the file part.
		String normalizedFilename = Normalizer.normalize(rawFilename, Normalizer.Form.NFC);
		String filename = encodeParameter(normalizedFilename);
		payload.addPart("filename", normalizedFilename);
		if (description != null) {
			payload.addPart("description", description.getContent());
		}
		payload.addPart("override-existing-attachment", "n");
		payload.addPart("ref-subtype", "0");
		payload.addPart("file", filename, source);

		return payload;
	}

	private String encodeParameter(String filename) {
		try {
			String encodedFilename = URLEncoder.encode(filename, Charsets.UTF_8.name());
			return encodedFilename.replaceAll("%20", "+");
		} catch (UnsupportedEncodingException e) {
			throw new ConnectorException(MessageFormat.format("Unable to encode filename ''{0}''", filename), e);
		}
	}

	private boolean attachmentIsFinished(HpAlmEntity attachEntity) {
		String attachmentSizeFieldValue = attachEntity.getFieldValue("file-size");
		// A missing field, non-numeric text or zero all count as unfinished: "0" or "abc" gives
		// false, while "2048" gives true.
		if (attachmentSizeFieldValue == null) {
			return false;
		}
		Long attachmentSize = Longs.tryParse(Strings.nullToEmpty(attachmentSizeFieldValue));
		return attachmentSize != null && attachmentSize > 0L;
	}

	private void waitForAttachmentToFinish(String attachmentId) {
		// Each recheck issues a fresh GET for the attachment and applies the same size test as the
		// first reply; the suspender is given three delays of 1, 5 and 10 seconds.
		GuardedSuspender suspender = GuardedSuspender.withDelays(
				List.of(Duration.ofSeconds(1L), Duration.ofSeconds(5L), Duration.ofSeconds(10L)));
		suspender.await(new BooleanSupplier() {

			@Override
			public boolean getAsBoolean() {
				HpAlmEntity attachEntity = client.createGet(
						"/rest/domains/{#domain}/projects/{#project}/{#typePlural}/{#id}/attachments/{attachmentId}",
						attachmentId).execute(HpAlmEntity.class).getPayload();
				return attachmentIsFinished(attachEntity);
			}
		});
	}
}
