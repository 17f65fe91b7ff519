/*
 * Generic builder with no type-specific settings, built from a Class for plain types or from a
 * TypeToken for parameterized ones such as List<Comment>.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;

public class DefaultFieldBuilder<V> extends FieldBuilder<V, DefaultFieldBuilder<V>> {

	/**
	 * @param type
	 */
	DefaultFieldBuilder(Class<V> type) {
		super(type);
	}

	/**
	 * @param copyOf
	 */
	DefaultFieldBuilder(DefaultFieldBuilder<V> copyOf) {
		super(copyOf);
	}

	DefaultFieldBuilder(TypeToken<V> typeToken) {
		super(typeToken);
	}

	@Override
	public DefaultFieldBuilder<V> copy() {
		return new DefaultFieldBuilder<V>(this);
	}

}
