/*
 * Adapts an element constraint to a whole collection by running it on each element. Every run gets
 * the same entity, field and status, so errors from all elements collect in one status.
 */
package com.selvovo.internal.artifacts.validation;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.util.Collection;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Applies a constraint to each element of a collection.
 * 
 * @param <V>
 *            collection type
 * @param <T>
 *            element type
 */
public class CollectionElementConstraint<V extends Collection<T>, T> implements ValidationConstraint<V> {

	private final ValidationConstraint<T> constraint;

	public CollectionElementConstraint(ValidationConstraint<T> constraint) {
		this.constraint = checkNotNull(constraint);
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable V value) {
		// A null collection is skipped, but null elements are still passed to the element
		// constraint. If that constraint adds one error per bad element, a list with two bad
		// elements yields two errors.
		if (value != null) {
			for (T element : value) {
				constraint.validate(status, entity, field, element);
			}
		}
	}

	/**
	 * @return the constraint
	 */
	public ValidationConstraint<T> getConstraint() {
		return constraint;
	}

}
