/*
 * Immutable holder for one comment built by AlmCommentFactory: its HTML body, the cleaned first
 * line that carried author and date, and the metadata parsed from that line.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

class AlmComment {

	private final String content;
	@Nullable
	private final String metadataLine;
	private final AlmCommentMetadata metadata;

	/**
	 * Content and metadata must be non-null. The metadata line may be null.
	 */
	AlmComment(String content, @Nullable String metadataLine, AlmCommentMetadata metadata) {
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

	public AlmCommentMetadata getMetadata() {
		return metadata;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(AlmComment.class)
						  .add("metadata", metadata)
						  .add("content", content)
						  .toString();
	}

}
