/*
 * Handles date-only fields: datetime-typed fields with attribute 0 become date fields with a lower
 * bound. The same type with attribute 1 goes to the date-time converter and with attribute 3 to
 * the duration converter.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

import java.util.Date;

public class SbmDateFieldConverter extends SbmFieldConverter {

	/**
	 * The attribute value that separates date-only fields from the other datetime-typed fields.
	 */
	private static final int FIELD_ATTRIBUTE_DATE = 0;
	
	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		return "FLDTYPE-DATETIME".equals(field.getType()) && FIELD_ATTRIBUTE_DATE == field.getAttribute();
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState, ValueWithLabel artifactType,
			ManagedFields managedFields) {
		// 1900-01-01T00:00:00Z
		return managedFields.newDateField().minValue(new Date(-2208988800000L));
	}

}
