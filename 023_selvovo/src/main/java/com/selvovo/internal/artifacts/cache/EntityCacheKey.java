/*
 * Cache key that pairs an operation's class name with a single entity snapshot. Most of the
 * factory methods in CacheKeys produce this type. Two keys are equal when their names match and
 * their snapshots are equal, and hashCode covers the same two values.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class EntityCacheKey extends CacheKey {
    private final String operation;
    private final EntitySnapshot entity;

    EntityCacheKey(Class<? extends Operation<?>> clazz, EntitySnapshot key) {
        // A null class fails in checkNotNull before getName is called, and a null snapshot fails
        // on the next line.
        operation = Preconditions.checkNotNull(clazz).getName();
        entity = Preconditions.checkNotNull(key);
    }

    @Override
    protected Set<Object> getValues() {
        return Sets.newHashSet(operation, entity);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(operation, entity);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class matching means an EntitiesCacheKey that holds one snapshot never equals this
        // key.
        if (getClass() != obj.getClass()) {
            return false;
        }
        EntityCacheKey other = (EntityCacheKey) obj;
        return entity.equals(other.entity) && operation.equals(other.operation);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(EntityCacheKey.class).add("operation", operation).add("entity", entity)
                .toString();
    }
}
