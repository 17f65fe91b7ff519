package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Key for one operation against one entity snapshot and a list of fields. Equality uses the
 * operation class name, the snapshot and the fields.
 */
public class EntityFieldsCacheKey extends CacheKey {
    private final String operation;
    private final EntitySnapshot entity;
    private final List<Field<?>> fields;

    EntityFieldsCacheKey(Class<? extends Operation<?>> clazz, EntitySnapshot key, List<Field<?>> fields) {
        operation = Preconditions.checkNotNull(clazz).getName();
        entity = Preconditions.checkNotNull(key);
        this.fields = ImmutableList.copyOf(Preconditions.checkNotNull(fields));
    }

    @Override
    protected Set<Object> getValues() {
        // The fields are flattened next to the operation name and entity, so invalidating a field
        // finds this key.
        Set<Object> values = new HashSet<>();
        values.add(operation);
        values.add(entity);
        values.addAll(fields);
        return values;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(operation, entity, fields);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EntityFieldsCacheKey other = (EntityFieldsCacheKey) obj;
        return entity.equals(other.entity) && operation.equals(other.operation) && fields.equals(other.fields);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(EntityFieldsCacheKey.class).add("operation", operation).add("entity", entity)
                .add("fields", fields).toString();
    }
}
