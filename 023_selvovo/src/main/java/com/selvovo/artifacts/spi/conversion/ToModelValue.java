package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.annotations.NoExtend;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Accessor for converting from the backend entity model to the client/UI model.
 * 
 */
@NoExtend
public interface ToModelValue {
	/**
	 * Convert a single value using the given {@link Class} as the type of model object. The conversion will take place
	 * according the strategy being used.
	 * 
	 * @return the converted value or null if the value was empty.
	 */
	<M> @Nullable M to(Class<M> type);

	/**
	 * Convert a single value using the given {@link Class} as the type of model object in each entry within a list of
	 * values. The conversion will take place according the strategy being used.
	 */
	<M> List<M> toListOf(Class<M> type);

	/**
	 * Convert a single value using a {@link Map}s using the given key and value {@link Class}es as the type of model
	 * map keys and values. The conversion will take place according the strategy being used.
	 */
	<K, V> Map<K, V> toMapOf(Class<K> keyType, Class<V> valueType);

	/**
	 * Convert a list of values using a list of {@link Map}s using the given key and value {@link Class}es as the type
	 * of model map and model list entries. The conversion will take place according the strategy being used.
	 */
	<K, V> List<Map<K, V>> toListOfMap(Class<K> keyType, Class<V> valueType);

	/**
	 * Convert a single value using the given {@link Type} as the type of model object. The conversion will take place
	 * according the strategy being used.
	 */
	<M> @Nullable M to(Type type);
}
