/*
 * Reads double field values by parsing their text and writes them back as text, reporting parse
 * failures as connector errors.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionDoubleConverter extends PolarionSimpleFieldValueConverter<Double> {

	protected PolarionDoubleConverter(Field<Double> field) {
		super(field);
	}

	@Override
	@Nullable
	protected String convertToSimpleServerValue(@Nullable Double value) {
		// A null value writes as an empty string rather than null, so the simple converter still
		// produces a custom field value.
		return value == null ? "" : String.valueOf(value);
	}

	@Override
	@Nullable
	protected Double convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		if (value == null) {
			return null;
		} else {
			try {
				// Double.valueOf trims whitespace and accepts forms such as "1e3" or "NaN"; any
				// other text throws and is rethrown with the offending value.
				return Double.valueOf(value.toString());
			} catch (NumberFormatException e) {
				throw new ConnectorException(MessageFormat.format("Could not parse value ''{0}'' as a double", value), e);
			}
		}
	}

}
