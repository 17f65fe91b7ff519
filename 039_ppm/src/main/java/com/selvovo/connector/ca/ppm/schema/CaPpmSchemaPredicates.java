/*
 * Supplies Guava predicates for filtering schema fields by CA PPM properties. Each predicate
 * returns false for a null field before consulting the field itself.
 */
package com.selvovo.connector.ca.ppm.schema;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public final class CaPpmSchemaPredicates {
	public static Predicate<Field<?>> hasXogId() {
		return new Predicate<Field<?>>() {
			@Override
			public boolean apply(@Nullable Field<?> field) {
				// The XOG-id check itself lives in CaPpmArtifactFields; this only adds the null
				// guard.
				return field != null && CaPpmArtifactFields.hasXogId(field);
			}
		};
	}

	public static Predicate<Field<?>> isCustom() {
		return new Predicate<Field<?>>() {
			@Override
			public boolean apply(@Nullable Field<?> field) {
				return field != null && CaPpmArtifactFields.isCustomField(field);
			}
		};
	}

	public static Predicate<Field<?>> isStock() {
		// Negating isCustom means a null field counts as stock, since isCustom rejects null.
		return Predicates.not(isCustom());
	}

	public static Predicate<Field<?>> isRequired() {
		return new Predicate<Field<?>>() {
			@Override
			public boolean apply(@Nullable Field<?> field) {
				return field != null && field.isRequired();
			}
		};
	}

	private CaPpmSchemaPredicates() {
	}
}
