/*
 * Pairs an attachment's standard fields with Mylyn's attachment attributes. This lets
 * initialization data keyed by those attributes reach attachment entities.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.selvovo.artifacts.schema.StandardFields;

import org.eclipse.mylyn.tasks.core.data.DefaultTaskSchema;

class AttachmentFieldMap extends EntityFieldMap {

    @Override
    protected void initializeMap() {
        DefaultTaskSchema defaultSchema = DefaultTaskSchema.getInstance();

        map(StandardFields.CREATOR, defaultSchema.ATTACHMENT_AUTHOR);
        map(StandardFields.CREATED, defaultSchema.ATTACHMENT_DATE);
        map(StandardFields.DESCRIPTION, defaultSchema.ATTACHMENT_DESCRIPTION);
        map(StandardFields.ATTACHMENT_FILENAME, defaultSchema.ATTACHMENT_FILENAME);
        map(StandardFields.ATTACHMENT_ID, defaultSchema.ATTACHMENT_ID);
        map(StandardFields.ATTACHMENT_SIZE, defaultSchema.ATTACHMENT_SIZE);
        // An attachment's location is exposed as Mylyn's attachment URL.
        map(StandardFields.LOCATION, defaultSchema.ATTACHMENT_URL);
    }
}
