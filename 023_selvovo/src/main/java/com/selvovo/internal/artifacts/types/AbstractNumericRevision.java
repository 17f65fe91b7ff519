/*
 * Base for revisions held as one long. They count as ordered, equal only a revision of the exact
 * same class with the same value, and compare by value within a class.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.types.Revision;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Ordered revision backed by a long value; base of numeric and timestamp revisions.
 */
public abstract class AbstractNumericRevision extends Revision {
	protected final long value;

	protected AbstractNumericRevision(long value) {
		this.value = value;
	}

	@Override
	public boolean isOrdered() {
		return true;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		// Exact class comparison keeps two different subclasses unequal even when both hold the
		// same long.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return value == ((AbstractNumericRevision) obj).value;
	}

	@Override
	public int compareTo(@Nullable Revision o) {
		// A null revision sorts before any numeric one.
		if (o == null) {
			return 1;
		}
		if (o.getClass() == getClass()) {
			return Long.compare(value, ((AbstractNumericRevision) o).value);
		}
		// Revisions of different classes are ordered by class name alone, whatever their values.
		return getClass().getName().compareTo(o.getClass().getName());
	}
}
