package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;

public class CaPpmIsIncident implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		// The entities these operations are chosen for, the artifact written or the handle read,
		// always have a type value; getAttributeChecked would throw on one without.
		return CaPpmIncident.INCIDENT_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
	}

}
