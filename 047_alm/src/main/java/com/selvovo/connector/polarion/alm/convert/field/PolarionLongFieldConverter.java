/*
 * Maps custom fields whose type is "xsd:int", compared case-insensitively, to long schema fields
 * bounded to the 32-bit int range of -2147483648 to 2147483647. A value such as 3000000000 exceeds
 * the maximum even though it fits in a long.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

public class PolarionLongFieldConverter extends PolarionFieldConverter {

	private static final String LONG_TYPE = "xsd:int";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		return LONG_TYPE.equalsIgnoreCase(field.getType());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		return (FieldBuilder) Fields.newLongField().maxValue((long) Integer.MAX_VALUE)
				.minValue((long) Integer.MIN_VALUE);
	}

}
