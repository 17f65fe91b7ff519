package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;

public class CaPpmIsIncident implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// Calling equals on the constant makes a null type evaluate to false instead of throwing.
		return CaPpmIncident.INCIDENT_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
	}

}
