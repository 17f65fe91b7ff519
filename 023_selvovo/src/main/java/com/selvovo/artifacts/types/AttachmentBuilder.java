/*
 * Mutable builder for Attachment that keeps the owning ArtifactHandle, or null for an attachment
 * not yet created, and passes it to each attachment it builds. Copying an existing attachment
 * carries over its attributes and, only when that attachment is created, its artifact handle.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.types.DefaultAttachment;
import com.selvovo.internal.artifacts.types.DefaultAttachmentBuilder;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class AttachmentBuilder extends MutableEntity {
	private final @Nullable ArtifactHandle artifactHandle;

	protected AttachmentBuilder(Schema schema, @Nullable ArtifactHandle artifactHandle) {
		super(schema);
		this.artifactHandle = artifactHandle;
	}

	protected AttachmentBuilder(Attachment attachment) {
		super(attachment);
		// toHandle throws on an uncreated attachment, so the created check must come first; copies
		// of uncreated attachments stay without a handle.
		this.artifactHandle = attachment.isCreated() ? attachment.toHandle().getArtifactHandle() : null;
	}

	public Attachment create() {
		return new DefaultAttachment(getSchema(), getAttributeHolder(), artifactHandle);
	}

	public AttachmentBuilder newEmptyBuilder() {
		// The fresh builder keeps this builder's schema and artifact handle.
		return new DefaultAttachmentBuilder(getSchema(), artifactHandle);
	}

	@Override
	public <V> AttachmentBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> AttachmentBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}
}
