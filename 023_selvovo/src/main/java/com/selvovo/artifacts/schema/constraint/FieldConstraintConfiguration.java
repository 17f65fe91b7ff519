package com.selvovo.artifacts.schema.constraint;

/**
 * Configuration for {@link FieldConstraint}s.
 */
public interface FieldConstraintConfiguration {
}
