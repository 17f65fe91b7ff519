/*
 * Decides whether an entity is a resource: it must be non-null, have a type field in its schema,
 * and hold the resource type value.
 */
package com.selvovo.connector.ca.ppm.crud.resource;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmIsResource implements OperationCondition {
	@Override
	public boolean isSatisfied(@Nullable Entity entity) {
		// The schema check comes first, so getAttributeChecked is called only when the type field
		// exists.
		return entity != null && entity.getSchema().hasField(ArtifactFields.TYPE)
				&& CaPpmResource.RESOURCE_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
	}
}
