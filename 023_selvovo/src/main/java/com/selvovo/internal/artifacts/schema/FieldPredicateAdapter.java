/*
 * Lets a FieldPredicate be used as a Guava Predicate over fields, forwarding apply and toString to
 * the wrapped predicate.
 */
package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Adapts a {@link FieldPredicate} to a {@link com.google.common.base.Predicate}
 */
public class FieldPredicateAdapter implements Predicate<Field<?>> {

	private final FieldPredicate delegate;

	public FieldPredicateAdapter(FieldPredicate fieldPredicate) {
		this.delegate = checkNotNull(fieldPredicate, "Must provide a fieldPredicate");
	}

	@Override
	public boolean apply(@Nullable Field<?> input) {
		// Although the parameter is marked Nullable, a null input throws NullPointerException here
		// and never reaches the delegate.
		return delegate.accept(checkNotNull(input));
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

}
