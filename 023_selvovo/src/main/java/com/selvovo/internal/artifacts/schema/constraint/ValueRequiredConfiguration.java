package com.selvovo.internal.artifacts.schema.constraint;

/**
 * An internal constraint to indicate that a value must be provided for a specific field.
 */
public class ValueRequiredConfiguration extends ConstraintConfiguration implements InternalConstraintConfiguration {

}
