/*
 * Attachment with no target artifact that also carries the field constraints handed over by
 * DefaultNewAttachmentBuilder.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

public class DefaultNewAttachment extends DefaultAttachment {
	private final FieldConstraints constraints;

	public DefaultNewAttachment(Schema schema, AttributeHolder attributeHolder, FieldConstraints constraints) {
		// Passes null as the target, so an instance of this type never has one from this
		// constructor.
		super(schema, attributeHolder, null);
		this.constraints = constraints;
	}

	public FieldConstraints getConstraints() {
		return constraints;
	}

}
