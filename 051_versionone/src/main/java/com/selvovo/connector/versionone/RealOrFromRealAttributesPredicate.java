/*
 * Accepts plain fields, and derived fields only when they report having source attributes; null
 * input and derived fields without sources are rejected.
 */
package com.selvovo.connector.versionone;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

import org.eclipse.jdt.annotation.Nullable;

class RealOrFromRealAttributesPredicate implements Predicate<Field<?>> {

	@Override
	public boolean apply(@Nullable Field<?> input) {
		if (input == null) {
			return false;
		}
		if (VersionOneFieldProperties.isDerivedField(input)) {
			return VersionOneFieldProperties.hasDerivedFromAttributes(input);
		}
		return true;
	}
}
