/*
 * Revision backed by a non-empty string. Equality and hashing use only the string. compareTo
 * orders revisions of the same class by string and other classes by class name, although isOrdered
 * reports false.
 */
package com.selvovo.internal.artifacts.types;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.types.Revision;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Unordered revision backed by a non-empty string value.
 */
public class StringRevision extends Revision {
	private final String value;

	public StringRevision(String value) {
		Preconditions.checkNotNull(value, "Must provide a revision value");
		// Rejects the empty string; null has already been rejected on the line above.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "Must provide a non-empty revision value");
		this.value = Preconditions.checkNotNull(value);
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Needs an exact class match, so an instance of a subclass never equals a StringRevision.
		if (getClass() != obj.getClass()) {
			return false;
		}
		StringRevision other = (StringRevision) obj;
		return value.equals(other.value);
	}

	@Override
	public int compareTo(@Nullable Revision o) {
		if (o == null) {
			// Places null before any revision.
			return 1;
		}
		if (o.getClass() == getClass()) {
			// Plain string order, so "10" sorts before "9".
			return getValue().compareTo(((StringRevision) o).getValue());
		}
		// Revisions of different classes compare by fully qualified class name, which keeps the
		// ordering consistent across types.
		return getClass().getName().compareTo(o.getClass().getName());
	}

	@Override
	public boolean isOrdered() {
		// Reports false even though compareTo gives a total order, so that order is not meant as
		// revision age.
		return false;
	}

	@Override
	public String toString() {
		return value;
	}
}
