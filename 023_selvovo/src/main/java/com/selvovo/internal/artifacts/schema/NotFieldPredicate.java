/*
 * Accepts exactly the fields the wrapped predicate rejects, and describes itself as not(...)
 * around the wrapped predicate's text.
 */
package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;

import java.text.MessageFormat;

/**
 * Inverts a given predicate
 */
public class NotFieldPredicate extends FieldPredicate {

	private final FieldPredicate predicate;

	public NotFieldPredicate(FieldPredicate predicate) {
		// A null predicate fails here with NullPointerException rather than on first use.
		this.predicate = checkNotNull(predicate);
	}

	@Override
	public boolean accept(Field<?> field) {
		return !predicate.accept(field);
	}

	@Override
	public String toString() {
		return MessageFormat.format("not({0})", predicate.toString());
	}
}
