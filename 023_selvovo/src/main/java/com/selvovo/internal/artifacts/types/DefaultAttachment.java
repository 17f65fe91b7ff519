/*
 * Concrete attachment that forwards its schema, attribute holder and optional target handle to
 * Attachment and adds no behavior.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Implementation of {@link Attachment}.
 */
public class DefaultAttachment extends Attachment {

	/**
	 * target may be null, and DefaultNewAttachment always passes null here.
	 */
	public DefaultAttachment(Schema schema, AttributeHolder attributeHolder, @Nullable ArtifactHandle target) {
		super(schema, attributeHolder, target);
	}
}
