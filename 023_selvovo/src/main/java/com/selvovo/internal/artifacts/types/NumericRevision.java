/*
 * Revision backed by a non-negative long, printed with a "v" prefix.
 */
package com.selvovo.internal.artifacts.types;

import com.google.common.base.Preconditions;

/**
 * Implementation of revision for numeric revisions.
 */
public class NumericRevision extends AbstractNumericRevision {

	public NumericRevision(long value) {
		super(value);
		// This check must follow the super call, so a negative value such as -1 reaches the base
		// constructor before this line throws IllegalArgumentException.
		Preconditions.checkArgument(value >= 0, "Version must be >= 0 (was %s)", value);
	}

	@Override
	public Long getValue() {
		return value;
	}

	@Override
	public String toString() {
		// For example, a value of 42 prints as v42.
		return "v" + Long.toString(value);
	}

}
