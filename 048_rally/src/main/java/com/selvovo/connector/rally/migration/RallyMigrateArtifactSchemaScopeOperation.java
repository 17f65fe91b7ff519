/*
 * Copies a schema scope's workspace from whichever legacy template its schema carries onto the
 * current workspace template.
 */
package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

public class RallyMigrateArtifactSchemaScopeOperation extends MigrateEntityOperation<ArtifactSchemaScope> {
	@Override
	protected void migrate(ArtifactSchemaScope oldEntity, MutableEntity migratedEntity) {
		// V0 wins when present; only a schema without the V0 field is read through the V1
		// template.
		ValueWithLabel workspace = oldEntity.getSchema().hasField(RallyLegacyFields.WORKSPACE_TEMPLATE_V0) ? oldEntity
				.getAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V0) : oldEntity
				.getAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V1);
		// Rename this field
		migratedEntity.setAttribute(RallyFieldTemplates.WORKSPACE, workspace);
	}
}
