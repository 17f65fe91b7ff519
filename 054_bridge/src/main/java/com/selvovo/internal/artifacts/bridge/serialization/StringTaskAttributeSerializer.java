/*
 * Reads string attribute values through the pass-through StringSerializer, with a fallback for
 * empty input.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;

import org.eclipse.jdt.annotation.Nullable;

class StringTaskAttributeSerializer extends DelegatingTaskAttributeValueSerializer<String> {
	StringTaskAttributeSerializer() {
		super(new StringSerializer());
	}

	@Override
	@Nullable
	String deserialize(String value, SerializationContext serializationContext) {
		String deserializedValue = super.deserialize(value, serializationContext);
		// The fallback applies only when the result is null or empty, the field is single-valued
		// and the entity reports that field as empty; multi-valued fields always get the
		// deserialized value.
		if (Strings.isNullOrEmpty(deserializedValue) && !serializationContext.getField().isMultiValue()
				&& serializationContext.getEntity().isAttributeEmpty(serializationContext.getField())) {
			// Nothing was deserialized: fall back to the entity's current value.
			return String.class.cast(serializationContext.getEntity().getAttribute(serializationContext.getField()));
		}
		return deserializedValue;
	}
}
