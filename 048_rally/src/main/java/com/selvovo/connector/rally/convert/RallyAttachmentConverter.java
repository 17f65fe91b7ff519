/*
 * Turns a list of Rally attachment results into attachments sorted by creation date. Each result
 * is mapped onto a fresh empty builder, and only non-null values are copied. Each attachment also
 * gets a download location built from its content URL, object id and escaped filename, and the raw
 * content URL is stored as well.
 */
package com.selvovo.connector.rally.convert;

import com.google.common.base.Preconditions;
import com.google.common.net.UrlEscapers;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.rally.model.AttachmentResult;
import com.selvovo.connector.rally.schema.RallyAttachmentSchema;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyAttachmentConverter implements ToEntityValueConverter<List<AttachmentResult>, List<Attachment>> {

	// sort by created date, attachments without a created date at the front
	static final Comparator<Attachment> createdDateComparator = Comparator.comparing(attachment -> {
		// This assumes CREATED holds a Date; nullsFirst keeps attachments without one from
		// breaking the comparison.
		return attachment.getAttribute(AttachmentFields.CREATED);
	}, Comparator.nullsFirst(Comparator.naturalOrder()));

	@Inject
	private AttachmentBuilder attachmentBuilder;

	@Inject
	private Conversions conversions;

	/**
	 * Sorting happens after conversion, so it compares the converted CREATED values. Attachments
	 * without one come first, and the stream sort keeps the input order for equal dates.
	 */
	@Override
	@Nullable
	public List<Attachment> toEntityValue(Entity entity, Field<List<Attachment>> toField,
			List<AttachmentResult> values) {
		// Sort Attachments by createdDate
		return values.stream().map(this::convert)
				.sorted(RallyAttachmentConverter.createdDateComparator)
				.collect(Collectors.toList());
	}

	private Attachment convert(AttachmentResult value) {
		// This is checked first, so a missing content URL throws NullPointerException before any
		// field is set.
		String contentUrl = Preconditions.checkNotNull(value.getContentUrl());

		// A new empty builder for each attachment keeps values from one result out of the next.
		AttachmentBuilder attachment = attachmentBuilder.newEmptyBuilder();
		ToEntityValueConversion converter = conversions.forEntity(attachment);
		apply(converter, AttachmentFields.CREATED, value.getCreationDate());
		apply(converter, AttachmentFields.CREATOR, value.getUser());
		apply(converter, AttachmentFields.FILENAME, value.getFilename());
		apply(converter, AttachmentFields.DESCRIPTION, value.getDescription());
		apply(converter, AttachmentFields.ID, value.getObjectId());
		apply(converter, AttachmentFields.SIZE, value.getSize());
		// LOCATION is set only when a filename exists, because the filename is the last path
		// segment of the URL.
		apply(converter, ArtifactFields.LOCATION,
				value.getFilename() == null ? null : createAttachmentUrl(contentUrl, value));
		converter.convert(contentUrl).applyTo(RallyAttachmentSchema.CONTENT_URL);
		return attachment.create();
	}

	private void apply(ToEntityValueConversion toEntity, FieldTemplate<?> toFieldTemplate,
			@Nullable Object value) {
		if (value != null) {
			toEntity.convert(value).applyTo(toFieldTemplate);
		}
	}

	/**
	 * The content URL must contain "webservice"; otherwise indexOf returns -1 and substring
	 * throws. Example: base/slm/webservice/v2.0/attachmentcontent/5 with object id 42 and filename
	 * "a b.png" gives base/slm/attachment/42/a%20b.png.
	 */
	String createAttachmentUrl(String contentUrl, AttachmentResult attachment) {
		StringBuilder url = new StringBuilder(contentUrl.substring(0, contentUrl.indexOf("webservice")));

		// Return an open URL. That means when the user clicks on the attachment, it will be downloaded
		// by the infrastructure.
		url.append("attachment/");
		url.append(attachment.getObjectId());
		url.append("/");
		url.append(UrlEscapers.urlPathSegmentEscaper().escape(attachment.getFilename()));
		return url.toString();
	}
}
