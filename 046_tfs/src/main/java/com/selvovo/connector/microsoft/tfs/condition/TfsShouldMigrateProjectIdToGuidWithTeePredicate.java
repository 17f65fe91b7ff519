/*
 * Holds when the entity's project id parses as an int, after which the inherited check requires
 * the TEE SDK to be available.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Optional;

/**
 * Determine whether the given entity has a numerical project id that should be migrated to a guid.
 */
public class TfsShouldMigrateProjectIdToGuidWithTeePredicate extends TfsConnectorOperationRequiringTeePredicate {

	@Override
	public boolean isConditionSatisfied(Entity entity) {
		Optional<String> projectId = getProjectValueWithLabelId(entity);
		// A schema without a project field, or an empty project value, gives false and so never
		// reaches the SDK check.
		return projectId.isPresent() ? projectIdIsInteger(projectId.get()) : false;
	}

	private Optional<String> getProjectValueWithLabelId(Entity entity) {
		if (entity.getSchema().hasField(ArtifactFields.PROJECT) && !entity.isAttributeEmpty(ArtifactFields.PROJECT)) {
			return Optional.of(entity.getAttributeChecked(ArtifactFields.PROJECT).getId());
		}
		return Optional.empty();
	}

	/**
	 * Integer.parseInt accepts "42" and "-7" but rejects a GUID string and anything beyond the int
	 * range, such as "3000000000".
	 */
	private boolean projectIdIsInteger(String projectId) {
		try {
			Integer.parseInt(projectId);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}
}
