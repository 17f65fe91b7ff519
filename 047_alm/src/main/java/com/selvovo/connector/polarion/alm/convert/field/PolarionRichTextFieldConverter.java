/*
 * Maps custom fields whose type ends with ":Text" to rich text fields in the HTML media type. This
 * matches the empty HTML value that PolarionNullValueStrategy supplies for rich text when an
 * entity value is null.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;

public class PolarionRichTextFieldConverter extends PolarionFieldConverter {

	private static final String LONG_TEXT_TYPE = ":Text";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		final String fieldType = field.getType();
		if (fieldType == null) {
			return false;
		}
		return fieldType.endsWith(LONG_TEXT_TYPE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		return (FieldBuilder) Fields.newRichTextField().mediaType(MediaType.TEXT_HTML);
	}
}
