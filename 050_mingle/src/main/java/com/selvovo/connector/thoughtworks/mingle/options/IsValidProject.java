/*
 * Guava predicate that accepts a project only when it exists, has a non-empty identifier and is
 * not a template.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProject;

import org.eclipse.jdt.annotation.Nullable;

public class IsValidProject implements Predicate<MingleProject> {

	@Override
	public boolean apply(@Nullable MingleProject input) {
		// A null or empty identifier could not serve as an option value, so such projects are
		// rejected first.
		if (input == null || Strings.isNullOrEmpty(input.getId())) {
			return false;
		}
		return !input.isTemplate();
	}

}
