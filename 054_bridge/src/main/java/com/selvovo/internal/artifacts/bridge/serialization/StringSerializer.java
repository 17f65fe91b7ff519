/*
 * Passes strings through unchanged in both directions and ignores the field argument; it is the
 * delegate of StringTaskAttributeSerializer.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.selvovo.artifacts.schema.Field;

class StringSerializer implements ValueSerializer<String> {

	@Override
	public Class<String> getType() {
		return String.class;
	}

	@Override
	public String serialize(String value, Field<?> field) {
		return value;
	}

	@Override
	public String deserialize(String value, Field<?> field) {
		return value;
	}
}
