/*
 * Maps custom fields typed "xsd:date" to date schema fields whose minimum is 1901-01-01, parsed
 * with the connector's shared date format. The date-time converter also calls getMinDate, so both
 * field kinds share the same lower bound.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

import java.text.ParseException;
import java.util.Date;
import java.util.Objects;

public class PolarionDateFieldConverter extends PolarionFieldConverter {
	private static final String MIN_DATE_STRING = "1901-01-01";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		return Objects.equals(field.getType(), "xsd:date");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		return (FieldBuilder) Fields.newDateField().minValue(getMinDate());
	}

	/**
	 * Parses the constant on every call, and wraps a ParseException in the unchecked
	 * ConnectorException so createFieldBuilder needs no throws clause.
	 */
	public static Date getMinDate() {
		try {
			return PolarionConstants.createDateFormat().parse(MIN_DATE_STRING);
		} catch (ParseException e) {
			throw new ConnectorException("Could not parse minimum allowed date: " + MIN_DATE_STRING, e);
		}
	}
}
