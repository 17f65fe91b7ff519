/*
 * Copies an artifact handle's workspace from its legacy template onto the current workspace
 * template, choosing the template the same way as the schema scope migration.
 */
package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

public class RallyMigrateHandleOperation extends MigrateEntityOperation<ArtifactHandle> {
	@Override
	protected void migrate(ArtifactHandle oldEntity, MutableEntity migratedEntity) {
		// V0 is checked first; any other schema is read through V1.
		ValueWithLabel workspace = oldEntity.getSchema().hasField(RallyLegacyFields.WORKSPACE_TEMPLATE_V0) ? oldEntity
				.getAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V0) : oldEntity
				.getAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V1);
		// Rename this field
		migratedEntity.setAttribute(RallyFieldTemplates.WORKSPACE, workspace);
	}
}
