/*
 * Guava predicate matching a NamedItem whose name equals the given text ignoring case; a null item
 * never matches, and IsPropertyOfCardType uses it to match card types by label.
 */
package com.selvovo.connector.thoughtworks.mingle.schema;

import com.google.common.base.Predicate;
import com.selvovo.connector.thoughtworks.mingle.model.NamedItem;

import org.eclipse.jdt.annotation.Nullable;

public class IsNamed implements Predicate<NamedItem> {
	private final String toMatch;

	public IsNamed(String toMatch) {
		this.toMatch = toMatch;
	}

	@Override
	public boolean apply(@Nullable NamedItem item) {
		return item == null ? false : toMatch.equalsIgnoreCase(item.getName());
	}
}
