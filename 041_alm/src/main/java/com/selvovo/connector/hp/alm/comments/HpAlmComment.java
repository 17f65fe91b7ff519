/*
 * Immutable holder for one parsed comment: its HTML content, its parsed metadata, and the raw
 * metadata line text, which may be null.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmComment {

    private final String content;
    private final HpAlmCommentMetadata metadata;
    @Nullable
    private final String metadataLine;

    /**
     * Content and metadata must be non-null, and the constructor is package-private.
     */
    HpAlmComment(String content, @Nullable String metadataLine, HpAlmCommentMetadata metadata) {
        this.content = Preconditions.checkNotNull(content);
        this.metadataLine = metadataLine;
        this.metadata = Preconditions.checkNotNull(metadata);
    }

    public String getContent() {
        return content;
    }

    @Nullable
    public String getMetadataLine() {
        return metadataLine;
    }

    public HpAlmCommentMetadata getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        // metadataLine is left out of the string form.
        return MoreObjects.toStringHelper(HpAlmComment.class).add("metadata", metadata)
                .add("content", content).toString();
    }
}
