/*
 * Guava predicate that pairs a Mingle property with a schema field by comparing the property name
 * with the field label.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import org.eclipse.jdt.annotation.Nullable;

public class MatchesField implements Predicate<MingleProperty> {

	private final Field<?> field;

	public MatchesField(Field<?> field) {
		this.field = field;
	}

	@Override
	public boolean apply(@Nullable MingleProperty property) {
		if (property != null) {
			String name = property.getName();
			// Comparison is exact and case-sensitive; a property with a null name never matches,
			// and neither does a null property.
			return name != null && name.equals(field.getLabel());
		}
		return false;
	}

}
