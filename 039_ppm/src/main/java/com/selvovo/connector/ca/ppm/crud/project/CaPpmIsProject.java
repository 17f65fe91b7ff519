package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;

/**
 * {@link OperationCondition} to check if the artifact being retrieved represents a Project.
 */
public class CaPpmIsProject implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// Calling equals on the constant means a null type gives false rather than a
		// NullPointerException.
		return CaPpmProject.PROJECT_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
	}
}
