/*
 * Maps custom fields whose type ends with ":EnumOptionId" to single value-with-label schema fields
 * that depend on the Polarion type field. It records the field id as ENUM_KEY and any enum id as
 * ENUM_ID.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

public class PolarionValueWithLabelFieldConverter extends PolarionFieldConverter {

	private static final String VALUE_WITH_LABEL_TYPE = ":EnumOptionId";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		final String fieldType = field.getType();
		if (fieldType == null) {
			return false;
		}
		return fieldType.endsWith(VALUE_WITH_LABEL_TYPE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		// The checkNotNull holds because the base class reaches this method only after rejecting
		// null or empty ids, and a missing enum id simply leaves ENUM_ID unset.
		FieldBuilder<?, ?> builder = Fields.newValueWithLabelField()
				.dependsOn(PolarionFields.TYPE)
				.property(PolarionConstants.ENUM_KEY, Preconditions.checkNotNull(field.getId()));
		final String enumId = field.getEnumId();
		if (enumId != null) {
			builder = builder.property(PolarionConstants.ENUM_ID, enumId);
		}
		return builder;
	}
}
