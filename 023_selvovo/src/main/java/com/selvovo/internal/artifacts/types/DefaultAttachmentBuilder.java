/*
 * Concrete attachment builder that starts either from a schema with an optional target or from an
 * existing attachment, leaving all logic to AttachmentBuilder.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Implementation of {@link AttachmentBuilder}.
 */
public class DefaultAttachmentBuilder extends AttachmentBuilder {

	/**
	 * targetHandle may be null; DefaultNewAttachmentBuilder always passes null.
	 */
	public DefaultAttachmentBuilder(Schema schema, @Nullable ArtifactHandle targetHandle) {
		super(schema, targetHandle);
	}

	public DefaultAttachmentBuilder(Attachment existing) {
		super(existing);
	}
}
