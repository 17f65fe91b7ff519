/*
 * Selects which schema fields are read from a resource: a field passes only when it is non-null,
 * is not in the artifact service's schema-scope schema, and is not RrcFields.ID.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Filters the fields to convert from OSLC, excluding schema scope fields and the ID field.
 */
class OslcConvertiblePredicate implements Predicate<Field<?>> {
	private final Schema schemaScopeSchema;

	/**
	 * The scope schema is read once here, so the service must already provide its artifact schema
	 * scope when the predicate is built.
	 */
	public OslcConvertiblePredicate(ArtifactService service) {
		this.schemaScopeSchema = service.getArtifactSchemaScope().getSchema();
	}

	@Override
	public boolean apply(@Nullable Field<?> field) {
		return field != null && !isSchemaScopeField(field) && !
				RrcFields.ID.equals(field);
	}

	/**
	 * Membership is tested with contains on the scope schema's fields, so it depends on Field
	 * equality.
	 */
	private boolean isSchemaScopeField(Field<?> field) {
		return schemaScopeSchema.getFields().contains(field);
	}
}
