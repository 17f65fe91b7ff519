/*
 * Builds attachments that have no target and carry field constraints. create and newEmptyBuilder
 * are overridden so that the constraints given at construction flow into each attachment and each
 * fresh builder.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;

public class DefaultNewAttachmentBuilder extends DefaultAttachmentBuilder {

	private final FieldConstraints fieldConstraints;

	public DefaultNewAttachmentBuilder(Schema schema, FieldConstraints fieldConstraints) {
		super(schema, null);
		this.fieldConstraints = fieldConstraints;
	}

	public FieldConstraints getAttachmentConstraints() {
		return fieldConstraints;
	}

	@Override
	public Attachment create() {
		// Returns a DefaultNewAttachment built from the current schema, attribute holder and this
		// builder's constraints, instead of the base attachment type.
		return new DefaultNewAttachment(getSchema(), getAttributeHolder(), fieldConstraints);
	}

	@Override
	public AttachmentBuilder newEmptyBuilder() {
		// Builds from only the schema and constraints, so nothing else set on this builder is
		// carried over.
		return new DefaultNewAttachmentBuilder(getSchema(), fieldConstraints);
	}
}
