/*
 * Matches entities whose TYPE attribute equals the change-request type constant; the
 * change-request create, retrieve and update operations use it as their condition.
 */
package com.selvovo.connector.ca.ppm.crud.change;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;

public class CaPpmIsChangeRequest implements OperationCondition {
	public boolean isSatisfied(Entity entity) {
		return CaPpmChangeRequest.CHANGE_REQUEST_TYPE.equals(entity.getAttributeChecked(ArtifactFields.TYPE));
	}
}
