package com.selvovo.internal.artifacts.schema.constraint;

/**
 * An internal constraint to indicate that a provided entity must be valid.
 */
public class ValidSubEntityConfiguration extends ConstraintConfiguration implements InternalConstraintConfiguration {

}
