package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.FieldTemplate;

/**
 * Configuration for constraints requiring a relation from the scope to other field.
 * 
 * @see FieldConstraintConfiguration
 * @see FieldTemplate
 */
public interface RelationConstraintConfiguration<T> extends FieldConstraintConfiguration {
	/**
	 * The other field this field is compared against. It must hold the same value type T.
	 */
	public FieldTemplate<T> getRelation();
}
