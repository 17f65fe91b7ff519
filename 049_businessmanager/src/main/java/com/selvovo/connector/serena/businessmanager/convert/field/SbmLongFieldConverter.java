/*
 * Converts integer numeric fields and summation fields into long fields with a symmetric range,
 * and makes summation fields read-only.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

public class SbmLongFieldConverter extends SbmFieldConverter {

	private static final String TYPE_SUMMATION = "FLDTYPE-SUMMATION";
	private static final int FIELD_ATTRIBUTE_INT = 0;
	/**
	 * Integer.MAX_VALUE - 4 is 2147483643 and is computed in int before boxing, so the range is
	 * -2147483643 to 2147483643.
	 */
	private static final Long MAX_VALUE = Long.valueOf(Integer.MAX_VALUE - 4);
	private static final Long MIN_VALUE = -MAX_VALUE;

	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		// && binds tighter than ||, so a summation field qualifies whatever its attribute, while a
		// numeric field needs attribute 0.
		return "FLDTYPE-NUMERIC".equals(field.getType()) && FIELD_ATTRIBUTE_INT == field.getAttribute()
				|| TYPE_SUMMATION.equals(field.getType());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
			ValueWithLabel artifactType, ManagedFields managedFields) {
		LongFieldBuilder builder = managedFields.newLongField().maxValue(MAX_VALUE).minValue(MIN_VALUE);
		// Summation fields are read-only whatever the field's read-only property bit says.
		if (TYPE_SUMMATION.equals(field.getType())) {
			builder.readOnly();
		}
		return builder;
	}

}
