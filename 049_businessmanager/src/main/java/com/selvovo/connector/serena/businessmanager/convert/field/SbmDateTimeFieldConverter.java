/*
 * Converts datetime-typed fields with attribute 1 into date-time fields with the same lower bound
 * as the date-only converter. Three well-known field ids are also mapped onto the common modified,
 * created and completed fields.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

import java.util.Date;

public class SbmDateTimeFieldConverter extends SbmFieldConverter {

	private static final int FIELD_ATTRIBUTE_DATE_TIME = 1;

	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		return "FLDTYPE-DATETIME".equals(field.getType())
				&& FIELD_ATTRIBUTE_DATE_TIME == field.getAttribute();
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
			ValueWithLabel artifactType, ManagedFields managedFields) {
		// 1900-01-01T00:00:00Z
		DateTimeFieldBuilder builder = managedFields.newDateTimeField().minValue(new Date(-2208988800000L));

		// This is the raw id, read before buildField appends any sub-relational suffix, so a
		// sub-relational copy of these ids also gets the mapping.
		String fieldId = field.getIdOfFieldIdChecked();

		// Any other id is left unmapped and stays a plain date-time field.
		if ("LASTMODIFIEDDATE".equals(fieldId)) {
			builder.mapsTo(ArtifactFields.MODIFIED);
		} else if ("SUBMITDATE".equals(fieldId)) {
			builder.mapsTo(ArtifactFields.CREATED);
		} else if ("CLOSEDATE".equals(fieldId)) {
			builder.mapsTo(ArtifactFields.COMPLETED);
		}
		return builder;
	}

}
