package com.selvovo.internal.artifacts.schema.constraint;

/**
 * Constraint that indicates that a multi-value field must have at least one value.
 */
public class MultiValueRequiredConfiguration extends ConstraintConfiguration implements InternalConstraintConfiguration {

}
