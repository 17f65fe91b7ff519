/*
 * Narrows the inherited entity-type options to those whose id is "defect", "requirement" or
 * "test", keeping the parent's order and returning an immutable list.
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

public class AlmListEntityTypesWithFavoritesOperation extends AlmListEntityTypesOptionsOperation {

	/**
	 * Matches on the option id only, exactly and case-sensitively.
	 */
	static private final class TypesThatSupportFavoritesPredicate implements Predicate<ValueWithLabel> {
		static private final Set<String> TYPES_WITH_FAVORITES = ImmutableSet.of("defect", "requirement", "test");

		@Override
		public boolean apply(@Nullable ValueWithLabel input) {
			// checkNotNull makes a null element throw rather than be dropped.
			return TYPES_WITH_FAVORITES.contains(Preconditions.checkNotNull(input).getId());
		}

	}

	@Override
	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		return FluentIterable.from(super.listOptions(field)).filter(new TypesThatSupportFavoritesPredicate()).toList();
	}

}
