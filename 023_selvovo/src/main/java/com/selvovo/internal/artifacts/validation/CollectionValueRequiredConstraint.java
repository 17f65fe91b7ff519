package com.selvovo.internal.artifacts.validation;

import java.util.Collection;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A Constraint that enforces that a collection must be not null and contain at least one element.
 * 
 * 
 * @param <V>
 *            attribute/collection value type
 */
public class CollectionValueRequiredConstraint<V> extends ValueRequiredConstraint<V> {
    /**
     * Returns true if the value is null or an empty collection.
     */
    @Override
    protected boolean isNotSpecified(@Nullable V value) {
        // The unchecked cast requires every non-null V to be a Collection. Otherwise it throws
        // ClassCastException.
        return value == null || ((Collection) value).isEmpty();
    }

}
