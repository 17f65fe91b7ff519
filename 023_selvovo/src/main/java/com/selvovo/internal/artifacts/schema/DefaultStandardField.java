/*
 * Concrete StandardField that passes identity, label, description and the permitted value and
 * component types straight to the superclass. The shorter constructor supplies null for the
 * associated field semantics, and the getter override just returns the superclass value.
 */
package com.selvovo.internal.artifacts.schema;

import com.selvovo.artifacts.schema.FieldSemantics;
import com.selvovo.artifacts.schema.StandardField;

import java.util.Set;

public class DefaultStandardField extends StandardField {

	public DefaultStandardField(String identity, String label, String description, Set<Class<?>> validTypes,
			Set<Class<?>> validComponentTypes) {
		super(identity, label, description, validTypes, validComponentTypes, null);
	}

	public DefaultStandardField(String identity, String label, String description, Set<Class<?>> validTypes,
			Set<Class<?>> validComponentTypes, Set<FieldSemantics> associatedFieldSemantics) {
		super(identity, label, description, validTypes, validComponentTypes, associatedFieldSemantics);
	}

	@Override
	public Set<FieldSemantics> getAssociatedFieldSemantics() {
		return super.getAssociatedFieldSemantics();
	}
}
