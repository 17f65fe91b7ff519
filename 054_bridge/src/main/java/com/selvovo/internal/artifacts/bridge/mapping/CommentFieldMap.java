/*
 * Pairs a comment's content, creation date and author with Mylyn's comment text, date and author
 * attributes for initialization lookups.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.selvovo.artifacts.schema.StandardFields;

import org.eclipse.mylyn.tasks.core.data.DefaultTaskSchema;

class CommentFieldMap extends EntityFieldMap {

    @Override
    protected void initializeMap() {
        DefaultTaskSchema defaultSchema = DefaultTaskSchema.getInstance();

        map(StandardFields.COMMENT_CONTENT, defaultSchema.COMMENT_TEXT);
        map(StandardFields.CREATED, defaultSchema.COMMENT_DATE);
        map(StandardFields.CREATOR, defaultSchema.COMMENT_AUTHOR);
    }

}
