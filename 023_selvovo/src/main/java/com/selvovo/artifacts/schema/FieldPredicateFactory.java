/*
 * Interface for building a FieldPredicate from a given Field.
 */
package com.selvovo.artifacts.schema;

@FunctionalInterface
public interface FieldPredicateFactory {
	FieldPredicate create(Field<?> field);
}
