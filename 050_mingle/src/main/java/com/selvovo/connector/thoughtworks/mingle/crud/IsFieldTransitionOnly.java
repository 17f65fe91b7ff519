/*
 * Accepts a non-null field for which hasProperty("is-transition-only-field") is true; a null field
 * yields false.
 */
package com.selvovo.connector.thoughtworks.mingle.crud;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class IsFieldTransitionOnly implements Predicate<Field<?>> {

	@Override
	public boolean apply(@Nullable Field<?> input) {
		if (input != null && input.hasProperty("is-transition-only-field")) {
			return true;
		}
		return false;
	}

}
