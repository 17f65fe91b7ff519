/*
 * Turns a work item's attachment relations into attachments sorted by creation date. Each relation
 * gets its own fresh attachment builder and a conversion bound to that builder. The relation URL
 * and five attribute values go through the conversion into the attachment fields, and then the
 * builder creates the attachment. The injected builder and conversion service are shared across
 * calls and only used to spawn these per-relation objects. Once every attachment exists, the list
 * is sorted in place by its CREATED field.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRestAttachmentConverter implements ToEntityValueConverter<List<TfsWorkItemRelation>, List<Attachment>> {

    @Inject
    private AttachmentBuilder attachmentBuilder;

    @Inject
    private Conversions conversions;

    @Override
    public @Nullable List<Attachment> toEntityValue(Entity entity, Field<List<Attachment>> field,
            List<TfsWorkItemRelation> attachmentRelations) {
        // Building comes first because the sort reads CREATED from finished attachments. An empty
        // relation list yields an empty result.
        List<Attachment> attachments = createAttachmentsFromRelations(attachmentRelations);

        sortAttachmentsInCreationOrder(attachments);

        return attachments;
    }

    private List<Attachment> createAttachmentsFromRelations(List<TfsWorkItemRelation> attachmentRelations) {
        return attachmentRelations.stream() //
                .map(this::createAttachmentFromRelation) //
                .collect(Collectors.toList());
    }

    private Attachment createAttachmentFromRelation(TfsWorkItemRelation attachmentRelation) {
        // A new empty builder per relation keeps attribute values of one attachment from carrying
        // over into the next.
        AttachmentBuilder builder = attachmentBuilder.newEmptyBuilder();
        ToEntityValueConversion conversion = conversions.forEntity(builder);

        convertAttachmentAttributes(conversion, attachmentRelation);

        return builder.create();
    }

    private void convertAttachmentAttributes(ToEntityValueConversion conversion,
            TfsWorkItemRelation attachmentRelation) {
        // The URL fills LOCATION. The attribute keys id, resourceSize, name, resourceCreatedDate
        // and comment fill ID, SIZE, FILENAME, CREATED and DESCRIPTION in that order.
        conversion.convert(attachmentRelation.getUrl()).applyTo(AttachmentFields.LOCATION);
        // Relation attributes are read by key as Strings. A value of another type fails
        // here with ClassCastException.
        conversion.convert(attachmentRelation.getAttributes().get("id")).applyTo(TfsAttachmentSchema.ID);
        conversion.convert(attachmentRelation.getAttributes().get("resourceSize"))
                .applyTo(AttachmentFields.SIZE);
        conversion.convert(attachmentRelation.getAttributes().get("name"))
                .applyTo(AttachmentFields.FILENAME);
        conversion.convert(attachmentRelation.getAttributes().get("resourceCreatedDate"))
                .applyTo(AttachmentFields.CREATED);
        conversion.convert(attachmentRelation.getAttributes().get("comment"))
                .applyTo(AttachmentFields.DESCRIPTION);
    }

    private void sortAttachmentsInCreationOrder(List<Attachment> attachments) {
        // Collections.sort is stable, so attachments with equal creation dates keep their relation
        // order. For example, relations created at 10:05 and then 09:30 come out with the 09:30
        // one first.
        Collections.sort(attachments, Comparator.comparing(this::getAttachmentCreationDate));
    }

    private Date getAttachmentCreationDate(Attachment attachment) {
        return attachment.getAttributeChecked(AttachmentFields.CREATED);
    }

}
