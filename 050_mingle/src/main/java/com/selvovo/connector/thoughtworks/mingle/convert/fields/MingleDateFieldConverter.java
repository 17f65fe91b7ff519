/*
 * Accepts properties whose data type is "date", ignoring case, and builds date fields with a fixed
 * lower bound.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import java.util.Date;

class MingleDateFieldConverter extends MinglePropertyToFieldConverter {

	/**
	 * The text is parsed once at class load with the literal-Z pattern shown, and the result is
	 * shared as the minimum value of every date field built here.
	 */
	private static final Date MIN_DATE = Dates.newDatesBuilder() //
			.withFormatPattern("yyyy-MM-dd'T'HH:mm:ss'Z'") //
			.create() //
			.parse("1900-01-01T00:00:00Z");

	@Override
	protected boolean canConvert(MingleProperty property) {
		return "date".equalsIgnoreCase(property.getDataType());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(MingleProperty property) {
		return (FieldBuilder) Fields.newDateField() //
				.minValue(MIN_DATE);
	}

}
