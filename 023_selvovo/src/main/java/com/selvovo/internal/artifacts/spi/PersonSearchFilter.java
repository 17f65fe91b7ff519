/*
 * Immutable holder for a person search: the scope, the field to compare and the value it must
 * equal.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.schema.Field;

public class PersonSearchFilter {
	private final PersonSearchScope scope;

	private final Field<?> fieldToMatch;

	/**
	 * PersonListSearch compares this case-insensitively for String fields, otherwise with equals.
	 */
	private final Object valueToMatch;

	public PersonSearchFilter(PersonSearchScope scope, Field<?> fieldToMatch,
			Object valueToMatch) {
		this.scope = scope;
		this.fieldToMatch = fieldToMatch;
		this.valueToMatch = valueToMatch;
	}

	public PersonSearchScope getScope() {
		return scope;
	}

	public Field<?> getFieldToMatch() {
		return fieldToMatch;
	}

	public Object getValueToMatch() {
		return valueToMatch;
	}

}
