/*
 * Converts VersionOne Boolean attributes into boolean fields, mapping IsClosed to the standard
 * closed field and keeping that one writable.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

public class BooleanSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<DefaultFieldBuilder<Boolean>> {
	private static final String ATTRIBUTE_TYPE_BOOLEAN = "Boolean";
	private static final String FIELD_ID_CLOSED = "IsClosed";

	@Override
	protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
		return ATTRIBUTE_TYPE_BOOLEAN.equals(attributeDef.getAttributeType());
	}

	@Override
	protected DefaultFieldBuilder<Boolean> createField(VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		return managedFields.newBooleanField();
	}

	@Override
	protected boolean mapToStandardField(DefaultFieldBuilder<Boolean> field,
			VersionOneAttributeDefinition attributeDef) {
		// Only IsClosed maps to a standard field; returning false leaves other boolean attributes
		// unmapped.
		if (isIsClosedField(attributeDef)) {
			field.mapsTo(ArtifactFields.CLOSED);
			return true;
		}
		return false;
	}

	/**
	 * IsClosed always yields false here, whatever the base rule says; any other boolean attribute
	 * is read-only exactly when super.isReadOnly says so.
	 */
	@Override
	protected boolean isReadOnly(VersionOneAttributeDefinition attributeDef) {
		// IsClosed is never treated as read-only
		return !isIsClosedField(attributeDef)
				&& super.isReadOnly(attributeDef);
	}

	private boolean isIsClosedField(VersionOneAttributeDefinition attributeDef) {
		return FIELD_ID_CLOSED.equals(attributeDef.getName());
	}

}
