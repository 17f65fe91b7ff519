/*
 * Reads long field values by parsing their text and writes them back as text; input that cannot be
 * parsed becomes a ConnectorException naming the value.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionLongConverter extends PolarionSimpleFieldValueConverter<Long> {

	protected PolarionLongConverter(Field<Long> field) {
		super(field);
	}

	@Override
	@Nullable
	protected String convertToSimpleServerValue(@Nullable Long value) {
		// A null value writes as an empty string, so the server still receives a wrapped value
		// rather than none.
		return value == null ? "" : String.valueOf(value);

	}

	@Override
	@Nullable
	protected Long convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		if (value == null) {
			return null;
		} else {
			try {
				// Long.valueOf rejects decimals such as "1.0" and numbers outside the long range,
				// and both cases end in the ConnectorException below.
				return Long.valueOf(value.toString());
			} catch (NumberFormatException e) {
				throw new ConnectorException(MessageFormat.format("Could not parse value ''{0}'' as a long", value), e);
			}
		}
	}
}
