/*
 * Converts a Mingle attachment model into a framework Attachment entity value, copying only its
 * file name; only the to-entity direction is implemented.
 */
package com.selvovo.connector.thoughtworks.mingle.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.thoughtworks.mingle.model.MingleAttachment;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleAttachmentSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleAttachmentConverter implements ToEntityValueConverter<MingleAttachment, Attachment> {
	@Inject
	private AttachmentBuilder attachmentBuilder;

	@Inject
	private Conversions conversions;

	@Override
	@Nullable
	public Attachment toEntityValue(Entity entity, Field<Attachment> field, MingleAttachment value) {
		// The builder is a single injected field. Each call runs the file name through Conversions
		// into its FILENAME field, and create() then builds the result from that state.
		conversions.forEntity(attachmentBuilder).convert(value.getFileName()) //
				.applyTo(MingleAttachmentSchema.FILENAME);
		return attachmentBuilder.create();
	}
}
