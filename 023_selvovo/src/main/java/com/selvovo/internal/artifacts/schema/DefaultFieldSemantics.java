/*
 * Passes identity, label and the sets of valid types and valid component types straight to
 * FieldSemantics.
 */
package com.selvovo.internal.artifacts.schema;

import com.selvovo.artifacts.schema.FieldSemantics;

import java.util.Set;

/**
 * {@link FieldSemantics} with public constructor
 */
public class DefaultFieldSemantics extends FieldSemantics {

	public DefaultFieldSemantics(String identity, String label, Set<Class<?>> validTypes,
			Set<Class<?>> validComponentTypes) {
		super(identity, label, validTypes, validComponentTypes);
	}
}
