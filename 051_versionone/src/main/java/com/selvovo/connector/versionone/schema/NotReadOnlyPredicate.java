/*
 * Keeps writable fields only: a field passes when it is non-null and not marked read-only.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class NotReadOnlyPredicate implements Predicate<Field<?>> {

	@Override
	public boolean apply(@Nullable Field<?> field) {
		if (field != null && !(field.isReadOnly())) {
			return true;
		}
		return false;
	}

}
