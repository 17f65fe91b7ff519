package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link Converter} for converting entity values for user/UI consumption.
 * 
 */
public interface ToModelValueConverter<E, M> extends Converter {
	/**
	 * Convert the given entity value to a model value.
	 * 
	 * @param entity
	 *            the entity context to use when converting the value. Never null
	 * @param field
	 *            the field context used when converting the value. Never null
	 * @param value
	 *            the value to convert. Possibly null.
	 * @return the value after conversion. Possibly null.
	 */
	@Nullable
	M toModelValue(Entity entity, Field<E> field, E value);
}
