/*
 * Base for serializers of Entity subtypes; it adds a validation check that subclasses call before
 * writing, while the Gson handling comes from Serializer.
 */
package com.selvovo.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.validation.ValidationStatus;

@NoExtend
public abstract class AbstractEntitySerializer<T extends Entity> extends Serializer<T> {

	protected AbstractEntitySerializer(Class<T> valueType) {
		super(valueType);
	}

	/**
	 * Rejects a null entity, then asks the entity to validate itself into a fresh status and
	 * throws IllegalArgumentException with the status message and the entity when an error is
	 * reported.
	 */
	protected void checkValid(T entity) {
		Preconditions.checkNotNull(entity);
		ValidationStatus validation = new ValidationStatus();
		entity.validate(validation);
		Preconditions.checkArgument(!validation.isError(),
				"Entity validation failed with error '%s'. The invalid entity is %s", validation.getMessage(), entity);

	}
}
