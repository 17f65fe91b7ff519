/*
 * Holds the non-null entity a value conversion targets; instantiate seeds it into the conversion
 * scope for builder providers.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;

public class ValueConversionTargetEntity {

    private final Entity entity;

    public ValueConversionTargetEntity(Entity entity) {
        this.entity = Preconditions.checkNotNull(entity, "Must provide an entity");
    }

    public Entity getEntity() {
        return entity;
    }
}
