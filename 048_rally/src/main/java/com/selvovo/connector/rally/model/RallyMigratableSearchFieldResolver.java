/*
 * Picks the workspace and project values, or their definitions, from an entity's schema, where
 * each may live in a legacy v1 field or in the current one. Workspace is looked up by field
 * template and project by field. The private helpers read a value only when the schema declares it
 * and otherwise return an empty Optional. The public methods demand that exactly one of the two
 * variants be present and throw IllegalStateException otherwise, except getProjectField, which
 * also allows neither.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.migration.RallyLegacyFields;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Resolves whether workspace and project data is held in the legacy v1 fields or in the current ones.
 */
public class RallyMigratableSearchFieldResolver {

	/**
	 * Retrieve the target of a search.
	 */
	@NonNull
	public ValueWithLabel getWorkspace(Entity context) {
		// Both variants are read first so the two checks below can compare them: if neither is
		// present, or both are, the method fails with IllegalStateException.
		Optional<ValueWithLabel> workspaceV1 = getValueWithLabelByTemplate(context,
				RallyLegacyFields.WORKSPACE_TEMPLATE_V1);
		Optional<ValueWithLabel> workspace = getValueWithLabelByTemplate(context, RallyFieldTemplates.WORKSPACE);

		Preconditions.checkState(workspaceV1.isPresent() || workspace.isPresent(),
				"Unable to continue.  No workspace field is defined.");
		Preconditions.checkState(!workspaceV1.isPresent() || !workspace.isPresent(),
				"Unable to continue.  Multiple workspace fields are present.");

		// After the checks exactly one Optional holds a value; the current field wins, and the
		// inner orElseThrow is reached only when the v1 value is also empty, which the checks
		// already exclude.
		return workspace.orElseGet(() -> workspaceV1.orElseThrow(() -> new IllegalStateException(
				"No workspace specified.")));

	}

	/**
	 * Returns a single workspace field template, either the v1 or the v2 one. This method makes sure that one and only
	 * one template is defined in the schema.
	 */
	@NonNull
	public FieldTemplate<ValueWithLabel> getWorkspaceFieldTemplate(Schema schema) {
		// Together the two checks form an exclusive or: a schema with both templates fails just as
		// one with neither does.
		Preconditions.checkState(schema.hasField(RallyFieldTemplates.WORKSPACE)
				|| schema.hasField(RallyLegacyFields.WORKSPACE_TEMPLATE_V1), "No workspace template defined.");
		Preconditions.checkState(!schema.hasField(RallyFieldTemplates.WORKSPACE)
				|| !schema.hasField(RallyLegacyFields.WORKSPACE_TEMPLATE_V1),
				"Unable to continue.  Multiple workspace templates defined.");

		FieldTemplate<ValueWithLabel> returnValue;
		if (schema.hasField(RallyFieldTemplates.WORKSPACE)) {
			returnValue = RallyFieldTemplates.WORKSPACE;
		} else {
			returnValue = RallyLegacyFields.WORKSPACE_TEMPLATE_V1;
		}
		return returnValue;

	}

	/**
	 * Retrieve the target of a search.
	 */
	@NonNull
	public ValueWithLabel getProject(Entity context) {
		// Same steps as for the workspace, but looked up by fields rather than by templates.
		Optional<ValueWithLabel> projectV1 = getValueWithLabelByField(context, RallyLegacyFields.PROJECT_FIELD_V1);
		Optional<ValueWithLabel> project = getValueWithLabelByField(context, RallyFields.PROJECT);

		Preconditions.checkState(projectV1.isPresent() || project.isPresent(),
				"Unable to continue.  No project field is defined.");
		Preconditions.checkState(!project.isPresent() || !projectV1.isPresent(),
				"Unable to continue.  Multiple project fields are defined.");
		// Example: a schema with only the v1 project field passes both checks, project is empty,
		// and projectV1's value is returned.
		return project.orElseGet(() -> projectV1.orElseThrow(() -> new IllegalStateException("No project specified.")));
	}

	private Optional<ValueWithLabel> getValueWithLabelByTemplate(Entity context,
			FieldTemplate<ValueWithLabel> fieldTemplate) {
		Schema schema = context.getSchema();
		Optional<ValueWithLabel> returnValue;
		// Checking hasField first means getAttributeChecked is only called for a template the
		// schema declares.
		if (schema.hasField(fieldTemplate)) {
			returnValue = Optional.of(context.getAttributeChecked(fieldTemplate));
		} else {
			returnValue = Optional.empty();
		}
		return returnValue;
	}

	private Optional<ValueWithLabel> getValueWithLabelByField(Entity context, Field<ValueWithLabel> field) {
		Schema schema = context.getSchema();
		Optional<ValueWithLabel> returnValue;
		if (schema.hasField(field)) {
			returnValue = Optional.of(context.getAttributeChecked(field));
		} else {
			returnValue = Optional.empty();
		}
		return returnValue;
	}

	/**
	 * Unlike the other methods, a schema with neither project field is allowed and yields an empty
	 * Optional; only having both at once throws.
	 */
	public Optional<Field<ValueWithLabel>> getProjectField(Schema schema) {
		Preconditions.checkState(!schema.hasField(RallyFields.PROJECT)
				|| !schema.hasField(RallyLegacyFields.PROJECT_FIELD_V1),
				"Unable to continue.  Multiple project fields are defined.");
		Optional<Field<ValueWithLabel>> returnValue = Optional.empty();
		// The current field is tested first, though the check above already rules out both being
		// present.
		if (schema.hasField(RallyFields.PROJECT)) {
			returnValue = Optional.of(RallyFields.PROJECT);
		} else if (schema.hasField(RallyLegacyFields.PROJECT_FIELD_V1)) {
			returnValue = Optional.of(RallyLegacyFields.PROJECT_FIELD_V1);
		}
		return returnValue;
	}

}
