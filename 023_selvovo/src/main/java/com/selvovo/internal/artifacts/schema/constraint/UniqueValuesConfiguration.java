package com.selvovo.internal.artifacts.schema.constraint;

/**
 * An internally used constraint that is being used to enforce the uniqueness of a set of values.
 */
public class UniqueValuesConfiguration extends ConstraintConfiguration implements InternalConstraintConfiguration {

}
