/*
 * Converts multi-user/group fields into collections of person handles. The id SECONDARYOWNER is
 * made read-only in both creation and update schemas, because the builder is flagged before
 * buildField runs, and buildField's own rules only ever add read-only.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.PersonHandleCollectionFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

public class SbmMultiPersonFieldConverter extends SbmFieldConverter {

	private static final String TYPE_MULTI_USER = "FLDTYPE-MULTIPLE-USERGROUP";

	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		return TYPE_MULTI_USER.equals(field.getType());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
			ValueWithLabel artifactType, ManagedFields managedFields) {
		PersonHandleCollectionFieldBuilder builder = managedFields.newMultiPersonHandleField();
		// The comparison uses the raw id, so a sub-relational copy of this field is also
		// read-only.
		if (field.getIdOfFieldIdChecked().equals("SECONDARYOWNER")) {
			builder.readOnly();
		}
		return builder;
	}

}
