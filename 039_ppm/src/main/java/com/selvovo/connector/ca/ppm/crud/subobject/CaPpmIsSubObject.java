/*
 * Marks an entity as a sub-object exactly when its type value carries a parentObjectCode property.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;

public class CaPpmIsSubObject implements OperationCondition {
	@Override
	public boolean isSatisfied(Entity entity) {
		return entity.getAttributeChecked(ArtifactFields.TYPE).hasProperty("parentObjectCode");
	}
}
