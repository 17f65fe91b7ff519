/*
 * Attachment read before its owning artifact handle is known: it holds the schema, attributes and
 * created flag but no handle. createInitialized copies its attributes into a builder bound to the
 * real handle to produce a complete attachment.
 */
package com.selvovo.internal.artifacts.serialization;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultAttachment;
import com.selvovo.internal.artifacts.types.DefaultAttachmentBuilder;

public class PartiallyInitializedAttachment extends DefaultAttachment {

    /**
     * Fixed at construction and returned as is by isCreated.
     */
    private final boolean created;

    PartiallyInitializedAttachment(Schema schema, AttributeHolder attributeHolder, boolean created) {
        super(schema, attributeHolder, null);
        this.created = created;
    }

    @Override
    public boolean isCreated() {
        return created;
    }

    public Attachment createInitialized(ArtifactHandle handle) {
        DefaultAttachmentBuilder builder = new DefaultAttachmentBuilder(getSchema(), handle);
        EntityAttributeCopier.from(this).to(builder).allTargetFields().copy();
        return builder.create();
    }
}
