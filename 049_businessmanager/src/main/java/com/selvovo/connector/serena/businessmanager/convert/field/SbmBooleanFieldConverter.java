/*
 * Claims binary fields whose attribute value is 2 and exposes them as boolean fields. The base
 * class sends binary fields with any other attribute to value-with-label handling, so the two
 * cases never overlap.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

public class SbmBooleanFieldConverter extends SbmFieldConverter {

	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		return "FLDTYPE-BINARY".equals(field.getType()) && 2 == field.getAttribute();
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState, ValueWithLabel artifactType,
			ManagedFields managedFields) {
		return managedFields.newBooleanField().volatility(Volatility.VOLATILE_WHEN_EMPTY);
	}

}
