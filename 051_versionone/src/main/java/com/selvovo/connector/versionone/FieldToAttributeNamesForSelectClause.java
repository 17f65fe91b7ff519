/*
 * Maps a schema field to the attribute names requested from the server: a derived field becomes
 * its source attributes joined by commas, any other field its own identity.
 */
package com.selvovo.connector.versionone;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

import org.eclipse.jdt.annotation.Nullable;

class FieldToAttributeNamesForSelectClause implements Function<Field<?>, String> {

	@Override
	public String apply(@Nullable Field<?> input) {
		// A null input fails here with a NullPointerException instead of yielding a name.
		Field<?> field = Preconditions.checkNotNull(input);
		if (VersionOneFieldProperties.isDerivedField(field)) {
			// Sources A and B give "A,B"; a derived field with no sources gives an empty string.
			return Joiner.on(",").join(VersionOneFieldProperties.getDerivedFromAttributes(field));
		}
		return field.getIdentity();
	}
}
