/*
 * Converts datetime-typed fields with attribute 3 into duration fields that are constrained in
 * seconds.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

import java.util.concurrent.TimeUnit;

public class SbmDurationFieldConverter extends SbmFieldConverter {

	private static final int FIELD_ATTRIBUTE_DURATION = 3;

	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		return "FLDTYPE-DATETIME".equals(field.getType()) && FIELD_ATTRIBUTE_DURATION == field.getAttribute();
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState, ValueWithLabel artifactType,
			ManagedFields managedFields) {
		// Precision is limited to one-second steps, and the upper limit is given in the same unit;
		// no lower bound is set here.
		return managedFields.newDurationField()
				.constrainPrecision(1L, TimeUnit.SECONDS)
				.maxValue(185542587187199L, TimeUnit.SECONDS);
	}

}
