/*
 * Property key named by a string identity that converts values to and from strings with two
 * supplied functions. The static helpers cast any FieldPropertyKey to this class, so they throw
 * ClassCastException for other implementations.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.schema.FieldPropertyKey;

import java.util.function.Function;

public class DefaultFieldPropertyKey<T> extends FieldPropertyKey<T> {
	protected final String identity;
	protected final Function<T, String> toString;
	protected final Function<String, T> toValue;

	public DefaultFieldPropertyKey(String identity, Function<T, String> toString, Function<String, T> toValue) {
		this.identity = identity;
		this.toString = toString;
		this.toValue = toValue;
	}

	public String stringValue(T value) {
		return toString.apply(value);
	}

	public T typeValue(String value) {
		return toValue.apply(value);
	}

	public String getIdentity() {
		return identity;
	}

	@Override
	public String toString() {
		// Named after FieldPropertyKey rather than this class, giving output such as
		// "FieldPropertyKey{identity=x}".
		return MoreObjects.toStringHelper(FieldPropertyKey.class).add("identity", identity).toString();
	}

	public static String identity(FieldPropertyKey<?> key) {
		return ((DefaultFieldPropertyKey<?>) key).getIdentity();
	}

	public static <T> T typeValue(FieldPropertyKey<T> key, String stringValue) {
		return ((DefaultFieldPropertyKey<T>) key).typeValue(stringValue);
	}
}
