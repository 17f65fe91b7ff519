/*
 * Turns a list of Zephyr cloud attachments into Attachment entities, one for each element and in
 * the same order. Each attachment's id, filename, creation time, creator and size are converted
 * through a conversion bound to the injected AttachmentBuilder, and the entity comes from that
 * builder's create(). No description is set. The creator comes from the "createdByAccountId"
 * property rather than an author field. An empty input list gives an empty result list.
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
import com.selvovo.connector.atlassian.jira.model.zephyr.JiraZephyrCloudAttachment;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentSchema;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraZephyrCloudAttachmentConverter
		implements ToEntityValueConverter<List<JiraZephyrCloudAttachment>, List<Attachment>> {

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
			List<JiraZephyrCloudAttachment> modelFieldValue) {
		List<Attachment> returnValue = new ArrayList<Attachment>();
		// The shared builder is filled and created for one element before the next element is
		// handled.
		for (JiraZephyrCloudAttachment zephyrAttachment : modelFieldValue) {
			returnValue.add(toEntityValue(zephyrAttachment));
		}
		return returnValue;
	}

	@SuppressWarnings("unchecked")
	private Attachment toEntityValue(JiraZephyrCloudAttachment zephyrAttachment) {
		ToEntityValueConversion forEntity = conversions.forEntity(attachmentBuilder);
		apply(forEntity, JiraAttachmentSchema.ID, zephyrAttachment.getId());
		apply(forEntity, JiraAttachmentSchema.FILENAME, zephyrAttachment.getFilename());
		// Unlike the size and filename, the creation time is set only by this cloud converter.
		apply(forEntity, JiraAttachmentSchema.CREATED, zephyrAttachment.getCreated());
		apply(forEntity, JiraAttachmentSchema.CREATOR, createPersonHandleForCreator(zephyrAttachment));
		apply(forEntity, JiraAttachmentSchema.SIZE, zephyrAttachment.getSize());
		return attachmentBuilder.create();
	}

	@VisibleForTesting
	@Nullable
	PersonHandle createPersonHandleForCreator(JiraZephyrCloudAttachment attachment) {
		String authorId = attachment.getPropertyAsString("createdByAccountId");
		if (authorId != null) {
			return personHandleBuilder.id(authorId).displayName(authorId).create();
		}
		return null;
	}

	private void apply(ToEntityValueConversion conv, Field<?> field, @Nullable Object val) {
		conv.convert(val).applyTo(field);
	}

}
