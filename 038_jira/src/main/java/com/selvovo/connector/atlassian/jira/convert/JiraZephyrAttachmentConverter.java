/*
 * Turns a list of Zephyr attachments into Attachment entities, one for each element and in the
 * same order. Each attachment's id, filename, creator, size and comment are converted through a
 * conversion bound to the injected AttachmentBuilder, and the entity comes from that builder's
 * create(). The creator is a person handle whose id and display name are both the author string.
 * An empty input list gives an empty result list.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.atlassian.jira.model.zephyr.JiraZephyrAttachment;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentSchema;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraZephyrAttachmentConverter implements
		ToEntityValueConverter<List<JiraZephyrAttachment>, List<Attachment>> {

	@Inject
	private AttachmentBuilder attachmentBuilder;
	@Inject
	private Conversions conversions;
	@Inject
	private PersonHandleBuilder personHandleBuilder;

	@SuppressWarnings("unchecked")
	@Override
	@Nullable
	public List<Attachment> toEntityValue(Entity context, Field<List<Attachment>> entityField,
			List<JiraZephyrAttachment> modelFieldValue) {
		List<Attachment> returnValue = new ArrayList<Attachment>();
		// The shared builder is filled and created for one element before the next element is
		// handled.
		for (JiraZephyrAttachment zephyrAttachment : modelFieldValue) {
			returnValue.add(toEntityValue(zephyrAttachment));
		}
		return returnValue;
	}

	private Attachment toEntityValue(JiraZephyrAttachment zephyrAttachment) {
		ToEntityValueConversion forEntity = conversions.forEntity(attachmentBuilder);
		apply(forEntity, JiraAttachmentSchema.ID, zephyrAttachment.getId());
		apply(forEntity, JiraAttachmentSchema.FILENAME, zephyrAttachment.getFilename());
		apply(forEntity, JiraAttachmentSchema.CREATOR, createPersonHandleForAuthor(zephyrAttachment));
		apply(forEntity, JiraAttachmentSchema.SIZE, zephyrAttachment.getSize());
		// The Zephyr comment becomes the attachment's description.
		apply(forEntity, JiraAttachmentSchema.DESCRIPTION, zephyrAttachment.getComment());
		return attachmentBuilder.create();
	}

	@VisibleForTesting
	@Nullable
	PersonHandle createPersonHandleForAuthor(JiraZephyrAttachment zephyrAttachment) {
		@Nullable
		String author = zephyrAttachment.getAuthor();

		PersonHandle returnValue;
		if (author != null) {
			returnValue = personHandleBuilder.newEmptyBuilder().id(author).displayName(author).create();
		} else {
			returnValue = null;
		}
		return returnValue;
	}

	private void apply(ToEntityValueConversion conv, Field<?> field, @Nullable Object val) {
		conv.convert(val).applyTo(field);
	}

}
