package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * {@link EntityValueSerializerRegistry} provides access to the appropriate {@link ValueSerializer} which are
 * available for an {@link Entity} given its {@link OptionsProvider}.
 * 
 */
public class EntityValueSerializerRegistry {

    private final ValueSerializerRegistry registry = new ValueSerializerRegistry();
    private final OptionsProvider optionsProvider;
    private final Entity entity;

    /**
     * Creates a new {@link EntityValueSerializerRegistry} using the {@link OptionsProvider} and the {@link Entity} to
     * provide the appropriate {@link ValueSerializer} given {@link Field} type.
     */
    public EntityValueSerializerRegistry(OptionsProvider optionsProvider, Entity entity) {
        this.optionsProvider = Preconditions.checkNotNull(optionsProvider);
        this.entity = Preconditions.checkNotNull(entity);
    }

    @SuppressWarnings("unchecked")
    public <T> ValueSerializer<T> getSerializer(Field<T> field) {
        // Labelled values need the entity's options, so a new serializer bound to the options
        // provider and entity is built on each call. The class is compared exactly, so subclasses
        // go to the type registry.
        if (field.getType() == ValueWithLabel.class) {
            return (ValueSerializer<T>) new ValueWithLabelSerializer(optionsProvider, entity);
        } else {
            return registry.getSerializer(field.getType());
        }
    }

}
