package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Accessor for converting a particular value according to a pre-determined strategy.
 * 
 */
@NoExtend
public interface ToModelValueConversion {
	/**
	 * Convert the value of the given field context object.
	 */
	<E> ToModelValue convertValueOf(FieldTemplate<E> field);

	/**
	 * Convert the value of the given field context object.
	 */
	<E> ToModelValue convertValueOf(Field<E> field);

	/**
	 * Convert the given value to a model values, relative to the given field context.
	 */
	<E> ToModelValue convert(FieldTemplate<E> field, @Nullable E value);

	/**
	 * Convert the given value to a model values, relative to the given field context.
	 */
	<E> ToModelValue convert(Field<E> field, @Nullable E value);
}
