/*
 * Maps a Polarion custom field whose type is "xsd:boolean" to a boolean schema field; the base
 * class adds the id, label, description and required flag.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

import java.util.Objects;

public class PolarionBooleanFieldConverter extends PolarionFieldConverter {

	private static final String BOOLEAN_TYPE = "xsd:boolean";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		// The match is exact and case-sensitive, and a null type gives false because
		// Objects.equals accepts null.
		return Objects.equals(field.getType(), BOOLEAN_TYPE);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		return Fields.newBooleanField();
	}
}
