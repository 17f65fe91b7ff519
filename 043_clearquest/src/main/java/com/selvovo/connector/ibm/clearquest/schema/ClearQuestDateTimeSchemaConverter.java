/*
 * Converts every element of type cqf:dateTime into a date-time field whose earliest allowed value
 * is DATE_MIN.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

import java.util.Date;

public class ClearQuestDateTimeSchemaConverter extends ClearQuestSchemaConverter<DateTimeFieldBuilder> {

	private static final String DATE_TIME = "cqf:dateTime";

	// 1900-01-01T00:00:00Z
	private static final Date DATE_MIN = new Date(-2208988800000L);

	@Override
	protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		// Only the element type is checked, so stateless or system-owned date-time elements are
		// converted as well.
		return DATE_TIME.equals(schemaElement.getType());
	}

	@Override
	protected DateTimeFieldBuilder createFieldBuilder(Element schemaElement,
			ClearQuestSchemaParameters schemaParameters) {
		return Fields.newDateTimeField().minValue(DATE_MIN);
	}

}
