package com.selvovo.artifacts.schema;

import com.google.common.base.Preconditions;

import java.util.function.Predicate;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The base for all field filters. toString is abstract because FieldIterable uses it in filter
 * descriptions and error messages.
 */
public abstract class FieldPredicate implements Predicate<Field<?>> {

	@Override
	public boolean test(@Nullable Field<?> field) {
		// Rejects null here so that accept never receives null.
		return accept(Preconditions.checkNotNull(field, "Must provide field"));
	}

	/**
	 * Allows a predicate to evaluate a field. Note that you <b>must not</b> override {@link #test(Field)} as by doing so
	 * you will break all the assumptions that are made about non-null arguments.
	 * 
	 * @param field
	 *            - the field to be evaluated.
	 * @return <code>true</code> if the field matches the predicate.
	 */
	public abstract boolean accept(Field<?> field);

	@Override
	public abstract String toString();
}
