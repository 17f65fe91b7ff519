/*
 * Builds fields that hold a list of attachments, with the anonymous TypeToken keeping the
 * List<Attachment> element type. It starts with no constraints, and callers add a size limit or a
 * non-empty content check, each of which returns this builder for chaining.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.schema.constraint.AttachmentMaxSizeConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.AttachmentNotEmptyConfiguration;

import java.util.List;

/**
 * Configures Fields with Attachments.
 * 
 */
public class AttachmentCollectionFieldBuilder extends
		FieldBuilder<List<Attachment>, AttachmentCollectionFieldBuilder> {

	AttachmentCollectionFieldBuilder() {
		// An anonymous subclass is needed so the generic argument survives erasure, since a plain
		// class literal cannot express List<Attachment>.
		super(new TypeToken<List<Attachment>>() {
			private static final long serialVersionUID = 1L;
		});
	}

	/**
	 * @param copyOf
	 */
	AttachmentCollectionFieldBuilder(AttachmentCollectionFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public AttachmentCollectionFieldBuilder copy() {
		return new AttachmentCollectionFieldBuilder(this);
	}

	public AttachmentCollectionFieldBuilder maxSizeInBytes(long maxSizeInBytes) {
		constraint(new AttachmentMaxSizeConfiguration(maxSizeInBytes));
		return this;
	}

	public AttachmentCollectionFieldBuilder nonEmptyContent() {
		constraint(new AttachmentNotEmptyConfiguration());
		return this;
	}
}
