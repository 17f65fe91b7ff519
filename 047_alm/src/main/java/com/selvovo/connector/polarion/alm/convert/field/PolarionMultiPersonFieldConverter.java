/*
 * Maps custom fields typed exactly "User" to multi-person handle fields. The match is
 * case-sensitive, so "user" is passed on to the later converters in the base class's list and is
 * unsupported if none of them match.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

import java.util.Objects;

public class PolarionMultiPersonFieldConverter extends PolarionFieldConverter {

	private static final String USER_TYPE = "User";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		return Objects.equals(field.getType(), USER_TYPE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		return (FieldBuilder) Fields.newMultiPersonHandleField();
	}

}
