/*
 * Reads and writes boolean field values as text; writes pass through the simple converter, which
 * wraps the text in a custom field value.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionBooleanConverter extends PolarionSimpleFieldValueConverter<Boolean> {
	protected PolarionBooleanConverter(Field<Boolean> field) {
		super(field);
	}

	@Override
	@Nullable
	public Boolean convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		// Null reads as false, and so do "TRUE" or "1", because only the exact text "true"
		// matches.
		return value == null ? Boolean.FALSE : value.toString().equals("true");
	}

	@Override
	@Nullable
	public String convertToSimpleServerValue(@Nullable Boolean value) {
		// A null boolean writes as an empty string, which still gets wrapped.
		return value == null ? "" : value.toString();
	}

}
