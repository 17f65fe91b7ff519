/*
 * Contract for converting a value type to and from strings, with getType naming the handled type.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public interface ValueSerializer<T> {
	String serialize(T value, Field<?> field);

	@Nullable
	T deserialize(String value, Field<?> field);

	Class<T> getType();
}
