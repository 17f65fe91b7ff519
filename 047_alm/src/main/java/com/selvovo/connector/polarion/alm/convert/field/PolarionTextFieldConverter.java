/*
 * Maps custom fields typed exactly "xsd:string" to plain string schema fields. The comparison is
 * case-sensitive and accepts null, unlike the case-insensitive checks for "xsd:int" and
 * "xsd:float", and this converter is first in the base class's list.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

import java.util.Objects;

public class PolarionTextFieldConverter extends PolarionFieldConverter {

	private static final String SHORT_TEXT_TYPE = "xsd:string";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		return Objects.equals(field.getType(), SHORT_TEXT_TYPE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		return (FieldBuilder) Fields.newStringField();
	}

}
