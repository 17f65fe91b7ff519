package com.selvovo.connector.ca.ppm.crud.subobject;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.types.ValueWithLabel;

public class CaPpmIsSubObject implements OperationCondition {
	@Override
	public boolean isSatisfied(Entity entity) {
		// A type counts as a sub-object only when its value has a parentObjectCode property.
		return ((ValueWithLabel) entity.getAttributeChecked(ArtifactFields.TYPE)).hasProperty("parentObjectCode");
	}
}
