package com.selvovo.internal.artifacts.schema.constraint;

/**
 * Marker interface that identifies constraint configurations not intended for external use.
 */
public interface InternalConstraintConfiguration {
}
