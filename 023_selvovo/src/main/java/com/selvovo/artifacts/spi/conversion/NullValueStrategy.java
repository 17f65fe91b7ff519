/*
 * Supplies values used for null during conversion: entity-side per field, model-side per field and
 * requested Java type.
 */
package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import java.lang.reflect.Type;

import org.eclipse.jdt.annotation.Nullable;

public interface NullValueStrategy {
	@Nullable
	Object toEntityNullValue(Entity entity, Field<?> field);

	@Nullable
	Object toModelNullValue(Entity entity, Field<?> field, Type valueType);
}
