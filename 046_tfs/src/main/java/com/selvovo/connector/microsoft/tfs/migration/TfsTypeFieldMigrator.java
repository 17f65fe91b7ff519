/*
 * Replaces the id of an entity's type attribute with its label. For example, id "5" with label
 * "Bug" becomes id "Bug" with label "Bug".
 */
package com.selvovo.connector.microsoft.tfs.migration;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class TfsTypeFieldMigrator {

	public void migrate(Entity oldEntity, MutableEntity migratedEntity) {
		ValueWithLabel oldTypeValue = oldEntity.getAttributeChecked(ArtifactFields.TYPE);
		ValueWithLabel newTypeValue = oldTypeValue.copy().id(oldTypeValue.getLabel()).create();
		migratedEntity.setAttribute(ArtifactFields.TYPE, newTypeValue);
	}
}
