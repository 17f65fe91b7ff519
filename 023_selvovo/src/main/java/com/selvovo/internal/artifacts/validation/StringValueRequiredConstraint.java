/*
 * Treats a string as missing when it is null, empty, or made only of whitespace, refining the
 * null-only test of its parent.
 */
package com.selvovo.internal.artifacts.validation;

import org.eclipse.jdt.annotation.Nullable;

public class StringValueRequiredConstraint extends ValueRequiredConstraint<String> {

	@Override
	protected boolean isNotSpecified(@Nullable String value) {
		// matches() must cover the whole string, so " \t" counts as missing while " a " counts as
		// given.
		if (value == null || value.isEmpty() || value.matches("\\s+")) {
			return true;
		}
		return false;
	}

}
