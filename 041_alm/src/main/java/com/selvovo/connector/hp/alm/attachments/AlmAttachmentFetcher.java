/*
 * Loads an ALM entity's attachment list into a working copy. retrieveAttachments checks the
 * entity's attachment flag and pages through the attachment entities using the ALM pagination
 * strategy. An anonymous page visitor converts each entity through toAttachment. The collected
 * list is stored on the working copy under the ATTACHMENTS attribute. Zero-size and .url entries
 * are dropped during conversion.
 */
package com.selvovo.connector.hp.alm.attachments;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.hp.alm.AlmPaginationStrategy;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.url.AlmPagedUrlBuilder;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class AlmAttachmentFetcher {
    private final ArtifactWorkingCopy workingCopy;
    private final RestClient client;

    public AlmAttachmentFetcher(RestClient client, ArtifactWorkingCopy workingCopy) {
        this.workingCopy = Preconditions.checkNotNull(workingCopy);
        this.client = Preconditions.checkNotNull(client);
    }

    public void retrieveAttachments(AlmEntity entity, AttachmentBuilder attachmentBuilder) {
        String hasAttachments = entity.getFieldValue("attachment");
        // Only the exact value "Y" triggers a fetch; a missing flag or any other value leaves the
        // attachments attribute unset rather than setting it to an empty list.
        if (!"Y".equals(hasAttachments)) {
            // If there are no attachments, return quickly
            return;
        }

        // The visitor shares this list across all pages, so attachments accumulate in page order.
        final List<Attachment> attachments = Lists.newArrayList();

        AlmPagedUrlBuilder urlBuilder = AlmPagedUrlBuilder.fetchAttachments(workingCopy);
        client.doGetPaged(urlBuilder.toUrl(), Entities.class, new AlmPaginationStrategy(urlBuilder),
                pageVisitor(attachments, attachmentBuilder));

        // The list is set only after paging finishes, so the working copy sees it complete. An
        // entity flagged "Y" whose attachments are all skipped gets an empty list.
        workingCopy.setAttribute(AlmArtifactSchemaOperation.ATTACHMENTS, attachments);

    }

    private PageVisitor<Entities> pageVisitor(final List<Attachment> attachments, final AttachmentBuilder attachmentBuilder) {

        return new PageVisitor<Entities>() {
            @Override
            public void acceptResponse(Entities attachmentEntities) {
                for (AlmEntity attachmentEntity : attachmentEntities.getEntities()) {
                    Attachment attachment = toAttachment(attachmentBuilder, attachmentEntity);
                    if (attachment != null) {
                        attachments.add(attachment);
                    }
                }
            }
        };
    }

    @Nullable
    Attachment toAttachment(AttachmentBuilder attachmentBuilder, AlmEntity entity) {
        // newEmptyBuilder gives each entity its own builder derived from the one passed in.
        AttachmentBuilder builder = attachmentBuilder.newEmptyBuilder();
        // file-size must be a decimal number. A missing or non-numeric value makes Long.parseLong
        // throw NumberFormatException, which propagates out of the page visitor.
        long fileSize = Long.parseLong(entity.getFieldValue("file-size"));
        // A null name becomes empty so that the suffix check below works on a non-null string.
        String filename = Strings.nullToEmpty(entity.getFieldValue("name"));

        // Skip 0-size attachments
        if (fileSize == 0) {
            return null;
        }

        // Skip link attachments
        if (filename.endsWith(".url")) {
            return null;
        }

        builder.setAttribute(AttachmentFields.ID, entity.getFieldValue("id"));
        builder.setAttribute(AttachmentFields.FILENAME, filename);
        builder.setAttribute(AttachmentFields.DESCRIPTION, entity.getFieldValue("description"));
        builder.setAttribute(AttachmentFields.SIZE, fileSize);

        return builder.create();
    }

}
