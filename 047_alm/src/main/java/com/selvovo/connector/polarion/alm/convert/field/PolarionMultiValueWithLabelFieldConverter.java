/*
 * Maps custom fields whose type ends with ":ArrayOfEnumOptionId" to multi-value-with-label schema
 * fields that depend on the Polarion type field. It stores the field's own id under ENUM_KEY and,
 * when present, its enum id under ENUM_ID as schema properties.
 */
package com.selvovo.connector.polarion.alm.convert.field;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomField;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

public class PolarionMultiValueWithLabelFieldConverter extends PolarionFieldConverter {

	private static final String MULTI_VALUE_WITH_LABEL_TYPE = ":ArrayOfEnumOptionId";

	@Override
	protected boolean canConvert(PolarionCustomField field) {
		final String fieldType = field.getType();
		if (fieldType == null) {
			return false;
		}
		// A type such as "x:ArrayOfEnumOptionId" matches here but not in the single-value
		// converter, whose ":EnumOptionId" suffix needs a colon directly before "EnumOptionId".
		return fieldType.endsWith(MULTI_VALUE_WITH_LABEL_TYPE);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(PolarionCustomField field) {
		FieldBuilder<?, ?> builder = Fields.newMultiValueWithLabelField()
				.dependsOn(PolarionFields.TYPE)
				.property(PolarionConstants.ENUM_KEY, Preconditions.checkNotNull(field.getId()));
		final String enumId = field.getEnumId();
		if (enumId != null) {
			builder = builder.property(PolarionConstants.ENUM_ID, enumId);
		}
		return builder;
	}
}
