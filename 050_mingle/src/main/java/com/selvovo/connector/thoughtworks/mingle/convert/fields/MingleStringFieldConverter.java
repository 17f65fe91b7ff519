/*
 * Accepts unmanaged properties of data type "string", ignoring case, and builds multi-line string
 * fields limited in UTF-8 bytes. Managed string properties are left to the single-select
 * converter.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.thoughtworks.mingle.MingleConstants;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldTemplates;

import java.nio.charset.StandardCharsets;

class MingleStringFieldConverter extends MinglePropertyToFieldConverter {

	@Override
	protected boolean canConvert(MingleProperty property) {
		return "string".equalsIgnoreCase(property.getDataType()) && !property.isManaged();
	}

	@SuppressWarnings("null")
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(MingleProperty property) {
		// The cap is counted in UTF-8 bytes rather than characters, so text with multi-byte
		// characters fits fewer characters.
		StringFieldBuilder builder = Fields.newStringField() //
				.withLineBreaks() //
				.maxLengthInBytes(MingleConstants.MAX_STRING_LENGTH, StandardCharsets.UTF_8);

		// A property whose name equals the testing transition template's label, compared
		// case-sensitively, is mapped to that template.
		if (MingleFieldTemplates.TESTING_TRANSITION_PROPERTY.getLabel().equals(property.getName())) {
			builder.mapsTo(MingleFieldTemplates.TESTING_TRANSITION_PROPERTY);
		}
		return (FieldBuilder) builder;
	}

}
