/*
 * Builds a field holding a list of comments by reusing DefaultFieldBuilder with a TypeToken for
 * List<Comment>.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.Comment;

import java.util.List;

class CommentsFieldBuilder extends DefaultFieldBuilder<List<Comment>> {
    CommentsFieldBuilder() {
        super(new TypeToken<List<Comment>>() {
            private static final long serialVersionUID = 1L;
        });
    }

    CommentsFieldBuilder(CommentsFieldBuilder copyOf) {
        super(copyOf);
    }

    /**
     * Overrides copy with the narrower return type so that copies stay CommentsFieldBuilder
     * instances.
     */
    @Override
    public CommentsFieldBuilder copy() {
        return new CommentsFieldBuilder(this);
    }

}
