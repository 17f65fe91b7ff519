package com.selvovo.artifacts.schema.constraint;

/**
 * Configuration of a {@link FieldConstraint} that takes no configuration.
 */
public interface NoFieldConstraintConfiguration extends FieldConstraintConfiguration {
}
