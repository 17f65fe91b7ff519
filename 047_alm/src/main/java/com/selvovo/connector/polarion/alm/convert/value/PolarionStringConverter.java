/*
 * Reads any raw value as its text and writes strings unchanged, turning a null string into an
 * empty one.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionStringConverter extends PolarionSimpleFieldValueConverter<String> {

	protected PolarionStringConverter(Field<String> field) {
		super(field);
	}

	@Override
	@Nullable
	public String convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		return value == null ? null : value.toString();
	}

	@Override
	@Nullable
	public String convertToSimpleServerValue(@Nullable String value) {
		// Returning an empty string instead of null makes the simple converter still wrap a value.
		return value == null ? "" : value;
	}

}
