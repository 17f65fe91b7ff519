package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;

import java.lang.reflect.Type;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Accessor for converting from the client/UI model to the backend entity model.
 * 
 */
@NoExtend
public interface ToEntityValue {
	/**
	 * Convert a single value using the given {@link Class} as the type of model object. The conversion will take place
	 * according the strategy being used. <strong>NOTE:</strong> Many strategies will convert lazily, so be sure to apply
	 * any required conversions before the original entity is changed.
	 */
	<M> ToEntityValue as(Class<M> type);

	/**
	 * Convert a single value using the given {@link Class} as the type of the model objects within a list of values.
	 * The conversion will take place according the strategy being used. <strong>NOTE:</strong> Many strategies will
	 * convert lazily, so be sure to apply any required conversions before the original entity is changed.
	 */
	<M> ToEntityValue asListOf(Class<M> type);

	/**
	 * Convert a list of values using a list of {@link Map}s using the given key and value {@link Class}es as the type
	 * of model map and model list entries. The conversion will take place according the strategy being used.
	 * <strong>NOTE:</strong> Many strategies will convert lazily, so be sure to apply any required conversions before
	 * the original entity is changed.
	 */
	<K, V> ToEntityValue asListOfMap(Class<K> keyType, Class<V> valueType);

	/**
	 * Convert a list of values using a {@link Map}s using the given key and value {@link Class}es as the type of model
	 * map keys and values. The conversion will take place according the strategy being used. <strong>NOTE:</strong> Many
	 * strategies will convert lazily, so be sure to apply any required conversions before the original entity is
	 * changed.
	 */
	<K, V> ToEntityValue asMapOf(Class<K> keyType, Class<V> valueType);

	/**
	 * Convert a single value using the given {@link Type} as the type of model object. The conversion will take place
	 * according the strategy being used. <strong>NOTE:</strong> Many strategies will convert lazily, so be sure to apply
	 * any required conversions before the original entity is changed.
	 */
	ToEntityValue as(Type type);

	/**
	 * Return the converted value according to the converter registered with the strategy used to create this
	 * {@link ToEntityValue} instance.
	 */
	<E> @Nullable E toTypeOf(FieldTemplate<E> template);

	/**
	 * Return the converted value according to the converter registered with the strategy used to create this
	 * {@link ToEntityValue} instance.
	 */
	<E> @Nullable E toTypeOf(Field<E> field);

	/**
	 * Apply this conversion to the entity associated with this conversion.
	 */
	<E> void applyTo(FieldTemplate<E> template);

	/**
	 * Apply this conversion to the entity associated with this conversion.
	 */
	<E> void applyTo(Field<E> field);
}
