package com.selvovo.artifacts.schema.constraint;

/**
 * A constraint on a field of a {@linkplain FieldTemplate template}.
 * 
 * @param <T>
 *            the concrete type of the field value
 */
public interface FieldConstraint<T, C extends FieldConstraintConfiguration> {
}
