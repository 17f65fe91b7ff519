package com.selvovo.artifacts.schema.constraint;

import java.util.Date;

/**
 * For date values, establishes a relation to another date field.
 * 
 * @see FieldTemplate
 */
public interface DateRelation extends RelationConstraintConfiguration<Date> {
}
