package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link Converter} for converting model values that are being set to an {@link Entity}.
 * 
 */
public interface ToEntityValueConverter<M, E> extends Converter {
	/**
	 * Convert the given model value back to its representation in the given entity.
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
	E toEntityValue(Entity entity, Field<E> field, M value);
}
