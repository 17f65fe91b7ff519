/*
 * Marks that an attachment must not be empty. It has one Boolean property, which the public
 * constructor sets to true, and no getter.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class AttachmentNotEmptyConfiguration extends ConstraintConfiguration implements NoFieldConstraintConfiguration {

	private static final ConstraintProperty<Boolean> NON_EMPTY = ConstraintProperty.booleanProperty("attachmentNonEmpty");

	public AttachmentNotEmptyConfiguration() {
		super(NON_EMPTY, true);
	}

	/**
	 * Takes the values exactly as given.
	 */
	protected AttachmentNotEmptyConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}
}
