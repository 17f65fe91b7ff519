/*
 * Loads an entity's attachment records from ALM once, at construction, and turns them on request
 * into file attachments or web links. When the entity's "attachment" field is not "Y", no request
 * is made and the stored list is empty. Otherwise the attachment URL is read page by page with
 * HpAlmPaginationStrategy. retrieveAttachments and retrieveWebLinks both flatten every page from
 * the same stored list, so either can be called repeatedly and in any order without new requests.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.base.Strings;
import com.google.common.primitives.Longs;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.convert.values.HpAlmWebLinkConverter;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.wrapper.HpAlmWebLinkEntity;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This entity fetches the attachment list from ALM and converts the returned list into attachment objects
 *
 */
public class HpAlmAttachmentFetcher {
	private static final Logger LOGGER = LoggerFactory.getLogger(HpAlmAttachmentFetcher.class);

	/**
	 * One element per fetched page; empty when the entity has no attachments.
	 */
	private final List<Entities> entities;

	public static HpAlmAttachmentFetcher fetchAttachments(RestClient client, HpAlmEntity model) {
		return new HpAlmAttachmentFetcher(fetchEntities(client, model));
	}

	private static List<Entities> fetchEntities(RestClient client, HpAlmEntity model) {
		if (!supportsAttachments(model)) {
			return Collections.emptyList();
		}

		HpAlmPagedUrlBuilder urlBuilder = HpAlmPagedUrlBuilder.fetchAttachments();
		return client.doGetPaged(urlBuilder.toUrl(), Entities.class, new HpAlmPaginationStrategy(urlBuilder));
	}

	private static boolean supportsAttachments(HpAlmEntity almEntity) {
		// Exact comparison, so null, "N" or lowercase "y" all mean no attachments.
		return "Y".equals(almEntity.getFieldValue("attachment"));
	}

	private HpAlmAttachmentFetcher(List<Entities> entities) {
		this.entities = entities;
	}

	/**
	 * Records rejected by toAttachment are dropped, so the result can be shorter than the number
	 * of records.
	 */
	public List<Attachment> retrieveAttachments(AttachmentBuilder builder, Conversions conversions) {
		return entities.stream() //
				.flatMap(entity -> toAttachments(builder, conversions, entity.getEntities())) //
				.collect(Collectors.toList());
	}

	private Stream<Attachment> toAttachments(AttachmentBuilder builder, Conversions conversion,
			List<HpAlmEntity> hpAlmEntities) {
		return hpAlmEntities.stream() //
				.map(attachment -> toAttachment(builder, conversion, attachment)) //
				.filter(Objects::nonNull);
	}

	@Nullable
	Attachment toAttachment(final AttachmentBuilder attachmentBuilder, Conversions conversions,
			HpAlmEntity attachEntity) {
		// A new empty builder per record keeps values from one attachment out of the next; the
		// passed builder only serves as a template.
		AttachmentBuilder builder = attachmentBuilder.newEmptyBuilder();
		ToEntityValueConversion conversion = conversions.forEntity(builder);

		// attachments without a positive file size are skipped
		Long fileSize = getFileSize(attachEntity);
		// A missing, non-numeric or non-positive size skips the record, e.g. "0" or "abc".
		if (fileSize == null || fileSize <= 0L) {
			return null;
		}

		String filename = Strings.nullToEmpty(attachEntity.getFieldValue("name"));
		// The suffix check is case-sensitive: "link.url" is skipped, but "LINK.URL" goes on to be
		// converted.
		if (filename.endsWith(".url")) {
			return null;
		} else {
			conversion.convert(attachEntity.getFieldValue("id")).applyTo(AttachmentFields.ID);
			conversion.convert(filename).applyTo(AttachmentFields.FILENAME);
			conversion.convert(attachEntity.getFieldValue("description"))
					.applyTo(AttachmentFields.RICH_TEXT_DESCRIPTION);
			conversion.convert(fileSize).applyTo(AttachmentFields.SIZE);

			Attachment attachment = builder.create();
			// An invalid attachment is logged and dropped instead of failing the whole list.
			if (isAttachmentValid(attachment)) {
				return attachment;
			}
			return null;
		}
	}

	@Nullable
	private Long getFileSize(HpAlmEntity attachEntity) {
		String fieldValue = attachEntity.getFieldValue("file-size");
		if (fieldValue == null) {
			return null;
		}
		// Guava's tryParse yields null for text such as "12kb", which the caller treats as a skip.
		return Longs.tryParse(fieldValue);
	}

	static boolean isAttachmentValid(Attachment attachment) {
		ValidationStatus validationStatus = attachment.validate();
		if (validationStatus.isError()) {
			LOGGER.warn("Retrieved attachment is invalid and will be skipped: {}", validationStatus.getMessage());
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Wraps each record accepted by isValidWebLink; no size or validation check applies here.
	 */
	public List<HpAlmWebLinkEntity> retrieveWebLinks() {
		return entities.stream() //
				.flatMap(entity -> toWebLinks(entity.getEntities())) //
				.collect(Collectors.toList());
	}

	private Stream<HpAlmWebLinkEntity> toWebLinks(List<HpAlmEntity> hpAlmEntities) {
		return hpAlmEntities.stream() //
				.filter(HpAlmAttachmentFetcher::isValidWebLink) //
				.map(e -> new HpAlmWebLinkEntity(e));
	}

	static boolean isValidWebLink(HpAlmEntity attachEntity) {
		return HpAlmWebLinkConverter.isInternetWebAddress(attachEntity)
				|| HpAlmWebLinkConverter.isUrlAttachment(attachEntity);
	}
}
