/*
 * Maps "xsd:float" fields (matched case-insensitively) and any type ending in ":Currency" to
 * double schema fields, each with its own bounds. Plain float fields are limited to the finite
 * float range, and currency fields run from zero up to Double.MAX_VALUE.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

public class PolarionDoubleFieldConverter extends PolarionFieldConverter {

	private static final String DOUBLE_TYPE = "xsd:float";
	private static final String CURRENCY_TYPE = ":Currency";

	/**
	 * This is Float.MAX_VALUE written as a double, so values sent to a float attribute stay
	 * finite.
	 */
	private static final double POLARION_MAX_VALUE = 3.4028235E38;
	private static final double POLARION_MIN_VALUE = -POLARION_MAX_VALUE; // lowest finite float value

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		final String fieldType = field.getType();
		if (fieldType == null) {
			return false;
		}
		return DOUBLE_TYPE.equalsIgnoreCase(field.getType()) || fieldType.endsWith(CURRENCY_TYPE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		DoubleFieldBuilder fieldBuilder = Fields.newDoubleField();
		if (Preconditions.checkNotNull(field.getType()).endsWith(CURRENCY_TYPE)) {
			// For currency the range is 0 to Double.MAX_VALUE and requiredIfNonEmpty is added, so
			// -5.0 falls below the minimum.
			return fieldBuilder.maxValue(Double.MAX_VALUE).minValue((double) 0).requiredIfNonEmpty();
		}
		return (FieldBuilder) fieldBuilder.maxValue(POLARION_MAX_VALUE).minValue(POLARION_MIN_VALUE);
	}
}
