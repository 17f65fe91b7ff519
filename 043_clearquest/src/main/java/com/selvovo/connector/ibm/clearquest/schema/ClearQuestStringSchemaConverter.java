/*
 * Converts plain and multiline string elements into string fields. Multiline ones get line breaks
 * and no length limit. Plain ones get a UTF-8 byte limit taken from the element's maxLength
 * restriction, or 254 when there is none. An element named id is bound to the formatted-id
 * template instead of getting a name-based label.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;
import com.selvovo.connector.ibm.clearquest.model.schema.RestrictionSubElement;

import java.nio.charset.StandardCharsets;
import java.util.List;

class ClearQuestStringSchemaConverter extends ClearQuestSchemaConverter<StringFieldBuilder> {

	static final String ATTRIBUTE_TYPE_STRING = "string";
	static final String RESTRICTION_MAX_LENGTH_NAME = "maxLength";
	private static final String ATTRIBUTE_TYPE_MULTI_STRING = "cqf:multilineString";
	private static final String FORMATTED_ID_SCHEMA_NAME = "id";
	private static final int DEFAULT_STRING_MAX_LENGTH = 254;

	@Override
	protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		String fieldType = schemaElement.getType();
		return (ATTRIBUTE_TYPE_STRING.equals(fieldType) || ATTRIBUTE_TYPE_MULTI_STRING.equals(fieldType));
	}

	@Override
	protected StringFieldBuilder createFieldBuilder(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		StringFieldBuilder builder = Fields.newStringField();
		// Multiline strings return early, so no maxLength restriction is ever applied to them.
		if (ATTRIBUTE_TYPE_MULTI_STRING.equals(schemaElement.getType())) {
			return builder.withLineBreaks();
		}

		addMaxLength(builder, schemaElement.getRestrictions());
		return builder;
	}

	@Override
	protected boolean bindFieldTemplate(StringFieldBuilder builder, Element schemaElement) {
		if (FORMATTED_ID_SCHEMA_NAME.equals(schemaElement.getName())) {
			// Returning true makes createField skip its label step, so this field takes no label
			// from the element name.
			builder.mapsTo(ArtifactFields.FORMATTED_ID).identity(FORMATTED_ID_SCHEMA_NAME);
			return true;
		}
		return false;
	}

	private void addMaxLength(StringFieldBuilder builder, List<RestrictionSubElement> restrictions) {
		int maxLength = DEFAULT_STRING_MAX_LENGTH;
		// The first maxLength restriction wins. For example, a value of 80 limits the field to 80
		// UTF-8 bytes, while a non-numeric value makes parseInt throw NumberFormatException.
		for (RestrictionSubElement restriction : restrictions) {
			if (RESTRICTION_MAX_LENGTH_NAME.equals(restriction.getName())) {
				maxLength = Integer.parseInt(restriction.getValue());
				break;
			}
		}
		builder.maxLengthInBytes(maxLength, StandardCharsets.UTF_8);
	}
}
