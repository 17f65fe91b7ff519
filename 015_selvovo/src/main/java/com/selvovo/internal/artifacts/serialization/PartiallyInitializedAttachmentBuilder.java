/*
 * Builder used while the artifact handle is unknown: it starts with a null handle, and create()
 * returns a PartiallyInitializedAttachment carrying the gathered attributes and the created flag.
 */
package com.selvovo.internal.artifacts.serialization;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.types.DefaultAttachmentBuilder;

class PartiallyInitializedAttachmentBuilder extends DefaultAttachmentBuilder {

    private final boolean created;

    PartiallyInitializedAttachmentBuilder(Schema schema, boolean created) {
        super(schema, null);
        this.created = created;
    }

    @Override
    public Attachment create() {
        return new PartiallyInitializedAttachment(getSchema(), getAttributeHolder(), created);
    }

}
