/*
 * Guava predicate form of the comment field test, for filtering field collections.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class CommentMemoFieldPredicate implements Predicate<Field<?>> {
	@Override
	public boolean apply(@Nullable Field<?> input) {
		// Null input gives false rather than failing.
		if (input != null && input.hasProperty("connector.api-name")
				&& AlmComments.isCommentAlmFieldName(input.getPropertyChecked("connector.api-name"))) {
			return true;
		}
		return false;
	}
}
