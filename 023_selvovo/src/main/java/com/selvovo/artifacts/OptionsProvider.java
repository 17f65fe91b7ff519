package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;

/**
 * provide means to list the available options for a field associated with an entity.
 */
public interface OptionsProvider {
    /**
     * list the options available for a field on the given entity
     *
     * @param entity
     *            the entity the field belongs to
     * @param field
     *            The field to list the options of.
     * @return an {@link Options}, which contains the valid values for this field
     * @throws ValidationException
     *             in the event of operation failure.
     */
    @Blocking
    Options listOptions(Entity entity, Field<?> field) throws ValidationException;
}
