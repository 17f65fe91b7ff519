/*
 * Migrates a legacy search definition in two steps, workspace then project, each writing to the
 * migrated entity only when its condition holds. Workspace is copied only from the V1 template;
 * project only when the new schema has a project field and the old schema holds a separate field
 * with identity Project.
 */
package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

public class RallyMigrateSearchDefinitionOperation extends MigrateEntityOperation<SearchDefinition> {

	@Override
	protected void migrate(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		migrateWorkspace(oldEntity, migratedEntity);
		migrateProject(oldEntity, migratedEntity);
	}

	private void migrateWorkspace(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		// Schemas on the V0 template get no workspace copy from this step.
		if (oldEntity.getSchema().hasField(RallyLegacyFields.WORKSPACE_TEMPLATE_V1)) {
			// Copy the workspace from the V1 template, which maps to StandardFields.PROJECT
			migratedEntity.setAttribute(RallyFieldTemplates.WORKSPACE,
					oldEntity.getAttribute(RallyLegacyFields.WORKSPACE_TEMPLATE_V1));
		}
	}

	@SuppressWarnings("unchecked")
	private void migrateProject(SearchDefinition oldEntity, MutableEntity migratedEntity) {
		// Only do anything if this search definition supports projects
		if (migratedEntity.getSchema().hasField(RallyFields.PROJECT)) {
			// if the old one is explicitly present
			Field<ValueWithLabel> legacyProjectField = (Field<ValueWithLabel>) oldEntity.getSchema().getFieldByIdentity("Project");
			// A null lookup, or a field equal to the old schema's standard project field, is
			// skipped, so only a distinct Project field is copied.
			if (legacyProjectField != null && !legacyProjectField.equals(oldEntity.getSchema().getField(StandardFields.PROJECT))) {

				migratedEntity.setAttribute(
						RallyFields.PROJECT,
						oldEntity.getAttribute(legacyProjectField));
			}
		}
	}
}
