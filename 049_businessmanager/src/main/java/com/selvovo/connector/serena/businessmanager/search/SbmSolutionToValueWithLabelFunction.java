/*
 * Converts solution data into a value-with-label pair made of the solution's id and display name,
 * for code that expects a Guava function.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SolutionData;
import com.selvovo.connector.serena.businessmanager.model.SolutionIdentifier;

import org.eclipse.jdt.annotation.Nullable;

public class SbmSolutionToValueWithLabelFunction implements Function<SolutionData, ValueWithLabel> {

	@Override
	public @Nullable
	ValueWithLabel apply(@Nullable SolutionData input) {
		// A null input throws NullPointerException despite the Nullable annotation. Only a missing
		// display name yields null.
		SolutionIdentifier solution = Preconditions.checkNotNull(input).getSolution();
		String id = solution.getId();
		String name = solution.getDisplayName();
		if (name == null) {
			return null;
		}

		return ValueWithLabel.create(id, name);
	}

}
