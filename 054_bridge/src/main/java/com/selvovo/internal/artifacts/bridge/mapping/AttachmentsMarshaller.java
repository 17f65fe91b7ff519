/*
 * Writes each attachment held in an entity's attachment-list field as a numbered child of a Mylyn
 * root attribute. Each child gets an attachment ID from TaskAttachmentMapper and its fields from
 * EntityMarshaller. It also gets a size attribute, which defaults to -1 when left unset.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Attachment;

import java.util.List;

import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class AttachmentsMarshaller {

    private final Field<List<Attachment>> field;
    private final Entity entity;
    private final ArtifactService artifactService;

    public AttachmentsMarshaller(Entity entity, Field<List<Attachment>> field, ArtifactService artifactService) {
        this.entity = Preconditions.checkNotNull(entity);
        this.field = Preconditions.checkNotNull(field);
        this.artifactService = Preconditions.checkNotNull(artifactService);
    }

    /**
     * Marshal attachments onto root attribute.
     * 
     * @param root
     */
    public void apply(TaskAttribute root) {
        // counting starts at 1, not zero.
        int attachmentNumber = 1;
        // An empty list adds no children.
        for (Attachment attachment : entity.getAttributeChecked(field)) {
            marshalAttachment(root, attachmentNumber, attachment);
            ++attachmentNumber;
        }
    }

    private void marshalAttachment(TaskAttribute root, int attachmentNumber, Attachment attachment) {
        // Attribute IDs are 1-based while attachment IDs are 0-based. For example, the third
        // attachment becomes task.common.attachment-3 with ID 2.
        TaskAttribute attribute = root.createAttribute("task.common.attachment-" + attachmentNumber);
        TaskAttachmentMapper mapper = new TaskAttachmentMapper();
        mapper.setAttachmentId(Integer.toString(attachmentNumber - 1));
        mapper.applyTo(attribute);

        new EntityMarshaller(attachment, attribute, artifactService).apply();

        // Runs after EntityMarshaller, so a size it already wrote is kept.
        ensureAttachmentHasSize(attribute);
    }

    private void ensureAttachmentHasSize(TaskAttribute attribute) {
        TaskAttribute sizeAttribute = attribute.getMappedAttribute(TaskAttribute.ATTACHMENT_SIZE);
        if (sizeAttribute == null) {
            sizeAttribute = attribute.createMappedAttribute(TaskAttribute.ATTACHMENT_SIZE);
        }
        // Default to "no size"
        if (sizeAttribute.getValue().isEmpty()) {
            sizeAttribute.setValue("-1");
        }
    }

}
