/*
 * Attachment variant that passes null as the parent's third constructor argument and instead
 * carries an optional content handle, which takes part in equality and hashing. copy returns a
 * builder seeded from this attachment.
 */
package com.selvovo.artifacts.types;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents an Attachment of unspecified size or content.
 */
@NoExtend
public class LogicalAttachment extends Attachment {

	public static LogicalAttachmentBuilder builder(Schema schema) {
		return new LogicalAttachmentBuilder(checkNotNull(schema, "Must provide a schema"));
	}

	@Nullable
	private final AttachmentHandle contentHandle;

	LogicalAttachment(Schema schema, AttributeHolder attributeHolder, @Nullable AttachmentHandle contentHandle) {
		super(schema, attributeHolder, null);
		this.contentHandle = contentHandle;
	}

	@Nullable
	public AttachmentHandle getContentHandle() {
		return contentHandle;
	}

	@Override
	public LogicalAttachmentBuilder copy() {
		return new LogicalAttachmentBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// The cast runs only after super.equals returns true; the content handles are compared
		// null-safely.
		return super.equals(obj)
				&& Objects.equals(contentHandle, ((LogicalAttachment) checkNotNull(obj)).contentHandle);
	}

	@Override
	public int hashCode() {
		return Objects.hash(contentHandle, super.hashCode());
	}

}
