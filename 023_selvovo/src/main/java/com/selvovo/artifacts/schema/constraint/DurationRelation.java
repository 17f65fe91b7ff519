package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.Duration;

/**
 * For duration values, establishes a relation to another duration field.
 * 
 * @see FieldTemplate
 */
public interface DurationRelation extends RelationConstraintConfiguration<Duration> {
}
