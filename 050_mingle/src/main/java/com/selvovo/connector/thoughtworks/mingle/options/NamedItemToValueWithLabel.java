/*
 * Guava function that turns a NamedItem into an option whose value is the id and whose label is
 * the name.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.base.Function;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.NamedItem;

import org.eclipse.jdt.annotation.Nullable;

public class NamedItemToValueWithLabel implements Function<NamedItem, ValueWithLabel> {

	@Override
	public @Nullable ValueWithLabel apply(@Nullable NamedItem input) {
		// Without an id there is nothing to use as the value, so null is returned for callers to
		// filter out.
		if (input == null || input.getId() == null) {
			return null;
		}
		// Falls back to the id as label; an item with id "p1" and no name gives value and label
		// "p1".
		String name = input.getName() == null ? input.getId() : input.getName();
		return ValueWithLabel.create(input.getId(), name);
	}
}
