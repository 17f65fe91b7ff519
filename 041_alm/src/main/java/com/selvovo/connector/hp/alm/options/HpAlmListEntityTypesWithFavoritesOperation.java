/*
 * Narrows the parent's supported entity types to the four that can carry favorites: defect,
 * requirement, test and test-set. The ordering by label is inherited from the parent unchanged.
 */
package com.selvovo.connector.hp.alm.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmListEntityTypesWithFavoritesOperation extends HpAlmListEntityTypesOptionsOperation {

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// Runs the parent's GET and name filter first, so a type must pass both the
		// supported-types check and the favorites check.
		Iterable<ValueWithLabel> supportedTypes = super.listOptions(field);
		
		FluentIterable<ValueWithLabel> filteredValues = 
				FluentIterable.from(supportedTypes).filter(new TypesThatSupportFavoritesPredicate());
		
		// Produces an immutable copy, so callers cannot add to or remove from the returned
		// options.
		return filteredValues.toList();

	}

	/**
	 * Predicate that checks whether the type is contained in the set
	 * TYPES_WITH_FAVORITES
	 * 
	 */
	private static final class TypesThatSupportFavoritesPredicate implements Predicate<ValueWithLabel> {
		/**
		 * Compared against the option id, not its label.
		 */
		private static final Set<String> TYPES_WITH_FAVORITES = ImmutableSet.of("defect", "requirement", "test",
				"test-set");

		@Override
		public boolean apply(@Nullable ValueWithLabel input) {
			// A null option throws NullPointerException rather than being treated as not matching.
			return TYPES_WITH_FAVORITES.contains(Preconditions.checkNotNull(input).getId());
		}
	}
}
