/*
 * Maps custom fields typed exactly "xsd:dateTime" to date-time schema fields and reuses the date
 * converter's 1901-01-01 minimum. The base class checks this converter before the "xsd:date" one,
 * but because both match exactly they never claim the same type.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

import java.util.Objects;

public class PolarionDateTimeFieldConverter extends PolarionFieldConverter {

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		return Objects.equals(field.getType(), "xsd:dateTime");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		return (FieldBuilder) Fields.newDateTimeField().minValue(PolarionDateFieldConverter.getMinDate());
	}

}
