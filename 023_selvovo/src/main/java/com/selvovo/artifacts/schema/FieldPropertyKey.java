/*
 * Typed keys for field properties: each static factory builds a DefaultFieldPropertyKey from an
 * identity and two conversions, value to string and string to value.
 */
package com.selvovo.artifacts.schema;

import com.selvovo.internal.artifacts.schema.DefaultFieldPropertyKey;

/**
 * Stores information about a Field property
 * 
 * @param <T>
 *            the type of the property
 */
public class FieldPropertyKey<T> {

	protected FieldPropertyKey() {
	}

	public static FieldPropertyKey<Boolean> booleanProperty(String identity) {
		// Boolean.parseBoolean reads any string other than "true" (ignoring case) as false.
		return new DefaultFieldPropertyKey<Boolean>(identity, v -> String.valueOf(v),
				s -> Boolean.parseBoolean(s));
	}

	public static FieldPropertyKey<String> stringProperty(String identity) {
		return new DefaultFieldPropertyKey<String>(identity, v -> v, s -> s);
	}

	public static FieldPropertyKey<Long> longProperty(String identity) {
		// Long.parseLong throws NumberFormatException on a non-numeric string.
		return new DefaultFieldPropertyKey<Long>(identity, v -> String.valueOf(v),
				s -> Long.parseLong(s));
	}
}
