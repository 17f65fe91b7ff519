/*
 * Matches properties by their value description "Any number", ignoring case, not by data type, and
 * builds double fields with digit and range limits.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

class MingleDoubleFieldConverter extends MinglePropertyToFieldConverter {

	/**
	 * The bounds are asymmetric: the maximum 1.0E35 is ten times the magnitude of the minimum
	 * -1.0E34.
	 */
	private static final Double MAX_VALUE = 1.0E35;
	private static final Double MIN_VALUE = -1.0E34;

	@Override
	protected boolean canConvert(MingleProperty property) {
		return "Any number".equalsIgnoreCase(property.getPropertyValuesDescription());
	}

	@SuppressWarnings("null")
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(MingleProperty property) {
		DoubleFieldBuilder builder = Fields.newDoubleField();
		// The 38-digit total applies alongside the value range set below.
		builder.maxTotalDigits(38);
		builder.maxValue(MAX_VALUE);
		builder.minValue(MIN_VALUE);
		return (FieldBuilder) builder;
	}

}
