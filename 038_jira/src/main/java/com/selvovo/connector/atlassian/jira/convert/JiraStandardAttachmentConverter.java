/*
 * Turns a Jira attachment from the standard REST model into an Attachment. It feeds seven of the
 * attachment's properties, from id through content URL, into the injected attachment builder via
 * the conversion service, converting each to its schema field's type, then creates the attachment.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraStandardAttachment;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraStandardAttachmentConverter implements ToEntityValueConverter<JiraStandardAttachment, Attachment> {

    @Inject
    private AttachmentBuilder attachmentBuilder;

    @Inject
    private Conversions conversions;

    @Override
    public @Nullable Attachment toEntityValue(Entity entity,
            Field<Attachment> field,
            JiraStandardAttachment jiraAttachment) {

        // The conversion writes straight into the injected builder, so create returns what the
        // apply calls below set.
        ToEntityValueConversion forEntity = conversions.forEntity(attachmentBuilder);

        apply(forEntity, JiraAttachmentSchema.ID, jiraAttachment.getId());
        apply(forEntity, JiraAttachmentSchema.FILENAME, jiraAttachment.getFilename());
        apply(forEntity, JiraAttachmentSchema.CREATED, jiraAttachment.getCreated());
        apply(forEntity, JiraAttachmentSchema.CREATOR, jiraAttachment.getAuthor());
        apply(forEntity, JiraAttachmentSchema.MIMETYPE, jiraAttachment.getMimeType());
        apply(forEntity, JiraAttachmentSchema.SIZE, jiraAttachment.getSize());
        apply(forEntity, JiraAttachmentSchema.CONTENT_URL, jiraAttachment.getContentUrl());

        return attachmentBuilder.create();
    }

    /**
     * Null values are allowed here and are passed to the conversion as they are.
     */
    private void apply(ToEntityValueConversion conversion, Field<?> field, @Nullable Object value) {
        conversion.convert(value).applyTo(field);
    }
}
