/*
 * Cache key made from an operation's class name and an immutable set of entity snapshots. Two keys
 * are equal when the names match and the sets hold equal snapshots, whatever order the snapshots
 * were supplied in. CacheKeys builds these keys from a list of snapshots.
 */
package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Joiner;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.CacheKey;
import com.selvovo.artifacts.spi.Operation;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class EntitiesCacheKey extends CacheKey {
    private final String operation;
    private final Set<EntitySnapshot> entities;

    EntitiesCacheKey(Class<? extends Operation<?>> clazz, Set<EntitySnapshot> snapshots) {
        operation = Preconditions.checkNotNull(clazz).getName();
        // Copying into an immutable set stops later changes to the caller's set from altering this
        // key's hash, and Guava rejects null elements here with NullPointerException.
        entities = ImmutableSet.copyOf(Preconditions.checkNotNull(snapshots));
    }

    @Override
    protected Set<Object> getValues() {
        // Puts the snapshots and the operation name into one flat set, so two distinct snapshots
        // give a set of three elements.
        Set<Object> values = new HashSet<>();
        values.addAll(entities);
        values.add(operation);
        return values;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(operation, entities);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EntitiesCacheKey other = (EntitiesCacheKey) obj;
        return Objects.equal(entities, other.entities) && operation.equals(other.operation);
    }

    @Override
    public String toString() {
        // The snapshots are joined with ", " in the set's iteration order.
        return MoreObjects.toStringHelper(EntitiesCacheKey.class).add("operation", operation)
                .add("entities", Joiner.on(", ").join(entities)).toString();
    }
}
