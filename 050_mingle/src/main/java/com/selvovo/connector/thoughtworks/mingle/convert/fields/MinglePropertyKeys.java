/*
 * Defines the two boolean field-property keys set by MinglePropertyToFieldConverter: every
 * generated field is marked custom, and transition-only ones are marked as such.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.selvovo.artifacts.schema.FieldPropertyKey;

public class MinglePropertyKeys {

	private MinglePropertyKeys() {
		// util class
	}

	public static final FieldPropertyKey<Boolean> PROPERTY_IS_CUSTOM_FIELD = FieldPropertyKey
			.booleanProperty("is-custom-field");

	public static final FieldPropertyKey<Boolean> PROPERTY_IS_TRANSITION_ONLY_FIELD = FieldPropertyKey
			.booleanProperty("is-transition-only-field");
}
